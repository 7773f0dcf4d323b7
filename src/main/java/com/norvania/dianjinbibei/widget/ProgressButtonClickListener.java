/*
 * Forwards a click from whatever view it is set on to the progress button's performClick().
 */
package com.norvania.dianjinbibei.widget;

import android.view.View;

class ProgressButtonClickListener implements View.OnClickListener {
	final ProgressButton button;

	ProgressButtonClickListener(ProgressButton button) {
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		button.performClick();
	}
}
