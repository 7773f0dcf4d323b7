/*
 * Caches one suggestion row's text view for reuse.
 */
package com.norvania.dianjinbibei.search;

import android.widget.TextView;

class AssociateViewHolder {
	TextView nameView;
}
