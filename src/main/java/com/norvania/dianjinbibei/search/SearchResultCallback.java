/*
 * Handles one search-results reply for SearchPage. A first batch creates the list adapter, later
 * batches merge into it, and any failure hides the list and shows the error view. The loading view
 * is hidden even when the reply has been cancelled.
 */
package com.norvania.dianjinbibei.search;

import android.view.View;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.adapter.AppListAdapter;
import com.norvania.dianjinbibei.bean.AlbumBean;
import com.norvania.dianjinbibei.cache.ImagePreloadThread;
import com.norvania.dianjinbibei.callback.ResponseListener;

class SearchResultCallback implements ResponseListener{

	boolean cancelled;
	final SearchPage page;
	
	SearchResultCallback(SearchPage page){
		this.page = page;
	}
	
	@Override
	public void onResult(int responseCode, Object result) {
		page.hideLoading();
		if (!cancelled){
            if (responseCode == 0) {
            	page.listView.setVisibility(View.VISIBLE);
				AlbumBean albumBean = (AlbumBean) result;
				if (albumBean != null) {
					if (page.resultAdapter == null){
						page.resultAdapter = new AppListAdapter(page.context, page.listView, albumBean, page);
						page.listView.setAdapter(page.resultAdapter);
						if (page.resultAdapter.getCount() == 0){
							page.findView(R.id.search_null).setVisibility(View.VISIBLE);
						}
					}else{
						// For a load-more batch, the data is merged, the list's loading footer is
						// stopped, and then the list is redrawn.
						page.resultAdapter.appList.merge(albumBean);
						page.listView.stopLoadMore();
						page.resultAdapter.notifyDataSetChanged();
					}
					// Pull-to-load stays on only while the merged list is incomplete.
					page.listView.setPullLoadEnable(!page.resultAdapter.appList.isComplete());
					// The 100 matches the message PageRefreshHandler answers by redrawing the
					// list.
					ImagePreloadThread thread = new ImagePreloadThread(page.handler, albumBean.getIcons(), 100);
					thread.start();
					return ;
				}
			}
			page.listView.setVisibility(View.GONE);
			if (page.resultAdapter == null){
				page.listView.setPullEnable(false);
			}
			page.showError();
		}
	}

}
