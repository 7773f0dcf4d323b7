/*
 * Keeps one process-wide queue of AppInfo entries waiting to install, created lazily by
 * getInstance. List reads and writes lock on the interned "" literal, shared with the other app
 * lists.
 */
package com.norvania.dianjinbibei.bean;

import android.text.TextUtils;

import com.norvania.dianjinbibei.cache.Logger;

import java.util.ArrayList;

public class WaitingInstallList extends BaseBean {
	private ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

	private WaitingInstallList() {
	}

	private static WaitingInstallList instance;

	public static synchronized WaitingInstallList getInstance() {
		if (instance == null) {
			instance = new WaitingInstallList();
		}
		return instance;
	}

	public int size() {
		synchronized ("") {
			return apps.size();
		}
	}
	public void clear() {
		synchronized ("") {
			apps.clear();
		}
	}

	public void add(AppInfo obj) {
		synchronized ("") {
			if (!apps.contains(obj))
				apps.add(obj);
		}
	}

	/**
	 * Removes and returns the entry at position i; an index outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public AppInfo removeAt(int i) {
		synchronized ("") {
			return apps.remove(i);
		}
	}

	/**
	 * True when any entry's downloadUrl equals url; an empty or null url gives false.
	 */
	public boolean isWaiting(String url) {
		if (!TextUtils.isEmpty(url)) {
			synchronized ("") {
				for (AppInfo appBean : apps) {
					Logger.error("isAppInstallWating", appBean.appName + "----url=" + url + "appBean.appDownloadUrl="
							+ appBean.downloadUrl);
					if (url.equals(appBean.downloadUrl))
						return true;
				}
			}
		}

		return false;
	}

}
