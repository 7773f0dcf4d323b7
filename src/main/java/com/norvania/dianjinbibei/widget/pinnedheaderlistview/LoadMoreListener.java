/*
 * Callback the pinned-header list calls when it is scrolled to its end.
 */
package com.norvania.dianjinbibei.widget.pinnedheaderlistview;

/**
 * Told by PinnedHeaderListView when the list is scrolled to its end while loading more is on.
 */
public interface LoadMoreListener {
	void onLoadMore();
}
