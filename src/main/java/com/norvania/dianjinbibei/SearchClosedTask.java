/*
 * Runnable that calls restoreDrawer on the activity held by its SearchClosedListener when the
 * Handler runs it.
 */
package com.norvania.dianjinbibei;

/**
 * Posted by SearchClosedListener once its 50 ms delay has passed.
 */
class SearchClosedTask implements Runnable {
	final SearchClosedListener listener;

	SearchClosedTask(SearchClosedListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.restoreDrawer();
	}
}
