/*
 * Forwards download events to the search page's result adapter by URI. Running sets state 3,
 * completion sets 5, and both cancel and failure set 4, with progress values reported in between.
 * Every update is skipped while the page has no adapter yet.
 */
package com.norvania.dianjinbibei.search;

import com.norvania.dianjinbibei.appmanager.download.AbstractDownloadListener;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.cache.Logger;

class DownloadProgressListener extends AbstractDownloadListener{

	final SearchPage page;
	
	DownloadProgressListener(SearchPage page){
		this.page = page;
	}
	
	/**
	 * Shared by cancel and failure; the download manager is saved only when the adapter exists.
	 */
	private void markFailed(String uri){
		if (page.resultAdapter != null) {
			page.resultAdapter.updateState(uri, 4);
			DownloadManager.save();
		}
	}
	
	@Override
	public void cancelTask(String uri) {
		Logger.error("onUpdateProgress", "onTaskCancel----url="+uri);
		markFailed(uri);
	}

	@Override
	public void updateProgress(String uri, float progress, long totalSize) {
		// Progress is logged and forwarded without changing any state code.
		Logger.error("onUpdateProgress", "onTaskProgress----url="+uri+"----progress="+progress);
		if (page.resultAdapter != null) {
			page.resultAdapter.updateProgress(uri, progress);
		}
	}

	@Override
	public void completeTask(String uri) {
		Logger.error("onUpdateProgress", "onTaskComplete----url="+uri);
		if (page.resultAdapter != null) {
			page.resultAdapter.updateState(uri, 5);
		}
	}

	@Override
	public void failTask(String uri) {
		Logger.error("onUpdateProgress", "onTaskError----url="+uri);
		markFailed(uri);
	}

	@Override
	public void showRunning(String uri) {
		if (page.resultAdapter != null) {
			page.resultAdapter.updateState(uri, 3);
		}
	}

}
