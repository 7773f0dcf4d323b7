/*
 * Sends message 0 to the loading activity's handler, which opens the main screen unless back was
 * pressed.
 */
package com.norvania.dianjinbibei;

class LoadingDelayTask implements Runnable {
	final LoadingReadyListener listener;

	LoadingDelayTask(LoadingReadyListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.handler.sendEmptyMessage(0);
	}
}
