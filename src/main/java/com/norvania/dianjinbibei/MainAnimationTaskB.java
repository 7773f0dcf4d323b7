package com.norvania.dianjinbibei;

/**
 * Posted by MainAnimationListenerB once its 50 ms delay has passed.
 */
class MainAnimationTaskB implements Runnable {

	final MainAnimationListenerB listener;

	MainAnimationTaskB(MainAnimationListenerB listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.resetDrawerClosed();
	}
}
