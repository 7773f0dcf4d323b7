/*
 * Ends the menu close animation by posting a PendingSlideTask 50 ms later on a Handler, carrying
 * the group and child tapped in the menu.
 */
package com.norvania.dianjinbibei.categorys;

import android.os.Handler;
import android.view.animation.Animation;

class SlideAnimationListener implements Animation.AnimationListener {

	final CategoryDetailActivity activity;
	int pendingGroup;
	int pendingChild;

	SlideAnimationListener(CategoryDetailActivity activity) {
		this.activity = activity;
		// A -1 in either field means no menu tap is pending, so a plain close only restores the
		// layout.
		pendingGroup = -1;
		pendingChild = -1;
	}

	final void reset() {
		pendingGroup = -1;
		pendingChild = -1;
	}
	
	public void setPending(int groupPosition, int childPosition) {
		this.pendingGroup = groupPosition;
		this.pendingChild = childPosition;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		new Handler().postDelayed(new PendingSlideTask(this), 50);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
