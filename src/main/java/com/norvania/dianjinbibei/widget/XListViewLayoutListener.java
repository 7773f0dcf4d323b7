/*
 * Stores the header content's height once a global layout has measured it, then unregisters itself
 * so it runs only once.
 */
package com.norvania.dianjinbibei.widget;

import android.view.ViewTreeObserver;

class XListViewLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final XListView list;

	XListViewLayoutListener(XListView listView) {
		this.list = listView;
	}

	@Override
	public void onGlobalLayout() {
		list.headerViewHeight = list.headerViewContent.getHeight();
		list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
