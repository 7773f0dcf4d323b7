/*
 * A tabbed screen with three pages in a ViewPager: downloads, updates and installed apps. It shows
 * the count of updatable apps and an overall app count, where the overall count is updates plus
 * unfinished downloads. The update-all button is visible only on the update page, while updates
 * exist and not all of them are downloading. Two broadcast receivers are registered in onCreate
 * and unregistered in onDestroy. The activity forwards page changes and its own pause and resume
 * to the page objects, so only the visible page stays active.
 */
package com.norvania.dianjinbibei.appmanager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvania.dianjinbibei.ChildTabActivity;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.appmanager.download.DownloadTask;
import com.norvania.dianjinbibei.bean.AppInfoHolder;
import com.norvania.dianjinbibei.bean.UpdateListBean;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.widget.OnItemClickListener;
import com.norvania.dianjinbibei.widget.StatusOverlay;
import com.norvania.dianjinbibei.widget.StatusPagerAdapter;
import com.norvania.dianjinbibei.widget.ViewPagerTitleIndicator;
import com.norvania.downloader.core.DataObserverRegistry;

public class AppManagerActivity extends ChildTabActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OnItemClickListener {
	ViewPager viewPager;
	/**
	 * The index order is fixed: onPageSelected and onCreate treat index 1 as the UpdatePage, and
	 * onPause casts index 0 to DownloadPage.
	 */
	StatusOverlay[] pages;
	private Button updateAllButton;
	private BroadcastReceiver canUpdateReceiver = new AppCountReceiver(this);
	private BroadcastReceiver localChangeReceiver = new RefreshReceiver(this);
	ViewPagerTitleIndicator indicator;
	

	/**
	 * A count of zero hides the badge but keeps its layout space, because it is set INVISIBLE
	 * rather than GONE.
	 */
	final void setUpdateCount(int count) {
		TextView tvUpdateCount = (TextView) findViewById(R.id.appmanager_updata_num);
		tvUpdateCount.setText(String.valueOf(count));
		tvUpdateCount.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
	}

	final void setAppCount(int count) {
		TextView tvAppCount = (TextView) findViewById(R.id.appmanager_num);
		tvAppCount.setText(String.valueOf(count));
		tvAppCount.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
	}

	private void showUpdateAllDialog() {
		new AlertDialog.Builder(this).setMessage(R.string.update_all_app).setPositiveButton(R.string.app_ok, new ConfirmClickListener(this)).setNegativeButton(R.string.app_cancel, null).show();
	}

	/**
	 * Stops at once when the Wi-Fi-only rule blocks downloading; the guard has already shown its
	 * warning.
	 */
	final void updateAllApps() {
		if (!WifiDownloadGuard.checkWifiDownload(this)) {
			return;
		}

		// An update that already has a task is resumed by its URL; otherwise a new task is added
		// and the task list saved right away.
		for (AppInfoHolder holder : UpdateListBean.getInstance().getUpdateItems()) {
			DownloadTask task = DownloadManager.getInstance().findTask(holder.appInfo.downloadUrl);
			if (task != null) {
				DataObserverRegistry.getInstance().resumeDownload(this, task.getUrl());
			} else {
				DownloadManager.getInstance().addTask(this, new DownloadTask(holder.appInfo),"可更新列表--全部更新");
				DownloadManager.save();
			}
		}
		updateAllButton.setVisibility(View.INVISIBLE);
	}
	/**
	 * Each action gets its own filter; both receivers must stay registered until onDestroy
	 * unregisters them.
	 */
	private void registerUpdateReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.norvania.dianjinbibei.canupdatelist");
		registerReceiver(canUpdateReceiver, intentFilter);

		intentFilter = new IntentFilter();
		intentFilter.addAction("local_app_change");
		registerReceiver(localChangeReceiver, intentFilter);
	}

	private void initViews() {
		((TextView)findViewById(R.id.title_text)).setText(R.string.account_appmanager);
		viewPager = (ViewPager) findViewById(R.id.appmanager_viewpager);
		updateAllButton = (Button) findViewById(R.id.right_btn);
		updateAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_updateall));
		updateAllButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		pages = new StatusOverlay[3];
		pages[0] = new DownloadPage(this);
		pages[1] = new UpdatePage(this);
		pages[2] = new InstalledAppPage(this);
		viewPager.setAdapter(new StatusPagerAdapter(pages));
		indicator = (ViewPagerTitleIndicator)findViewById(R.id.downloadmanager_indicator);
		indicator.setOnItemClickListener(this);
	}

	/**
	 * Three checks run in order, and any of them can hide the button: it must be the update page,
	 * the update list must not be empty, and the UpdatePage must not report that all its items are
	 * downloading.
	 */
	@Override
	public void onPageSelected(int position) {
		updateAllButton.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
		if (UpdateListBean.getInstance().getUpdateItems().size() == 0) {
			updateAllButton.setVisibility(View.INVISIBLE);
		}
		if (((UpdatePage) pages[1]).allDownloading()) {
			updateAllButton.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		indicator.onPageScrolled(position, positionOffset);
	}


	@Override
	public void onItemClick(int position, String text) {
		viewPager.setCurrentItem(position);
	}
	/**
	 * Whenever the scroll state changes, the current page is resumed and every other page paused.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		int index = viewPager.getCurrentItem();
		for (int i = 0; i < pages.length; i++) {
			if (i == index) {
				pages[index].onResume();
			} else {
				pages[i].onPause();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.right_btn:
			showUpdateAllDialog();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._appmanager_activity);
		initViews();
		setUpdateCount(UpdateListBean.getInstance().getUpdateItems().size());
		// The app badge counts updatable apps plus unfinished download tasks, e.g. 2 updates and 3
		// unfinished downloads show 5.
		setAppCount(UpdateListBean.getInstance().getUpdateItems().size() + DownloadManager.getInstance().getUnfinishedTasks().size());
		registerUpdateReceivers();
		// The extra defaults to true, so the screen opens on the update page unless the caller
		// passes false; the page is resumed and the indicator moved by hand here.
		if (getIntent().getBooleanExtra("fromeNotifycation", true)) {
			viewPager.setCurrentItem(1);
			pages[1].onResume();
			indicator.onPageScrolled(1, 0);
		}
		
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(canUpdateReceiver);
		unregisterReceiver(localChangeReceiver);
		super.onDestroy();
	}
	/**
	 * The download page is always stopped, and the current page is stopped as well, so page 0 is
	 * stopped twice when it is the current page.
	 */
	@Override
	protected void onPause() {
		((DownloadPage) pages[0]).onStop();
		pages[viewPager.getCurrentItem()].onStop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pages[viewPager.getCurrentItem()].onStart();
		Logger.error("onResume", "mViewPager.getCurrentItem()="+viewPager.getCurrentItem());
	}
}
