/*
 * Bridges the open slide animation to CategoryDetailActivity, calling onMenuOpened when it ends so
 * the translation becomes margins and the mask appears.
 */
package com.norvania.dianjinbibei.categorys;

import android.view.animation.Animation;

class OpenAnimationListener implements Animation.AnimationListener {
	final CategoryDetailActivity activity;

	OpenAnimationListener(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.onMenuOpened();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
