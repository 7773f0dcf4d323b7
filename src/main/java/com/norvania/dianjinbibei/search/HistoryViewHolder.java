/*
 * Caches one history row's keyword text view and delete control.
 */
package com.norvania.dianjinbibei.search;

import android.view.View;
import android.widget.TextView;

class HistoryViewHolder{
	TextView nameView;
	View deleteView;
}
