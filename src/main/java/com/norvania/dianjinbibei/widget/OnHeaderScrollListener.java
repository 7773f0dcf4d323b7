/*
 * Scroll listener that is also told which header view was attached.
 */
package com.norvania.dianjinbibei.widget;

import android.view.View;
import android.widget.AbsListView;

public interface OnHeaderScrollListener extends AbsListView.OnScrollListener {
	void onHeaderAttached(View header);
}
