/*
 * A status-overlay page listing apps that have updates. loadData builds an UpdateListAdapter over
 * the UpdateListBean items, shows the count, and starts an icon preload thread that redraws the
 * list through UpdatePageHandler. Download events reach the adapter through
 * UpdateDownloadListener, which is registered with DataObserverRegistry in onStart and onResume
 * and removed in onPause and onStop; hub messages arrive through onMessage while the page is
 * started. Clicking a row's button passes WifiDownloadGuard's check, rechecks the app's status,
 * flips the button and hands the app to DownloadLauncher.
 */
package com.norvania.dianjinbibei.appmanager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.DownloadLauncher;
import com.norvania.dianjinbibei.MessageListener;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.UpdateListenerHub;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.AppInfoHolder;
import com.norvania.dianjinbibei.bean.UpdateListBean;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.cache.ImagePreloadThread;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.widget.ProgressButton;
import com.norvania.dianjinbibei.widget.StatusOverlay;

import java.text.MessageFormat;
import java.util.ArrayList;

public class UpdatePage extends StatusOverlay implements View.OnClickListener,
		MessageListener

{
	
	public UpdatePage(Context context)
	{
		super(context);
	}

	/**
	 * The layout must be set before findListView looks up the list view. The listener is created
	 * here so onStart and onResume register a non-null object.
	 */
	@Override
	protected void setup()
	{
		super.setup();
		setContentLayout(R.layout.appmanager_update_page);
		findListView();
		downloadListener = new UpdateDownloadListener(this);
	}


	private String TAG = "UpdatePage";

	private ListView updateListView;

	/**
	 * Formats the update_can_all string with count as its argument.
	 */
	private void setUpdateCount(int count)
	{
		TextView countText = (TextView) findView(R.id.appmanager_updata_number);
		countText.setText(MessageFormat.format(context.getString(R.string.update_can_all), count));
	}

	UpdateListAdapter updateAdapter;

	/**
	 * Created along with the page, so it binds to the looper of the thread that builds the page;
	 * loadData hands it to the preload thread.
	 */
	Handler handler = new UpdatePageHandler(this);

	private UpdateDownloadListener downloadListener;

	@Override
	public void onMessage(String msg)
	{
		Logger.error(TAG, "notify");
		updateAdapter.notifyDataSetChanged();
	}

	/**
	 * Posts the redraw instead of running it at once, and does nothing until loadData has created
	 * the adapter.
	 */
	public void refreshIfLoaded()
	{
		if (updateAdapter != null)
		{
			new Handler().post(new NotifyRunnable(this));
		}
	}

	/**
	 * Builds a new adapter on each call, so rows rebind from the current update list; setup must
	 * already have found the list view.
	 */
	public void loadData()
	{
		updateAdapter = new UpdateListAdapter(context, updateListView, UpdateListBean.getInstance().getUpdateItems(),
				this);
		updateListView.setAdapter(updateAdapter);
		// 更新总数
		setUpdateCount(updateAdapter.getCount());
		// 预加载图片
		ImagePreloadThread preloadThread = new ImagePreloadThread(handler, updateAdapter.getUrls(), 100);
		preloadThread.start();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The first show loads the data; later shows only redraw the existing adapter.
		if (updateAdapter == null)
		{
			loadData();
		}
		else
		{
			updateAdapter.notifyDataSetChanged();
		}
		Logger.error("onResume", "updatePage onShow");
		DataObserverRegistry.getInstance().registerListener(downloadListener);
	}

	

	@Override
	public void onPause()
	{
		Logger.error("onResume", "updatePage onHide");
		DataObserverRegistry.getInstance().unregisterListener(downloadListener);
		super.onPause();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Logger.error(TAG, "onResume");
		DataObserverRegistry.getInstance().registerListener(downloadListener);
		UpdateListenerHub.getInstance().addListener(this);
	}

	@Override
	public void onStop()
	{
		Logger.error(TAG, "onPause");
		DataObserverRegistry.getInstance().unregisterListener(downloadListener);
		UpdateListenerHub.getInstance().removeListener(this);
		super.onStop();
	}
	
	/**
	 * Flips a clicked button: running (3) becomes 4, complete (5) stays unchanged, and any other
	 * state becomes 3.
	 */
	private void updateButtonState(ProgressButton button, int state)
	{
		if (state == 3)
		{
			button.setStates(4);
		}
		else if (state != 5)
		{
			button.setStates(3);
		}
	}

	

	/**
	 * Counts rows whose AppInfo state is 3; a missing adapter or list counts as 0.
	 */
	private int countDownloading()
	{
		int count = 0;
		if (updateAdapter != null)
		{
			ArrayList<AppInfoHolder> appList = updateAdapter.getItems();
			if (appList != null)
			{
				for (AppInfoHolder holder : appList)
				{
					if (holder.appInfo != null && holder.appInfo.state == 3)
						count++;
				}
			}
		}
		return count;
	}

	/**
	 * True when every row is in state 3. An empty list also gives true, since 0 equals 0, while a
	 * missing adapter gives false.
	 */
	public boolean allDownloading()
	{
		if (updateAdapter != null && updateAdapter.getCount() == countDownloading())
		{
			return true;
		}
		return false;
	}

	private void findListView()
	{
		updateListView = (ListView) findView(R.id.appmanager_updata_list);
	}

	@Override
	public void onClick(View v)
	{
		// The tag is the AppInfo set on the download button in UpdateListAdapter.getView, so only
		// those buttons can use this listener.
		AppInfo appBean = (AppInfo) v.getTag();
		if (WifiDownloadGuard.checkWifiDownloadApp(context, appBean))
		{
			// The status is rechecked before updateButtonState reads appBean.state.
			AppStateChecker.checkAppStatus(appBean);
			ProgressButton button = (ProgressButton) v;
			updateButtonState(button, appBean.state);
			DownloadLauncher.dispatchAction(context, appBean, "可更新列表页");
		}
	}
	
}
