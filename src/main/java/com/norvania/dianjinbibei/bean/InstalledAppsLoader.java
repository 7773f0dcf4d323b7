/*
 * Runnable that fills an AppInfoListBean with InstalledAppInfo entries for every non-system
 * package except AppInfoListBean.PACKAGE. It sorts them newest first, sets the loaded status and
 * calls the loaded listener.
 */
package com.norvania.dianjinbibei.bean;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norvania.dianjinbibei.DianjinbibeiApplication;

import java.util.Collections;
import java.util.List;

class InstalledAppsLoader implements Runnable {

	final AppInfoListBean listBean;
	
	InstalledAppsLoader(AppInfoListBean appInfoListBean) {
		this.listBean = appInfoListBean;
	}

	@Override
	public void run() {
		PackageManager pm = DianjinbibeiApplication.appContext.getPackageManager();
		List<PackageInfo> packageList = pm.getInstalledPackages(0);

		for (PackageInfo pi : packageList) {
			// A set FLAG_SYSTEM bit makes the masked value positive, so only packages without it
			// are kept.
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
					&& !AppInfoListBean.PACKAGE.equals(pi.applicationInfo.packageName)) {
				InstalledAppInfo app = new InstalledAppInfo(DianjinbibeiApplication.appContext, pi);
				listBean.mAppInfoBeans.add(app);
			}
		}
		// The sort happens before the status changes and the listener sees the list.
		Collections.sort(listBean.mAppInfoBeans);
		AppInfoListBean.mLoadStatus = AppInfoListBean.LOADED_APPINFO;
		if (listBean.mOnLoadedListener != null) {
			listBean.mOnLoadedListener.onLoaded();
		}
	}

}
