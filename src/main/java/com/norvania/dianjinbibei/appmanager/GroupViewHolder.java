/*
 * Holds a group header's title view; getGroupView creates a new one for each header it inflates.
 */
package com.norvania.dianjinbibei.appmanager;

import android.widget.TextView;

class GroupViewHolder {
	TextView titleView;
}
