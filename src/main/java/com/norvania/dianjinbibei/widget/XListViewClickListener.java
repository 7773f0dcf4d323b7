/*
 * Starts the list's load-more action when the view it is set on is clicked.
 */
package com.norvania.dianjinbibei.widget;

import android.view.View;

class XListViewClickListener implements View.OnClickListener {
	final XListView list;

	XListViewClickListener(XListView listView) {
		this.list = listView;
	}

	@Override
	public void onClick(View v) {
		list.startLoadMore();
	}
}
