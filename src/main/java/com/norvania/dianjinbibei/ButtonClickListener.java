/*
 * Click listener that asks the owning BaseLoadingActivity to hide its loading view, whichever view
 * was clicked.
 */
package com.norvania.dianjinbibei;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

	final BaseLoadingActivity owner;

	ButtonClickListener(BaseLoadingActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.hideLoading();
	}

}
