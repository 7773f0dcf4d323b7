/*
 * On a zero status, stores the returned version bean on the setting activity, even if it is null,
 * and when present writes the current version into the version_name label. Any other status leaves
 * updateInfo and the label untouched.
 */
package com.norvania.dianjinbibei;

import android.widget.TextView;

import com.norvania.dianjinbibei.bean.AppVersionBean;
import com.norvania.dianjinbibei.callback.ResponseListener;

class VersionInfoCallback implements ResponseListener {

	final SettingActivity activity;

	VersionInfoCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, Object data) {
		if (status == 0) {
			activity.updateInfo = (AppVersionBean) data;
			if (activity.updateInfo != null) {
				TextView versionName = (TextView) activity
						.findViewById(R.id.version_name);
				// For an installed version "1.2" the label reads "当前版本:v1.2".
				versionName.setText("当前版本:v" + activity.updateInfo.getCurrentVersion());
			}
		}
	}
}
