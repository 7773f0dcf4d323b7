/*
 * Dispatches clicks on the app detail action bar by view id, acting on the bar's app data, context
 * and previous-activity tag. The download and update buttons share one path, while install and
 * launch go to AppControl. The stop and switch buttons change the download through
 * DataObserverRegistry and then redraw the bar with refreshActionBar(). Clicks on any other id do
 * nothing.
 */
package com.norvania.dianjinbibei.widget;

import android.view.View;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.DownloadLauncher;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.appmanager.AppControl;
import com.norvania.dianjinbibei.appmanager.WifiDownloadGuard;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.cache.CacheFileUtil;

class DetailActionBarClickListener implements View.OnClickListener {
	final DetailActionBar bar;

	DetailActionBarClickListener(DetailActionBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_but:
		case R.id.update_but:
			// Nothing happens unless the Wi-Fi guard approves this app, and the status check
			// refreshes bar.data before the dispatch reads it.
			if (WifiDownloadGuard.checkWifiDownloadApp(bar.context, bar.data)) {
				AppStateChecker.checkAppStatus(bar.data);
				DownloadLauncher.dispatchAction(bar.context, bar.data,
						bar.previousActivityTag);
			}
			break;
		case R.id.install_but:
			AppControl.installApp(bar.data);
			break;
		case R.id.uninstall_but:
			AppControl.launchApp(bar.data.identifier);
			break;
		case R.id.detail_download_stop:
			// Stop drops the task and saves the manager before pausing by URL, then redraws the
			// bar, and deletes the cached file for that URL last.
			DownloadManager.getInstance().removeTaskByInfo(bar.data);
			DownloadManager.save();
			DataObserverRegistry.getInstance().pauseDownload(bar.context,
					bar.data.downloadUrl);
			bar.refreshActionBar();
			CacheFileUtil.deleteCacheFile(bar.context, bar.data.downloadUrl);
			break;
		case R.id.detail_download_switch:
			AppStateChecker.checkAppStatus(bar.data);
			// The status is refreshed first, so the state read here is current. State 3 (running)
			// pauses the download. Any other state resumes it, but only if the Wi-Fi check passes.
			boolean isStop = (bar.data.state == 3);
			if (isStop) {
				DataObserverRegistry
						.getInstance()
						.pauseDownloads(DianjinbibeiApplication.appContext,
								new String[] { bar.data.downloadUrl });
			} else {
				// If the Wi-Fi check fails the download is not started, but the bar is still
				// refreshed below.
				if (WifiDownloadGuard.checkWifiDownload(bar.context))
					DataObserverRegistry.getInstance().startDownload(
							DianjinbibeiApplication.appContext,
							bar.data.downloadUrl);
			}
			bar.refreshActionBar();
			break;
		}
	}
}
