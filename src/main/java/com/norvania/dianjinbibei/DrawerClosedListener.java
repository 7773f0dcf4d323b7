/*
 * Turns the end of an animation into a delayed call to MainActivityGroup.resetDrawerClosed through
 * a DrawerClosedTask; start and repeat events do nothing.
 */
package com.norvania.dianjinbibei;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * Waits 50 ms after the animation ends before resetting the drawer to closed.
 */
class DrawerClosedListener implements Animation.AnimationListener {

	/**
	 * Read by the posted task; each animation end posts a separate task and so makes a separate
	 * call.
	 */
	final MainActivityGroup activity;

	DrawerClosedListener(MainActivityGroup activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The Handler binds to the looper of the thread that runs this callback.
		new Handler().postDelayed(new DrawerClosedTask(this), 50);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
