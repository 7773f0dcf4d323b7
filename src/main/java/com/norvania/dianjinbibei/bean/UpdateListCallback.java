/*
 * Sends the "com.norvania.dianjinbibei.canupdatelist" broadcast through the application context
 * when the request reports code 0 with a non-null result; other outcomes are ignored.
 */
package com.norvania.dianjinbibei.bean;

import android.content.Intent;

import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.callback.ResponseListener;

class UpdateListCallback implements ResponseListener {

	@Override
	public void onResult(int code, Object result) {

		if (code == 0) {
			if (result != null) {
				Intent intent = new Intent();
				intent.setAction("com.norvania.dianjinbibei.canupdatelist");
				DianjinbibeiApplication.appContext.sendBroadcast(intent);
			}
		}
	}

}
