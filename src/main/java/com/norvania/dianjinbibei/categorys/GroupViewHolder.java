/*
 * Caches the title view of one expandable-list group row.
 */
package com.norvania.dianjinbibei.categorys;

import android.widget.TextView;

class GroupViewHolder {
	TextView title;
}
