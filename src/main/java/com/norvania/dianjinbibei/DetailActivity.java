/*
 * Shows one app's details. It reads the app id from the Intent and asks ApiRequests for the
 * details through a callback, and bindApp then fills in text, icon, screenshot gallery and action
 * bar. Images that are not cached are fetched by ImagePreloadThread, which reports back through
 * the handler. Listeners redraw the page when the shown package changes.
 */
package com.norvania.dianjinbibei;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.cache.BitmapCache;
import com.norvania.dianjinbibei.cache.FormatUtil;
import com.norvania.dianjinbibei.cache.ImagePreloadThread;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.callback.ApiRequests;
import com.norvania.dianjinbibei.widget.DetailActionBar;
import com.norvania.dianjinbibei.widget.GalleryImageAdapter;
import com.norvania.dianjinbibei.widget.GalleryIndicator;
import com.norvania.dianjinbibei.widget.PageGallery;

public class DetailActivity extends BaseLoadingActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, MessageListener {
	private TextView summaryUp;
	private TextView summaryDown;
	private PageGallery gallery;
	private GalleryIndicator indicator;
	private TextView expandButton;
	GalleryImageAdapter adapter;
	DetailActionBar actionBar;
	AppInfo appInfo;
	private DetailDownloadListener packageListener;

	private void loadDetail(int appId) {
		ApiRequests.requestDetail(appId, new DetailLoadCallback(this));
	}

	void bindApp(final AppInfo app) {
		Logger.info(app.toString());
		((TextView) findViewById(R.id.detail_name)).setText(app.appName);
		((TextView) findViewById(R.id.detail_version)).setText("版本："
				+ app.appVersion);
		((TextView) findViewById(R.id.detail_size)).setText("大小："
				+ FormatUtil.formatFileSize(appInfo.installPackageSize));
		((TextView) findViewById(R.id.detail_time)).setText("更新日期："
				+ app.lastUpdateDate);
		summaryUp.setText(app.description);
		summaryDown.setText(app.description);
		// Under 80 characters only summaryDown shows and the toggle is hidden. A 120-character
		// description instead starts with summaryUp and the toggle visible.
		if (summaryUp.getText().length() < 80) {
			summaryDown.setVisibility(View.VISIBLE);
			summaryUp.setVisibility(View.GONE);
			expandButton.setVisibility(View.GONE);
		} else {
			summaryDown.setVisibility(View.GONE);
			summaryUp.setVisibility(View.VISIBLE);
			expandButton.setVisibility(View.VISIBLE);
		}

		// set icon
		Bitmap cachedBitmap = BitmapCache.getInstance().loadRecycledCopy(
				app.iconUrl);
		// A cached copy is shown at once; otherwise a preload thread fetches the icon, passing 101
		// where the screenshot preload passes 100.
		if (cachedBitmap != null) {
			((ImageView) findViewById(R.id.detail_icon))
					.setImageBitmap(cachedBitmap);
		} else {
			ImagePreloadThread t = new ImagePreloadThread(handler,
					app.iconUrl, 101);
			t.start();
		}

		// set gallery
		String[] urls = app.getScreenshotUrls();
		indicator.setCount(urls == null ? 0 : urls.length);
		adapter = new GalleryImageAdapter(this, urls);
		gallery.setAdapter(adapter);
		// loading images
		ImagePreloadThread preloadThread = new ImagePreloadThread(handler,
				urls, 100);
		preloadThread.start();
		actionBar.setData(app);
		actionBar.setVisibility(View.VISIBLE);
	}

	private void loadEssentialDetail(int appId) {
		ApiRequests.requestItemById(appId, new DetailInfoCallback(this));
	}

	/**
	 * 获取详情信息。
	 */
	private void loadFromIntent() {
		// -1 is the default when no id was passed, and in that case nothing is requested.
		int appId = getIntent().getIntExtra("app_id", -1);
		boolean fromEssential = getIntent().getBooleanExtra("isFromEssential",
				false);
		if (appId != -1) {
			// EssentialActivity sets isFromEssential to true, so its apps are fetched through
			// requestItemById rather than requestDetail.
			if (fromEssential) {
				loadEssentialDetail(appId);
			} else {
				loadDetail(appId);
			}
		}
	}

	private void initViews() {
		View v = findViewById(R.id.back_button);
		v.setOnClickListener(this);
		gallery = (PageGallery) findViewById(R.id.pageGallery);
		gallery.setOnItemSelectedListener(this);
		indicator = (GalleryIndicator) findViewById(R.id.indicator);
		summaryUp = (TextView) findViewById(R.id.detail_summary_up);
		summaryDown = (TextView) findViewById(R.id.detail_summary_down);
		expandButton = (TextView) findViewById(R.id.expend);
		actionBar = (DetailActionBar) findViewById(R.id.detail_action_bar);
		// Names the opening screen for the action bar; it is null when the extra is absent.
		String from = getIntent().getStringExtra("from activity");
		actionBar.setPreviousActivityTag(from);
		findViewById(R.id.detail_summary).setOnClickListener(this);
	}

	/**
	 * Swaps summaryUp for summaryDown and gives the toggle the 收缩 label with an up arrow.
	 */
	private void collapseSummary() {
		summaryUp.setVisibility(View.GONE);
		summaryDown.setVisibility(View.VISIBLE);
		expandButton.setText("收缩");
		expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this
				.getResources().getDrawable(R.drawable.up_arrow), null);
	}

	private void expandSummary() {
		summaryUp.setVisibility(View.VISIBLE);
		summaryDown.setVisibility(View.GONE);
		expandButton.setText(R.string.app_detail_develop);
		expandButton.setText("展开");
		expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this
				.getResources().getDrawable(R.drawable.down_arrow), null);
	}

	@Override
	public void onMessage(String packageName) {
		Logger.error("onPakageChange", "packageName=" + packageName);
		// Only a change to the package being shown rebinds the page; while appInfo is null,
		// messages are ignored.
		if (appInfo != null && packageName.equals(appInfo.identifier)) {
			bindApp(appInfo);
		}
	}
	
	@Override
	public void hideLoading(){
		 // After the base class hides its loading view, progress is shown again and the details
		 // are requested again from the same Intent extras.
		 super.hideLoading();
		 showProgress();
		 loadFromIntent();
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.detail_summary:
			if (summaryUp.getVisibility() == View.VISIBLE) {
				collapseSummary();
			} else {
				expandSummary();
			}
			break;
		default:

		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._appdetail_activity);
		// Must run before loading, because bindApp uses the views looked up here.
		initViews();
		showProgress();
		loadFromIntent();
		// Registered only in onResume, which follows onCreate, and removed again in onPause.
		packageListener = new DetailDownloadListener(this);
		// This listener stays registered until onDestroy, so messages also arrive while the
		// activity is paused.
		UpdateListenerHub.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		UpdateListenerHub.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		indicator.setSeletion(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity, and the event still goes on to the base class.
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onPause() {
		DataObserverRegistry.getInstance().removeListener(packageListener);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataObserverRegistry.getInstance().addListener(packageListener);
	}
	
	
	/**
	 * Field initializers run at construction, so the handler exists before onCreate and before any
	 * preload thread uses it.
	 */
	private Handler handler = new DetailHandler(this);
}
