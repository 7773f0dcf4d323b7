/*
 * Runnable that clears MainActivityGroup.exitPending on whatever thread runs it.
 */
package com.norvania.dianjinbibei;

class ResetFlagTask implements Runnable {

	final MainActivityGroup activity;

	ResetFlagTask(MainActivityGroup activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.exitPending = false;
	}
}
