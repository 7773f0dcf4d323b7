/*
 * The positive button starts the update service for the offered version, and the negative button
 * does nothing. For either button, a non-zero force then finishes the group, so a forced update
 * never returns the user to it.
 */
package com.norvania.dianjinbibei;

import android.content.DialogInterface;

import com.norvania.dianjinbibei.bean.AppVersionBean;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {

	private final AppVersionBean appInfo;

	final MainActivityGroup activity;

	UpdateDialogClickListener(MainActivityGroup activity, AppVersionBean appInfo) {
		this.activity = activity;
		this.appInfo = appInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.startUpdateService(appInfo);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
		if (appInfo.force != 0) {
			activity.finish();
		}
	}

}
