package com.norvania.dianjinbibei;

/**
 * Posted by MainAnimationListenerA once its 50 ms delay has passed.
 */
class MainAnimationTaskA implements Runnable {
	final MainAnimationListenerA listener;

	MainAnimationTaskA(MainAnimationListenerA listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.openDrawerState();
	}
}
