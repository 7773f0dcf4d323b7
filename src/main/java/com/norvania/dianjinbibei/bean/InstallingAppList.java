/*
 * Keeps one process-wide list of AppInfo entries for apps being installed, with lookups by
 * download URL and removal by package identifier. Writes and most reads lock on the interned ""
 * literal, the same object DownloadingAppList and WaitingInstallList lock on.
 */
package com.norvania.dianjinbibei.bean;

import android.text.TextUtils;
import android.util.Log;

import com.norvania.dianjinbibei.cache.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class InstallingAppList extends BaseBean {
	private ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

	private InstallingAppList() {
	}

	private static InstallingAppList instance;

	public static synchronized InstallingAppList getInstance() {
		if (instance == null) {
			instance = new InstallingAppList();
		}
		return instance;
	}

	/**
	 * True when any entry's downloadUrl equals url; an empty or null url gives false without
	 * taking the lock.
	 */
	public boolean isInstalling(String url) {
		if (!TextUtils.isEmpty(url)) {
			synchronized ("") {
				for (AppInfo appBean : apps) {
					Logger.error("isAppInstalling", appBean.appName + "----url=" + url + "appBean.appDownloadUrl="
							+ appBean.downloadUrl);
					if (url.equals(appBean.downloadUrl))
						return true;
				}
			}
		}

		return false;
	}

	public int size() {
		synchronized ("") {
			return apps.size();
		}
	}

	/**
	 * Skips an entry already present by equals, so the list holds no duplicates.
	 */
	public void add(AppInfo obj) {
		synchronized ("") {
			if (!apps.contains(obj))
				apps.add(obj);
		}
	}

	public void clear() {
		synchronized ("") {
			apps.clear();
		}
	}
	
	public boolean contains(AppInfo obj) {
		return apps.contains(obj);
	}

	/**
	 * Removes every entry whose identifier equals packageName, then logs the names of the entries
	 * left.
	 */
	public void removeByPackageName(String packageName) {
		Logger.error("cc", "packageName=" + packageName);

		synchronized ("") {
			Iterator<AppInfo> iter = apps.iterator();
			while (iter.hasNext()) {
				AppInfo obj = iter.next();
				if (obj.identifier.equals(packageName))
					iter.remove();
			}

			for (AppInfo appBean : apps) {
				Log.e("cc", "appBean.appName=" + appBean.appName);
			}
		}
	}

	public void remove(AppInfo obj) {
		synchronized ("") {
			apps.remove(obj);
		}
	}
}
