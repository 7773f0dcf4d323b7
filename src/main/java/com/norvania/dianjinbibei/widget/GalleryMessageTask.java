package com.norvania.dianjinbibei.widget;

class GalleryMessageTask extends CancellableTask {
	final FlingGallery gallery2;

	GalleryMessageTask(FlingGallery gallery) {
		super(gallery);
		this.gallery2 = gallery;
	}

	@Override
	void execute() {
		// Posts through the gallery's handler, so scrolling runs on the handler's thread.
		gallery2.handler.sendEmptyMessage(100);
	}
}
