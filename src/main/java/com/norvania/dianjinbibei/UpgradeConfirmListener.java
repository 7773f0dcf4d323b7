/*
 * Upgrade confirm handler for the setting screen: the positive button starts the update service
 * for the stored version info, and the negative button does nothing; unlike the group's update
 * dialog, it never finishes the activity, whatever force holds.
 */
package com.norvania.dianjinbibei;

import android.content.DialogInterface;

import com.norvania.dianjinbibei.bean.AppVersionBean;

class UpgradeConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	private final AppVersionBean info;

	final SettingActivity activity;

	UpgradeConfirmListener(SettingActivity activity, AppVersionBean info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.startUpdateService(info);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}
}
