/*
 * Sends clicks on the error view's reload button to the overlay's onReloadClick().
 */
package com.norvania.dianjinbibei.widget;

import android.view.View;

class StatusReloadListener implements View.OnClickListener {
	final StatusOverlay overlay;

	StatusReloadListener(StatusOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public void onClick(View v) {
		overlay.onReloadClick();
	}
}
