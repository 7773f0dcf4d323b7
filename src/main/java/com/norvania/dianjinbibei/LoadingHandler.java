/*
 * On message 0, opens MainActivityGroup and finishes the loading screen unless backPressed is set,
 * so leaving early cancels the jump; other messages are ignored.
 */
package com.norvania.dianjinbibei;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler {

	final LoadingActivity activity;

	LoadingHandler(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			if (!activity.backPressed) {
				Intent intent = new Intent(activity, MainActivityGroup.class);
				activity.startActivity(intent);
				activity.finish();
			}
			break;
		default:
			break;
		}
	}
}
