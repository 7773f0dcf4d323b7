/*
 * Handles message code 100 by moving the gallery to its next item and then calling startAutoScroll
 * again; other codes are ignored.
 */
package com.norvania.dianjinbibei.widget;

import android.os.Handler;
import android.os.Message;

class GalleryHandler extends Handler {
	final FlingGallery gallery;

	GalleryHandler(FlingGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 100) {
			gallery.scrollNext();
			gallery.startAutoScroll();
		}
	}
}
