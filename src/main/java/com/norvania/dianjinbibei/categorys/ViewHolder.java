/*
 * Caches one category row's icon, name and info views as the row tag.
 */
package com.norvania.dianjinbibei.categorys;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView icon;
	TextView name;
	TextView info;
}
