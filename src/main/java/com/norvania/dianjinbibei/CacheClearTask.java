/*
 * Marks data for refresh, clears old cache files for the current session, sends message 0 to the
 * setting activity's handler, and only then clears its cacheCleaning flag.
 */
package com.norvania.dianjinbibei;

import com.norvania.dianjinbibei.cache.DeviceUtils;

class CacheClearTask implements Runnable {

	final SettingActivity activity;

	CacheClearTask(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DianjinbibeiApplication.needRefresh = true;
		DeviceUtils.clearOldFiles(DianjinbibeiApplication.sessionId);
		activity.handler.sendEmptyMessage(0);
		activity.cacheCleaning = false;
	}
}
