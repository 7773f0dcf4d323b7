package com.norvania.dianjinbibei;

/**
 * Posted by MainAnimationListenerD once its 50 ms delay has passed.
 */
class MainAnimationTaskD implements Runnable {
	final MainAnimationListenerD listener;

	MainAnimationTaskD(MainAnimationListenerD listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.restoreDrawer();
	}
}
