/*
 * Keeps one process-wide list of AppInfo entries, created lazily by getInstance; add skips any
 * entry already present by equals.
 */
package com.norvania.dianjinbibei.bean;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadingAppList extends BaseBean {
	private ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

	private DownloadingAppList() {
	}

	private static DownloadingAppList instance;

	public static synchronized DownloadingAppList getInstance() {
		if (instance == null) {
			instance = new DownloadingAppList();
		}
		return instance;
	}

	public boolean contains(AppInfo obj) {
		return apps.contains(obj);
	}
	public void clear() {
		// Writes lock on the interned "" literal, the same object InstallingAppList and
		// WaitingInstallList lock on; contains reads without the lock.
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

	public void remove(AppInfo obj) {
		synchronized ("") {
			apps.remove(obj);
		}
	}

	/**
	 * Removes every entry whose identifier equals packageName and returns the last one removed, or
	 * null if none matched.
	 */
	public AppInfo removeByPackageName(String packageName) {
		synchronized ("") {
			AppInfo tmp = null;
			Iterator<AppInfo> iter = apps.iterator();
			while (iter.hasNext()) {
				AppInfo obj = iter.next();
				if (obj.identifier.equals(packageName)) {
					tmp = obj;
					iter.remove();
				}
			}
			return tmp;
		}
	}

}
