package com.norvania.dianjinbibei;

/**
 * Posted by MainAnimationListenerC once its 50 ms delay has passed.
 */
class MainAnimationTaskC implements Runnable {
	final MainAnimationListenerC listener;

	MainAnimationTaskC(MainAnimationListenerC listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.closeDrawerNoAnim();
	}
}
