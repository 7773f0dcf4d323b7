/*
 * Writes the download settings dialog's switch changes straight into AppCachePreferences, choosing
 * which setting by the switch's view id.
 */
package com.norvania.dianjinbibei.appmanager.download;

import android.widget.CompoundButton;

import com.norvania.dianjinbibei.AppCachePreferences;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.R;

class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final DownloadManager downloadManager;

    SettingsCheckedListener(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Any button other than the wifi-only switch is treated as the auto-install switch, so
        // this listener must only be attached to those two.
        if (compoundbutton.getId() == R.id.just_download_with_wifi_switch) {
            AppCachePreferences.getInstance(DianjinbibeiApplication.appContext).setJustDownloadWithWifi(flag);
        } else {
            AppCachePreferences.getInstance(DianjinbibeiApplication.appContext)
                    .setAutoInstall(flag);
        }
    }
}
