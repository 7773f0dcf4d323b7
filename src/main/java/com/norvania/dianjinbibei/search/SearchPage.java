/*
 * Results page inside the search pager. searchKeyword records the keyword in history, resets the
 * list and calls onRefresh, which requests the first batch. onLoadMore then requests the next
 * batch from the current row count, and each request flags the previous SearchResultCallback
 * cancelled. Between onStart and onStop the page receives download progress and redraw messages
 * from the update hub, and onStop also drops the results.
 */
package com.norvania.dianjinbibei.search;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.DetailActivity;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.DownloadLauncher;
import com.norvania.dianjinbibei.MessageListener;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.UpdateListenerHub;
import com.norvania.dianjinbibei.adapter.AppListAdapter;
import com.norvania.dianjinbibei.appmanager.WifiDownloadGuard;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.SearchHistory;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.callback.ApiRequests;
import com.norvania.dianjinbibei.widget.StatusOverlay;
import com.norvania.dianjinbibei.widget.XListView;
import com.norvania.dianjinbibei.widget.XListViewListener;

public class SearchPage extends StatusOverlay implements View.OnClickListener, MessageListener, XListViewListener {
	
	private String 					keyword;
	AppListAdapter 					resultAdapter;
	private SearchResultCallback	searchCallback;
	XListView 						listView;
	private DownloadProgressListener progressListener;
	/**
	 * Receives the icon preload message and redraws the result list.
	 */
	Handler handler = new PageRefreshHandler(this);
	
	public SearchPage(Context ctx) {
		super(ctx);
	}
	
	private void loadResults(String keyword, int start){
		// Example: searching "a" and then "b" quickly leaves the "a" callback flagged, so its
		// reply only hides the loading view.
		if (searchCallback != null){
			searchCallback.cancelled = true;
		}
		searchCallback = new SearchResultCallback(this); 
		ApiRequests.requestSearchResults(keyword, start , searchCallback);
	}
	
	private void initListView(){
		listView = (XListView) findView(R.id.search_app_list);
		listView.setPullEnable(false);
		listView.setXListViewListener(this);
 		listView.setFooterDividersEnabled(true);
	}
	@Override
	protected void setup() {
		super.setup();
		setContentLayout(R.layout.search_page);
		initListView();
		// Created here; onStart registers this instance and onStop removes it.
		progressListener = new DownloadProgressListener(this);
	}
	
	@Override
	public void onMessage(String message) {
		if (resultAdapter != null){
			resultAdapter.notifyDataSetChanged();
		}
	}
	public void searchKeyword(String keyword){
		if (!TextUtils.isEmpty(keyword)){
			findView(R.id.search_normal).setVisibility(View.GONE);
			findView(R.id.search_null).setVisibility(View.GONE);
			this.keyword = keyword;
			if (searchCallback != null){
				searchCallback.cancelled = true;
			}
			SearchHistory.getInstance().addHistory(keyword);
			// Dropping the adapter makes the next reply build a fresh one instead of merging into
			// old results. Pull loading stays off until that reply decides.
			resultAdapter = null;
			listView.setAdapter(null);
			listView.setPullEnable(false);
			onRefresh();
		}else{
			DianjinbibeiApplication.showToast(R.string.search_null_alert);
		}
		
	}
	@Override
	public void onStart() {
		super.onStart();
		DataObserverRegistry.getInstance().register(progressListener );
		UpdateListenerHub.getInstance().addListener(this);
	}
	
	@Override
	public void onStop() {
		DataObserverRegistry.getInstance().unregister(progressListener);
		UpdateListenerHub.getInstance().removeListener(this);
		clearResults();
		super.onStop();
	}
	@Override
	public void onReloadClick() {
		listView.setVisibility(View.GONE);
		super.onReloadClick();
		showLoading();
		// Reuses the stored keyword, which is added to history again. If no search has run yet the
		// keyword is null and only the toast shows.
		searchKeyword(keyword);
	}
	public void clearResults(){
		resultAdapter = null;
		listView.setAdapter(null);
		listView.setPullEnable(false);
	}
	

	@Override
	public void onRefresh() {
		showLoading();
		loadResults(keyword, 0);
	}

	@Override
	public void onLoadMore() {
		// The current row count is the start offset: with 20 rows shown, the request starts from
		// 20. Load-more is only enabled after a reply has created the adapter.
		loadResults(keyword, resultAdapter.getCount());
	}

	public void refreshResults(){
		if (resultAdapter != null){
			resultAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.to_detail:{
				// The detail link carries its AppInfo under the tag keyed by
				// R.layout.boutique_list_item, while the download button uses the plain tag.
				AppInfo appInfo = (AppInfo) v.getTag(R.layout.boutique_list_item);
				if (appInfo != null){
					Intent detailsActivity = new Intent(context, DetailActivity.class);
					detailsActivity.putExtra("app_id", appInfo.appId);
					detailsActivity.putExtra("from activity", "搜索--应用详情页");
					context.startActivity(detailsActivity);
				}
				break;
			}
			case R.id.boutique_download_but:{
				AppInfo info = (AppInfo) v.getTag();
				// The status check and dispatch run only when the Wi-Fi guard allows this
				// download.
				if (WifiDownloadGuard.checkWifiDownloadApp(context, info)){
					AppStateChecker.checkAppStatus(info);
					DownloadLauncher.dispatchAction(context, info, "搜索页");
				}
				break;
			}
		}
		
	}
	
}
