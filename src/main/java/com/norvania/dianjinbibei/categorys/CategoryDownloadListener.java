/*
 * Passes download events for one CategoryPage to that page's list adapter, which updates the row
 * whose download URL matches. Progress goes straight to the row. Completion sets state 5 and a
 * running notice sets state 3. Cancel and failure share one path that sets state 4 and then calls
 * DownloadManager.save().
 */
package com.norvania.dianjinbibei.categorys;

import com.norvania.dianjinbibei.appmanager.download.AbstractDownloadListener;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.cache.Logger;

class CategoryDownloadListener extends AbstractDownloadListener {
	final CategoryPage page;

	CategoryDownloadListener(CategoryPage categoryPage) {
		super();
		page = categoryPage;
	}

	/**
	 * Cancel and failure both end here, so the row state changes before DownloadManager.save() is
	 * called.
	 */
	private void markStopped(String downloadUrl) {
		page.adapter
				.updateState(downloadUrl, 4);
		DownloadManager.save();
	}

	@Override
	public void cancelTask(String downloadUrl) {
		markStopped(downloadUrl);
	}

	@Override
	public void updateProgress(String downloadUrl, float progress, long totalSize) {
		Logger.error("category", (new StringBuilder("url=")).append(downloadUrl)
				.append("progress").append(progress).toString());
		page.adapter.updateProgress(downloadUrl, progress);
	}

	@Override
	public void completeTask(String downloadUrl) {
		page.adapter.updateState(downloadUrl, 5);
	}

	@Override
	public void failTask(String downloadUrl) {
		markStopped(downloadUrl);
	}

	@Override
	public void showRunning(String downloadUrl) {
		page.adapter.updateState(downloadUrl, 3);
	}
}
