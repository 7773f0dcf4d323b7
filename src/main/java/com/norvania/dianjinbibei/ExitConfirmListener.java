/*
 * Exit dialog handler: the positive button starts the download tasks waiting in DownloadManager
 * and then finishes the group; the negative button, or any other, does nothing further.
 */
package com.norvania.dianjinbibei;

import android.content.DialogInterface;

import com.norvania.dianjinbibei.appmanager.download.DownloadManager;

class ExitConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final MainActivityGroup activity;

	ExitConfirmListener(MainActivityGroup activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			DownloadManager.getInstance().startWaitingTasks(activity);
			activity.finish();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}

}
