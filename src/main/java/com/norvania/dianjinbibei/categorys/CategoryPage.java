/*
 * Lists the apps of one category in a chosen sort order, with paged loading, download buttons and
 * links to app details. Each load sends the offset, app type, category id and sort type through
 * ApiRequests, and CategoryLoadCallback writes the reply back into adapter, listView and loading.
 * CategoryDownloadListener is registered on start and resume and removed on pause and stop. setup
 * must run before selectTab or any refresh, since it creates the list, adapter, tab map and
 * listener.
 */
package com.norvania.dianjinbibei.categorys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.DetailActivity;
import com.norvania.dianjinbibei.DownloadLauncher;
import com.norvania.dianjinbibei.MessageListener;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.UpdateListenerHub;
import com.norvania.dianjinbibei.appmanager.WifiDownloadGuard;
import com.norvania.dianjinbibei.bean.AlbumBean;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.CategoryRequestParam;
import com.norvania.dianjinbibei.callback.ApiRequests;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.widget.ProgressButton;
import com.norvania.dianjinbibei.widget.StatusOverlay;
import com.norvania.dianjinbibei.widget.XListView;
import com.norvania.dianjinbibei.widget.XListViewListener;

import java.util.HashMap;

public class CategoryPage extends StatusOverlay implements View.OnClickListener,
		MessageListener, XListViewListener {

	int sortType = 1;// 排序方式
	/**
	 * Sort codes sent to the server for each tab; initTabMap assigns them.
	 */
	private final int sortByRating = 4;

	private final int sortByComments = 3;
	private final int sortByWeekDownloads = 5;
	private final int sortByDownloads = 1;
	private HashMap<Integer, Integer> tabTypeMap;

	XListView listView;
	CategoryListAdapter adapter;
	int selectedTab = -1;
	private CategoryDownloadListener downloadListener;
	private CategoryRequestParam requestParam;

	/**
	 * The load callback clears this on success; while it is set, onResume reloads instead of only
	 * redrawing.
	 */
	boolean loading = false;

	public CategoryPage(Context context, CategoryRequestParam bean, int sortType) {
		super(context);
		this.sortType = sortType;
		this.requestParam = bean;
	}

	private void updateDownloadButton(ProgressButton progressButton,
			AppInfo appBean) {
		Logger.error("updateDownloadButtonState", "appBean.status"
				+ appBean.state);
		// States 1, 2 and 4 set the button to 3, and state 3 sets it to 4; any other state leaves
		// the button until the next bind.
		switch (appBean.state) {
		case 1:
		case 2:
		case 4:
			progressButton.setStates(3);
			break;
		case 3:
			progressButton.setStates(4);
			break;
		}
	}

	/**
	 * The offset doubles as the callback's request type, so 0 replaces the list and any other
	 * offset appends.
	 */
	private void loadPage(int offset) {
		ApiRequests.requestCategoryApps(offset, requestParam.getAppType(),
				requestParam.getCategoryId(), sortType,
				new CategoryLoadCallback(this, offset));
	}

	private void initTabMap() {
		tabTypeMap = new HashMap<Integer, Integer>();
		tabTypeMap.put(0, sortByRating);
		tabTypeMap.put(1, sortByComments);
		tabTypeMap.put(2, sortByWeekDownloads);
		tabTypeMap.put(3, sortByDownloads);
	}

	private void initListView() {
		listView = new XListView(context);
		addContentView(listView);
		listView.setDivider(context.getResources().getDrawable(
				R.drawable.boutique_list_divider));
		// A transparent cache color hint, with a transparent background, keeps the list from
		// drawing a solid color behind rows while scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setPullEnable(false);
		listView.setXListViewListener(this);
		listView.setFooterDividersEnabled(false);
		// The adapter starts with an empty AlbumBean and display mode 0 until the first load sets
		// the mode.
		adapter = new CategoryListAdapter(context, new AlbumBean(), listView,
				this, 0);
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		initTabMap();
	}

	/**
	 * Created at construction, so preload messages are handled on the constructing thread's
	 * looper.
	 */
	Handler handler = new CategoryPageHandler(this);

	@Override
	protected void setup() {
		super.setup();
		initListView();
		downloadListener = new CategoryDownloadListener(this);
	}

	public void selectTab(int tabPosition) {
		selectedTab = tabPosition;
		// Example: tab 2 maps to sort type 5. A tab outside 0 to 3 has no entry, and unboxing the
		// null throws.
		int sortType = tabTypeMap.get(tabPosition);
		refreshPage(sortType, null);
	}

	// a sort type of -1 or a null bean keeps the current value
	public void refreshPage(int sortType, CategoryRequestParam bean) {
		showLoading();
		if (sortType != -1) {
			this.sortType = sortType;
		}
		if (bean != null) {
			this.requestParam = bean;
		}
		Logger.error("refreshCategoryPage", "mListRequestParamBean.getAppType()="
				+ this.requestParam.getAppType());
		onRefresh();
	}

	public void setRequestParam(CategoryRequestParam bean) {
		this.requestParam = bean;
	}

	@Override
	public void onMessage(String from) {
		adapter.notifyDataSetChanged();
	}

	public void setLoading(boolean b) {
		this.loading = b;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void refreshWithParam(CategoryRequestParam param) {
		refreshPage(-1, param);
	}

	@Override
	public void onResume() {
		// Reloads when nothing is listed and no overlay is up, or while a load is still marked;
		// otherwise it only redraws so states are rebound.
		if (!isLoadingShowing() && !isErrorShowing() && adapter.getCount() == 0
				|| loading) {
			onRefresh();
		} else {
			redrawList();
		}
		DataObserverRegistry.getInstance().registerListener(downloadListener);
		DataObserverRegistry.getInstance().registerListener(downloadListener);
	}

	@Override
	public void onPause() {
		DataObserverRegistry.getInstance().unregisterListener(downloadListener);
		UpdateListenerHub.getInstance().removeListener(this);
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		DataObserverRegistry.getInstance().registerListener(downloadListener);
		UpdateListenerHub.getInstance().addListener(this);
		// Posting the redraw runs it after the current start callback returns.
		new Handler().post(new CategoryRefreshTask(this));
	}

	@Override
	public void onStop() {
		DataObserverRegistry.getInstance().unregisterListener(downloadListener);
		UpdateListenerHub.getInstance().removeListener(this);
		super.onStop();
	}

	@Override
	public void onReloadClick() {
		// The load callback shows the list again.
		listView.setVisibility(View.GONE);
		onRefresh();
		super.onReloadClick();
	}

	public void redrawList() {

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public View getContainer() {
		return container;
	}

	@Override
	public void onRefresh() {
		showLoading();
		loadPage(0);
	}

	@Override
	public void onLoadMore() {
		// The current row count is the next offset, so each page continues from what is already
		// loaded.
		loadPage(adapter.getCount());
	}

	@Override
	public void onClick(View v) {
		Logger.error("onClick", "v.getId()=" + Integer.toHexString(v.getId()));
		switch (v.getId()) {
		// Detail area: reads the bean the adapter stored under the layout key and opens
		// DetailActivity with its app id.
		case R.id.to_detail: {
			AppInfo listAppBean = (AppInfo) v
					.getTag(R.layout.category_list_item);
			if (listAppBean != null) {
				Logger.log("onClick", "listAppBean != null");
				Intent itent = new Intent(context, DetailActivity.class);
				itent.putExtra("app_id", listAppBean.appId);
				itent.putExtra(
						"from activity",
						requestParam.getCategoryName()
								+ "分类--分类详情列表--应用详情页");
				context.startActivity(itent);
			}
			break;
		}
		case R.id.category_download_but: {
			// The button update and download dispatch run only when
			// WifiDownloadGuard.checkWifiDownloadApp returns true.
			AppInfo appBean = (AppInfo) v.getTag();
			AppStateChecker.checkAppStatus(appBean);
			if (WifiDownloadGuard.checkWifiDownloadApp(context, appBean)) {
				updateDownloadButton((ProgressButton) v, appBean);
				DownloadLauncher.dispatchAction(context, appBean, requestParam
						.getCategoryName()
						+ "分类--分类详情列表");
			}
			break;
		}
		}
	}
}
