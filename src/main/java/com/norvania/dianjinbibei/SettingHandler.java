/*
 * Handles the message CacheClearTask sends after clearing: for any message code, hides the
 * progress view and shows a completion toast.
 */
package com.norvania.dianjinbibei;

import android.os.Handler;
import android.os.Message;

class SettingHandler extends Handler {
	final SettingActivity activity;

	SettingHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		DianjinbibeiApplication.showToast("清理缓存完成!");
	}
}
