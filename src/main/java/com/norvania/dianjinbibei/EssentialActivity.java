/*
 * Shows the essential-apps list in a pinned-header list. loadOrShowList requests the first page
 * when the adapter is empty and neither a progress view nor a failure view is up; otherwise it
 * reveals the list. Tapping an item opens DetailActivity with isFromEssential set, and tapping a
 * download label passes the Wi-Fi guard, starts the download and flips the label. The download and
 * update listeners are registered only between onResume and onPause.
 */
package com.norvania.dianjinbibei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.appmanager.WifiDownloadGuard;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.EssentialAppsBean;
import com.norvania.dianjinbibei.callback.ApiRequests;
import com.norvania.dianjinbibei.cache.ImagePreloadThread;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.widget.pinnedheaderlistview.LoadMoreListener;
import com.norvania.dianjinbibei.widget.pinnedheaderlistview.PinnedHeaderListView;

public class EssentialActivity extends ChildTabActivity implements View.OnClickListener, MessageListener, LoadMoreListener {
	PinnedHeaderListView listView;
	EssentialSectionAdapter adapter;
	private EssentialDownloadListener packageListener;
	Handler handler = new EssentialRefreshHandler(this);
	/**
	 * Used as the id of the icon-refresh preload in onResume.
	 */
	static int refreshTaskId = 100;
	

	/**
	 * 更新应用名称后面的下载状态
	 * 
	 * @param app
	 * @param downloadStatusText
	 */
	private void updateDownloadStatus(AppInfo app, TextView downloadStatusText) {
		Logger.error("updateDownloadStatus", "downloadStatusText---id=" + downloadStatusText.getId());
		Logger.error("updateDownloadStatus", "appName=" + app.appName + "---status=" + app.state);
		// 在下载中(3)与暂停(4)之间切换
		switch (app.state) {
		// States 1, 2 and 4 also become 3 with label 下载中. For example, an app in state 1 tapped
		// twice goes to 3 and then to 4 with label 继续; any other state changes nothing.
		case 1:
		case 2:
		case 4:
			app.state = 3;
			downloadStatusText.setText("下载中");
			break;
		case 3:
			app.state = 4;
			downloadStatusText.setText("继续");
			break;
		default:
			break;
		}
	}

	private void initViews() {
		Button rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("装机必备");
		listView = (PinnedHeaderListView) findViewById(R.id.pinned_listView);
		listView.setPinnedListViewListener(this);
		// Starts with an empty bean, so getCount is zero and the first loadOrShowList issues a
		// request.
		adapter = new EssentialSectionAdapter(this, new EssentialAppsBean(), this);
		listView.setAdapter(adapter);
		// Load-more is off, and the list stays hidden until loadOrShowList shows it.
		listView.setLoadMoreEnable(false);
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onMessage(String packageName) {
		Logger.error("EssentialActivity", "EssentialActivity---onPakageChanged");
		adapter.notifyDataSetChanged();
	}
	
	 @Override
	 public void hideLoading(){
		 // The list is hidden first; loadOrShowList then either requests again or shows the list.
		 listView.setVisibility(View.GONE);
		 super.hideLoading();
		 loadOrShowList();
	 }

	public void loadOrShowList() {
        // On create the adapter is empty and nothing is showing, so progress is shown and page 0
        // is requested. When hideLoading later runs with data in the adapter, the list is shown
        // instead; an empty adapter with no failure view requests again.
        if (adapter.getCount() == 0 && (!isProgressShowing()) && (!isLoadFailedShowing()))
        {
            showProgress();
            ApiRequests.requestEssentialApps(0, new EssentialLoadCallback(EssentialActivity.this));
        }else{
        	listView.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onLoadMore() {
		loadOrShowList();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_btn:
			startActivity(new Intent(this, EssentialAppListActivity.class));
			break;
		case R.id.to_left_detail:
		case R.id.to_right_detail:
			// A view without an AppInfo tag opens nothing.
			if (view.getTag() != null) {
				Intent intent = new Intent(this, DetailActivity.class);
				intent.putExtra("isFromEssential", true);
				intent.putExtra("from activity", "装机必备--应用详情页");
				intent.putExtra("app_id", ((AppInfo) view.getTag()).appId);
				startActivity(intent);
			}
			break;
		case R.id.left_download_text:
		case R.id.right_download_text:
			AppInfo app = (AppInfo) view.getTag();
			// The download starts and the label flips only when the Wi-Fi guard returns true.
			if(WifiDownloadGuard.checkWifiDownloadApp(this, app))
			{
				DownloadLauncher.dispatchAction(this, app, "装机必备列表页");
				updateDownloadStatus(app, (TextView) view);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._essential_activity);
		initViews();
		loadOrShowList();
		packageListener = new EssentialDownloadListener(this);
	}

	@Override
	protected void onPause() {
		DataObserverRegistry.getInstance().removeListener(packageListener);
		UpdateListenerHub.getInstance().removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataObserverRegistry.getInstance().addListener(packageListener);
		UpdateListenerHub.getInstance().addListener(this);
		// The flag is cleared after the preload starts, so each refresh request reloads the icons
		// once.
		if (DianjinbibeiApplication.needRefresh) {
			ImagePreloadThread t = new ImagePreloadThread(handler, adapter.getData().getAppIcons(), refreshTaskId);
			t.start();
			DianjinbibeiApplication.needRefresh = false;
		}
		// A Handler made on the UI thread queues the refresh runnable to run after onResume
		// returns.
		new Handler().post(new EssentialRefreshRunnable(this));
	}
}
