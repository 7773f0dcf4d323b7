/*
 * Posted 50 ms after the close animation ends, it finishes the close, then applies and clears any
 * tap stored in the listener, where -1 means none.
 */
package com.norvania.dianjinbibei.categorys;

class PendingSlideTask implements Runnable {
	final SlideAnimationListener listener;

	PendingSlideTask(SlideAnimationListener l) {
		listener = l;
	}

	@Override
	public void run() {
		listener.activity.onMenuClosed();
		if (listener.pendingGroup != -1 && listener.pendingChild != -1) {
			listener.activity.refreshCategoryList(listener.pendingGroup,
					listener.pendingChild);
			listener.reset();
		}
	}
}
