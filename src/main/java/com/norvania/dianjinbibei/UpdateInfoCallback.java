/*
 * Handles the version check response: a zero status with a non-null bean that reports a newer
 * version is logged and shown in the update dialog; failures and up-to-date results are dropped.
 */
package com.norvania.dianjinbibei;

import com.norvania.dianjinbibei.bean.AppVersionBean;
import com.norvania.dianjinbibei.callback.ResponseListener;
import com.norvania.dianjinbibei.cache.Logger;

class UpdateInfoCallback implements ResponseListener {

	final MainActivityGroup activity;

	UpdateInfoCallback(MainActivityGroup activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, Object data) {
		if (status == 0) {
			AppVersionBean appInfo = (AppVersionBean) data;
			if (appInfo != null && appInfo.hasNewVersion()) {
				Logger.info("更新  " + appInfo.toString());
				activity.showUpdateDialog(appInfo);
			}
		}
	}

}
