/*
 * Receives package size results, stores the sum of cache, data and code sizes as formatted text on
 * the matching InstalledAppInfo, and wakes the PackageSizeLoader thread waiting on
 * listBean.mThread.
 */
package com.norvania.dianjinbibei.bean;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.norvania.dianjinbibei.cache.FormatUtil;
import com.norvania.dianjinbibei.cache.Logger;

class PackageStatsObserver extends IPackageStatsObserver.Stub {

	final AppInfoListBean listBean;
	
	PackageStatsObserver(AppInfoListBean appInfoListBean) {
		this.listBean = appInfoListBean;
	}
	
	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		if (succeeded) {
			InstalledAppInfo app = listBean.getAppInfoBeanByPackageName(pStats.packageName);
			long size = pStats.cacheSize + pStats.dataSize + pStats.codeSize;
			app.appSize = FormatUtil.formatFileSize(size);
			Logger.log(pStats.packageName + "反射结果", app.toString());
		} else {
			Logger.log("反射结果", "faied");
		}
		// It notifies on failure too, so the waiting loader moves on to the next app either way.
		synchronized (listBean.mThread) {
			listBean.mThread.notify();
		}
	}

}
