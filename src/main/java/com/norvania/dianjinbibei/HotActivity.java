/*
 * Shows a hot-apps screen: a banner gallery set as the header of a paged app list. onResume shows
 * progress and requests banners when the list is empty and neither failure nor progress is
 * showing; HotLoadCallback and HotMoreCallback handle the results, and onLoadMore asks for the
 * next page. Download buttons pass the Wi-Fi guard, update their state and hand off to
 * DownloadLauncher. While resumed, gallery auto-scroll runs and the activity is registered with
 * DataObserverRegistry through HotDownloadListener and with UpdateListenerHub; onPause undoes all
 * three.
 */
package com.norvania.dianjinbibei;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.adapter.AppListAdapter;
import com.norvania.dianjinbibei.adapter.GalleryAdapter;
import com.norvania.dianjinbibei.appmanager.WifiDownloadGuard;
import com.norvania.dianjinbibei.bean.AlbumBean;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.BannerBean;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.callback.ApiRequests;
import com.norvania.dianjinbibei.callback.ResponseListener;
import com.norvania.dianjinbibei.widget.FlingGallery;
import com.norvania.dianjinbibei.widget.GalleryIndicator;
import com.norvania.dianjinbibei.widget.ProgressButton;
import com.norvania.dianjinbibei.widget.XListView;
import com.norvania.dianjinbibei.widget.XListViewListener;

public class HotActivity extends ChildTabActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, MessageListener, XListViewListener {

	static int REQUEST_CODE_LIST = 100;
	static int REQUEST_CODE_BANNER = 101;
	FlingGallery gallery;
	XListView listView;
	AppListAdapter adapter;
	GalleryAdapter galleryAdapter;
	GalleryIndicator indicator;
	/**
	 * touchDown records whether the previous touch event fell inside the gallery; touchHandled is
	 * true only for the first event of such a run.
	 */
	private boolean touchHandled;
	private boolean touchDown;

	void loadBoutique(int pager) {
		ApiRequests.requestRecommendAlbum(pager, loadMoreCallback);
	}

	// Maps the app's download state to the button's display state
	private void updateButtonState(ProgressButton button, AppInfo item) {
		// States 1, 2 and 4 all give button state 3, state 3 gives button state 4, and any other
		// state leaves the button unchanged.
		switch (item.state) {
		case 1:
		case 2:
		case 4:
			button.setStates(3);
			break;
		case 3:
			button.setStates(4);
			break;
		default:
			break;
		}
	}
	
	private void initGallery() {
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText("今日热门");
		listView = (XListView) findViewById(R.id.boutique_app_list);
		// Pull-to-refresh is off, which is why onRefresh does nothing; only load-more paging is
		// used.
		listView.setPullEnable(false);
		View header = LayoutInflater.from(this).inflate(R.layout.boutique_list_header_gallery, null);
		indicator = (GalleryIndicator) header.findViewById(R.id.indicator);
		gallery = (FlingGallery) header.findViewById(R.id.boutique_gallery);
		listView.addHeaderView(header);
		// The adapter starts with an empty AlbumBean, so its count is 0 and onResume's check sends
		// the first request.
		adapter = new AppListAdapter(this, listView, new AlbumBean(), this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
	}

	private void requestRefresh() {
		ApiRequests.requestBanners(refreshCallback);
	}

	@Override
	public void onMessage(String action) {
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void hideLoading() {
		// Each call hides the list, shows the progress view and sends a fresh banner request, so a
		// hide here starts a reload.
		listView.setVisibility(View.GONE);
		super.hideLoading();
		showProgress();
		requestRefresh();
	}

	@Override
	public void onRefresh() {

	}
	
	@Override
	public void onLoadMore() {
		// The adapter count is the paging argument, so with 20 apps loaded the next request passes
		// 20.
		loadBoutique(adapter.getCount());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.to_detail:
			// The detail view keeps its app under the key R.layout.boutique_list_item; with no tag
			// set, nothing happens.
			AppInfo item = (AppInfo) view.getTag(R.layout.boutique_list_item);
			if (item != null) {
				Intent intent = new Intent(this, DetailActivity.class);
				intent.putExtra("app_id", item.appId);
				intent.putExtra("from activity", "今日热门列表--应用详情页");
				startActivity(intent);
			}
			break;
		case R.id.boutique_download_but: {
			AppInfo app = (AppInfo) view.getTag();
			if (WifiDownloadGuard.checkWifiDownloadApp(this, app)) {
				ProgressButton button = (ProgressButton) view;
				// The button state is set from the app's current state before AppStateChecker and
				// DownloadLauncher run.
				updateButtonState(button, app);
				AppStateChecker.checkAppStatus(app);
				DownloadLauncher.dispatchAction(this, app, "今日热门列表页");
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._hot_activity);
		initGallery();
		receiver = new HotDownloadListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Gallery positions can exceed the item count, so the modulo wraps them. For example, with
		// 3 banners position 7 maps to item 1. galleryAdapter.items must not be empty.
		BannerBean item = galleryAdapter.items.get(position % galleryAdapter.items.size());
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("app_id", item.bannerId);
		intent.putExtra("from activity", "首页轮播列表--应用详情页");
		startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The indicator uses the same wrap as the click handler: with 4 dots, position 9 selects
		// dot 1; a count of 0 would make the modulo throw.
		this.indicator.setSeletion(position % this.indicator.getCount());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onPause() {
		gallery.stopAutoScroll();
		DataObserverRegistry.getInstance().removeObserver(receiver);
		UpdateListenerHub.getInstance().removeListener(this);
		Logger.error("onPause", "HotActivity");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A request is sent only when no failure or progress view is showing and the list is
		// empty, so returning to a filled list does not reload it.
		if (!isLoadFailedShowing() && (adapter == null || adapter.getCount() == 0) && !isProgressShowing()) {
			showProgress();
			requestRefresh();
		}
		gallery.startAutoScroll();
		DataObserverRegistry.getInstance().addObserver(receiver);
		UpdateListenerHub.getInstance().addListener(this);
		// The runnable is queued on the handler's thread and runs after onResume returns.
		new Handler().post(new HotRefreshRunnable(this));
		Logger.error("onResume", "HotActivity");
	}

	// Forwards touches inside the gallery's visible area to the gallery
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean touched = true;
		Rect rect = new Rect();
		gallery.getLocalVisibleRect(rect);
		// The visible rectangle is shifted so its left edge is 0 while its width is kept; a
		// rectangle from 10 to 310 becomes 0 to 300.
		rect.right -= rect.left;
		rect.left = 0;
		if (rect.contains((int) event.getX(), (int) event.getY())) {
			gallery.onTouchEvent(event);
			// touchHandled becomes true on the first in-gallery event after an outside one and
			// false for the events that follow.
			touchHandled = !touchDown;
			touchDown = true;
		} else {
			touchDown = false;
			touched = false;
		}
		// Touches outside the gallery return false, so they are reported as not consumed.
		return touched;
	}


	Handler handler = new HotRefreshHandler(this);
	ResponseListener refreshCallback = new HotLoadCallback(this);
	ResponseListener loadMoreCallback = new HotMoreCallback(this);
	/**
	 * Created in onCreate, then registered in onResume and removed in onPause.
	 */
	private HotDownloadListener receiver;
}
