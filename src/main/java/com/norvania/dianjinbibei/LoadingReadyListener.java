/*
 * When loading finishes, waits 1500 ms on the activity's handler, then LoadingDelayTask sends
 * message 0 to move on.
 */
package com.norvania.dianjinbibei;

import com.norvania.dianjinbibei.bean.OnLoadedListener;

class LoadingReadyListener implements OnLoadedListener {

	final LoadingActivity activity;

	LoadingReadyListener(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded() {
		activity.handler.postDelayed(new LoadingDelayTask(this), 1500);
	}

}
