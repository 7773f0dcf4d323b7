/*
 * Handles the wifi warning's settings button by opening the download settings dialog built by
 * DownloadManager, in the context the warning was shown in.
 */
package com.norvania.dianjinbibei.appmanager.download;

import android.content.Context;
import android.content.DialogInterface;

class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    final DownloadManager downloadManager;
    private final Context context;

    SettingsDialogClickListener(DownloadManager downloadManager, Context context) {
        this.downloadManager = downloadManager;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        downloadManager.createSettingsDialog(context).show();
    }
}
