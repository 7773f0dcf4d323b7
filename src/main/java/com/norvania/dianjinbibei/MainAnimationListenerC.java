package com.norvania.dianjinbibei;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * Waits 50 ms after the animation ends before closing the drawer without animation.
 */
class MainAnimationListenerC implements Animation.AnimationListener {

	final MainActivityGroup activity;

	MainAnimationListenerC(MainActivityGroup activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The Handler binds to the looper of the thread that runs this callback.
		new Handler().postDelayed(new MainAnimationTaskC(this), 50);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
