/*
 * Caches the icon and text of one expandable-list child row.
 */
package com.norvania.dianjinbibei.categorys;

import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder {
	ImageView icon;
	TextView text;
}
