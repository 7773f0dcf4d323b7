/*
 * Runnable that calls closeDrawerNoAnim on the activity held by its SearchOpenedListener when the
 * Handler runs it.
 */
package com.norvania.dianjinbibei;

/**
 * Posted by SearchOpenedListener once its 50 ms delay has passed.
 */
class SearchOpenedTask implements Runnable {
	final SearchOpenedListener listener;

	SearchOpenedTask(SearchOpenedListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.closeDrawerNoAnim();
	}
}
