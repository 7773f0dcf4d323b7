/*
 * Task that, when run and not cancelled, posts message 100 to the gallery's handler.
 */
package com.norvania.dianjinbibei.widget;

class GalleryMessageTask extends CancellableTask {
	GalleryMessageTask(FlingGallery gallery) {
		super(gallery);
	}

	@Override
	void execute() {
		gallery.handler.sendEmptyMessage(100);
	}
}
