/*
 * Runnable that calls openDrawerState on the activity held by its DrawerOpenedListener when the
 * Handler runs it.
 */
package com.norvania.dianjinbibei;

/**
 * Posted by DrawerOpenedListener once its 50 ms delay has passed.
 */
class DrawerOpenedTask implements Runnable {
	final DrawerOpenedListener listener;

	DrawerOpenedTask(DrawerOpenedListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.openDrawerState();
	}
}
