/*
 * Callbacks for a refresh and for loading more items.
 */
package com.norvania.dianjinbibei.widget;

public interface XListViewListener {
	public abstract void onRefresh();

	public abstract void onLoadMore();
}
