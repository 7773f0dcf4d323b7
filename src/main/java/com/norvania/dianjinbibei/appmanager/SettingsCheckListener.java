/*
 * Saves each switch of the download settings dialog to AppCachePreferences as soon as it is
 * toggled.
 */
package com.norvania.dianjinbibei.appmanager;

import android.widget.CompoundButton;

import com.norvania.dianjinbibei.AppCachePreferences;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.R;

class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the Wi-Fi switch is checked by id; any other button this listener is attached to is
		// treated as the auto-install switch.
		if (buttonView.getId() == R.id.just_download_with_wifi_switch) {
			AppCachePreferences.getInstance(DianjinbibeiApplication.appContext).setJustDownloadWithWifi(isChecked);
		} else {
			AppCachePreferences.getInstance(DianjinbibeiApplication.appContext).setAutoInstall(isChecked);
		}
	}

}
