/*
 * Opens the download settings dialog from the "change settings" button of the Wi-Fi warning.
 */
package com.norvania.dianjinbibei.appmanager;

import android.content.Context;
import android.content.DialogInterface;

class WifiSettingsClickListener implements DialogInterface.OnClickListener {

	private final Context context;

	WifiSettingsClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// createSettingsDialog has already shown the dialog before returning it.
		WifiDownloadGuard.createSettingsDialog(context).show();
	}
}
