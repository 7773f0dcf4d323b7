/*
 * Runnable that calls resetDrawerClosed on the activity held by its DrawerClosedListener when the
 * Handler runs it.
 */
package com.norvania.dianjinbibei;

/**
 * Posted by DrawerClosedListener once its 50 ms delay has passed.
 */
class DrawerClosedTask implements Runnable {

	final DrawerClosedListener listener;

	DrawerClosedTask(DrawerClosedListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.resetDrawerClosed();
	}
}
