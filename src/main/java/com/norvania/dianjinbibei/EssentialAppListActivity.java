/*
 * Shows a selectable list of apps and lets the user queue every selected one for download in one
 * step. onCreate builds the views with an empty adapter, adds loading and failure overlays to a
 * FrameLayout, then requests the list through ApiRequests with a callback bound to this activity.
 * The overlays double as state flags: a request starts only while the adapter is empty and neither
 * overlay is visible. While resumed the activity is registered with UpdateListenerHub, whose
 * messages make onMessage redraw the list.
 */
package com.norvania.dianjinbibei;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.appmanager.WifiDownloadGuard;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.appmanager.download.DownloadTask;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.callback.ApiRequests;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Random;

public class EssentialAppListActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, MessageListener {

	private ListView appListView;
	EssentialAppListAdapter adapter;
	View contentView;

	/**
	 * Returns each app's icon URL at the same index as the app; a null list gives null rather than
	 * an array, and an empty list gives a zero-length array.
	 */
	String[] extractIconUrls(ArrayList<AppInfo> list) {
        if (list != null) {
            String[] urls = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                urls[i] = list.get(i).iconUrl;
            }
            return urls;
        }
        return null;
	}

	private void initViews() {
		appListView = (ListView) findViewById(R.id.essential_app_list);
		TextView size = (TextView) findViewById(R.id.size);
		// The adapter starts with an empty list, so getCount is 0 until data arrives, and that is
		// what lets loadDataIfEmpty send the first request.
		adapter = new EssentialAppListAdapter(this, new ArrayList<AppInfo>(), size);
		appListView.setAdapter(adapter);
		Button downloadBut = (Button) findViewById(R.id.download);
		Button cancelBut = (Button) findViewById(R.id.cancel);
		downloadBut.setOnClickListener(this);
		cancelBut.setOnClickListener(this);
        contentView = findViewById(R.id.content);
        // initLoadingView must run first because it looks up viewFlipper, which initFailedView
        // then adds its overlay to.
        initLoadingView();
        initFailedView();
	}

    private void showRandomTip() {
        String[] arr = getResources().getStringArray(R.array.tips);
        int length = arr.length;
        // nextInt(length) picks an index from 0 to length-1, so with 5 tips any of indexes 0 to 4
        // can be shown; an empty tips array makes nextInt throw.
        String message = arr[new Random().nextInt(length)];
        TextView tv = (TextView) loadingView.findViewById(R.id.loading_message);
        if (tv != null) {
            // The message replaces {0}, and the HTML gives the fixed prefix and the tip different
            // colours when rendered by Html.fromHtml.
            tv.setText(Html.fromHtml(MessageFormat.format("<font color='#0093e7'>温馨提示：</font><font color='#ffffff'>{0}</font>", message)));
        }
    }

    private void loadDataIfEmpty() {
        // The visibility checks stop a second request while one is in flight, and after a failure
        // until reload hides the failed view.
        if (adapter.getCount() == 0 && !isLoadingVisible() && !isFailedViewVisible()) {
            showLoading();
            ApiRequests.requestEssentialAppList(new EssentialAppListCallback(this));
        }
    }

    private void installAll() {
            // An app whose download URL already has a task is resumed rather than added twice;
            // otherwise a new task is added and the task list is saved after each addition.
            for (AppInfo app : adapter.getSelectedApps()) {
                Logger.info("update all" + app.toString());
                DownloadTask task = DownloadManager.getInstance().findTask(app.downloadUrl);
                if (task != null) {
                    DataObserverRegistry.getInstance().resumeDownload(this, task.getUrl());
                } else {
                    task = new DownloadTask(app);
                    DownloadManager.getInstance().addTask(this, task, "一键安装");
                    DownloadManager.save();
                }
            }
    }

    public void reload() {
        Logger.info("onReload");
        // The failed view must be hidden first, or the visibility check in loadDataIfEmpty would
        // block the new request.
        showContent();
        loadDataIfEmpty();
    }

    Handler handler = new EssentialAppListRefreshHandler(this);

    @Override
    public void onMessage(String action) {
        adapter.notifyDataSetChanged();
    }

    private FrameLayout viewFlipper;
    private View loadingView;

    protected void initLoadingView() {
        // The overlay is inflated without a parent, attached full-size and centred inside the
        // FrameLayout, and starts hidden.
        loadingView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        viewFlipper = (FrameLayout) findViewById(R.id.essential_app_viewflipper);
        viewFlipper.addView(loadingView, params);
        loadingView.setVisibility(View.GONE);
    }

    private View failedView;

    protected void initFailedView() {
        failedView = LayoutInflater.from(this).inflate(R.layout.network_load_failed_view, null);
        View button = failedView.findViewById(R.id.reload);
        button.setOnClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        failedView.setVisibility(View.GONE);
        viewFlipper.addView(failedView, params);
    }

    public void showFailedView() {
        contentView.setVisibility(View.GONE);
        // bringToFront moves the overlay above the FrameLayout's other children so it is drawn
        // over them.
        failedView.bringToFront();
        failedView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        // The null check covers calls made before initFailedView has run; in that case nothing is
        // changed.
        if (failedView != null) {
            failedView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        loadingView.bringToFront();
        showRandomTip();
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public boolean isFailedViewVisible() {
        return failedView != null && failedView.getVisibility() == View.VISIBLE;
    }

    public boolean isLoadingVisible() {
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }

    @Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.download:
			// Downloads start and the screen closes only when the guard allows it; otherwise the
			// user stays on the list.
			if (WifiDownloadGuard.checkWifiDownload(this)) {
				installAll();
				finish();
			}
			break;
		case R.id.cancel:
			finish();
			break;
        case R.id.reload:
            reload();
            break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.essential_app_list_activity);
		
		initViews();
        loadDataIfEmpty();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes this screen and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Listening only between onResume and onPause means onMessage redraws happen only while
		// the screen is in the foreground.
		UpdateListenerHub.getInstance().removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UpdateListenerHub.getInstance().addListener(this);
	}
	
}
