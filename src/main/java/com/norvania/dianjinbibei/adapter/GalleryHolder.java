/*
 * Holds the image view of one gallery row so GalleryAdapter can reuse recycled views without
 * looking it up again.
 */
package com.norvania.dianjinbibei.adapter;

import android.widget.ImageView;

class GalleryHolder {
	ImageView icon;
}
