/*
 * Parses a version-check JSON reply into a version name, description, download URL and upgrade
 * type. It then compares that version with the installed app's versionName, which it reads from
 * the package manager through the application context.
 */
package com.norvania.dianjinbibei.bean;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.cache.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionBean extends BaseBean {

	/** 版本号	 */
	public String version;

	/** 描述*/
	public String description;
	
	/** 下载地址	 */
	public String url;

	/** 升级类型 */
	public int force;
	
	public static AppVersionBean parse(String str) {
		Logger.error("parseAppVersionBean", str);
		AppVersionBean bean = null;
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject root = new JSONObject(str);
				bean = new AppVersionBean();
				bean.version = root.optString("version");
				// The description is read from the "discription" key.
				bean.description = root.optString("discription");
				bean.url = root.optString("url");
				bean.force = root.optInt("force");
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}
	
	/**
	 * Returns true only when the first differing numeric part is larger in the server version. For
	 * example, server "2.1" against installed "2.0.9" gives 2-2=0 and then 1-0=1, so true; "2.0"
	 * against "2" compares equal and gives false.
	 */
	public boolean hasNewVersion() {
		String curVersion = getCurrentVersion();
		// Compares version names part by part as numbers, so "1.10" is newer than "1.9".
		String[] newParts = version.split("\\.");
		String[] curParts = curVersion.split("\\.");
		for (int i = 0; i < Math.max(newParts.length, curParts.length); i++) {
			int diff = versionPart(newParts, i) - versionPart(curParts, i);
			if (diff != 0) {
				return diff > 0;
			}
		}
		return false;
	}

	/** A missing or non-numeric part counts as 0. */
	private static int versionPart(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns "" when the package lookup fails.
	 */
	public String getCurrentVersion() {
		String curVersion = "";
		try {
			PackageInfo pi = DianjinbibeiApplication.appContext.getPackageManager().getPackageInfo(DianjinbibeiApplication.appContext.getPackageName(),
					0);
			curVersion = pi.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return curVersion;
	}

}
