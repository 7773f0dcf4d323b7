/*
 * Forwards download events for the update list to the page's adapter as button states: 3 while
 * running, 5 when complete, and 4 when cancelled or failed.
 */
package com.norvania.dianjinbibei.appmanager;

import com.norvania.dianjinbibei.appmanager.download.AbstractDownloadListener;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.cache.Logger;

class UpdateDownloadListener extends AbstractDownloadListener
{
	final UpdatePage page;

	UpdateDownloadListener(UpdatePage page)
	{
		super();
		this.page = page;
	}

	/**
	 * Cancel and fail share this path: the row is set to state 4 and DownloadManager.save is
	 * called, which the progress and completion events do not do.
	 */
	private void markStopped(String url)
	{
		Logger.error("UpdatePage", "onPause----url=" + url);
		page.updateAdapter.updateState(url, 4);
		DownloadManager.save();
	}

	@Override
	public void cancelTask(String url)
	{
		markStopped(url);
	}

	@Override
	public void updateProgress(String url, float progress, long totalSize)
	{
		Logger.error("UpdatePage", "onTaskProgress----url=" + url + "-----progress=" + progress);
		page.updateAdapter.updateProgress(url, progress, totalSize);
	}

	@Override
	public void completeTask(String url)
	{
		Logger.error("UpdatePage", "onTaskComplete----url=" + url);
		page.updateAdapter.updateState(url, 5);
	}

	@Override
	public void failTask(String url)
	{
		markStopped(url);
	}

	@Override
	public void showRunning(String url)
	{
		page.updateAdapter.updateState(url, 3);
	}
}
