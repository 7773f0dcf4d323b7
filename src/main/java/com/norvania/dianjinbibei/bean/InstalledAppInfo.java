/*
 * Describes one installed package by name, version, label, optional size text and last-update
 * time. An instance is built either from a given PackageInfo or by looking up a package name
 * through the application context. Instances sort by the updateTime string, newest first, which
 * works because "yyyy-MM-dd HH:mm:ss" text orders the same way as time.
 */
package com.norvania.dianjinbibei.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norvania.dianjinbibei.DianjinbibeiApplication;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;

public class InstalledAppInfo extends BaseBean implements Comparable {
	public String packageName;
	public String versionName;
	public int versionCode;
	public String appSize;
	public String appLabel;
	public String updateTime;

	public InstalledAppInfo(Context context, PackageInfo pi) {
		this.packageName = pi.packageName;
		this.versionName = pi.versionName;
		this.versionCode = pi.versionCode;
		ApplicationInfo appInfo = pi.applicationInfo;
		
		PackageManager pm = context.getPackageManager();
		this.appLabel = appInfo.loadLabel(pm).toString();
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The update time is the last-modified time of the package's public source file; a missing
		// file gives 0, the epoch.
		String dateString = formatter.format(new File(appInfo.publicSourceDir).lastModified());
		this.updateTime = dateString; 
	}

	public InstalledAppInfo() {

	}

	/**
	 * Returns null when no package has that name; appSize is left unset.
	 */
	public static InstalledAppInfo loadByPackageName(String pkgName) {
		InstalledAppInfo app = null;
		try {
			PackageInfo pi = DianjinbibeiApplication.appContext.getPackageManager().getPackageInfo(pkgName, 0);

			app = new InstalledAppInfo();
			app.packageName = pi.packageName;
			app.versionName = pi.versionName;
			app.versionCode = pi.versionCode;
			ApplicationInfo appInfo = pi.applicationInfo;
			
			PackageManager pm = DianjinbibeiApplication.appContext.getPackageManager();
			app.appLabel = appInfo.loadLabel(pm).toString();

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateString = formatter.format(new File(appInfo.publicSourceDir).lastModified());
			app.updateTime = dateString;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return app;
	}
	
	/**
	 * @param another
	 * @return if this smaller than another return positive else negative
	 */
	public int compareUpdateTime(InstalledAppInfo another) {
		// Compares the other app's time against this one, so an older this gives a positive result
		// and sorting puts newer apps first; a null argument gives -1.
		return another == null ? -1 : another.updateTime.compareTo(this.updateTime);
	}
	
	/**
	 * Shows only the version when appSize is empty or the text "null"; otherwise the size follows
	 * after a bar.
	 */
	public String getVersionLabel() {
		if (TextUtils.isEmpty(appSize) || appSize.equals("null"))
			return "版本:" + versionName;
		return MessageFormat.format("版本:{0} | {1}", versionName, appSize);
	}

	@Override
	public int compareTo(Object other) {
		InstalledAppInfo another = (InstalledAppInfo) other;
		return compareUpdateTime(another);
	}
}
