/*
 * When the update dialog is cancelled, finishes the group if force is non-zero, so cancelling a
 * forced update closes the activity.
 */
package com.norvania.dianjinbibei;

import android.content.DialogInterface;

import com.norvania.dianjinbibei.bean.AppVersionBean;

class UpdateDialogCancelListener implements DialogInterface.OnCancelListener {

	private final AppVersionBean appInfo;

	final MainActivityGroup activity;

	UpdateDialogCancelListener(MainActivityGroup activity, AppVersionBean appInfo) {
		this.activity = activity;
		this.appInfo = appInfo;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (appInfo.force != 0) {
			activity.finish();
		}
	}

}
