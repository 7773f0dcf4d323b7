/*
 * Handles a category app list reply for CategoryPage. On success it updates the adapter, starts
 * icon preloading with code 100, and keeps load-more on until the list reports it is complete. A
 * failure or null reply shows the error overlay when nothing is listed, and otherwise stops
 * load-more and shows a toast.
 */
package com.norvania.dianjinbibei.categorys;

import android.view.View;

import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.AlbumBean;
import com.norvania.dianjinbibei.callback.ResponseListener;
import com.norvania.dianjinbibei.cache.ImagePreloadThread;

class CategoryLoadCallback implements ResponseListener {
	/**
	 * The offset the request was sent with.
	 */
	private final int requestType;
	final CategoryPage page;

	CategoryLoadCallback(CategoryPage categoryPage, int type) {
		page = categoryPage;
		requestType = type;
	}

	@Override
	public void onResult(int state, Object obj) {
		page.hideLoading();
		if (state == 0) {
			page.setLoading(false);
			AlbumBean appList = (AlbumBean) obj;
			page.listView.setVisibility(View.VISIBLE);
			if (appList != null) {
				// offset 0 replaces the list, any other offset appends a page
				if (requestType == 0) {
					page.adapter.appList = appList;
					// Sort type 2 shows the update date; otherwise the mode is the tab index plus
					// one, so an unset tab of -1 gives mode 0.
					if (page.sortType == 2) {
						page.adapter.setDisplayMode(5);
					} else {
						page.adapter.setDisplayMode(page.selectedTab + 1);
					}
					page.adapter.notifyDataSetChanged();
					page.listView.setSelection(0);
				} else {
					page.adapter.appList.merge(appList);
					page.listView.stopLoadMore();
					page.adapter.notifyDataSetChanged();
				}
				new ImagePreloadThread(page.handler, appList.getIcons(),
						100).start();
				page.listView.setPullLoadEnable(!page.adapter.appList
						.isComplete());
				return;
			}
		}
		if (page.adapter.getCount() == 0) {
			page.listView.setVisibility(View.GONE);
			page.showError();
		} else {
			page.listView.stopLoadMore();
			DianjinbibeiApplication
					.showToast(R.string.app_load_failed);
		}
	}
}
