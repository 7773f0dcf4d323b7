/*
 * Relays download-registry callbacks for DownloadPage to its adapter, which patches rows in place.
 * The page registers it only while shown. Each callback reads page.adapter, so the page's setup
 * must have run first.
 */
package com.norvania.dianjinbibei.appmanager;

import android.content.Context;

import com.norvania.dianjinbibei.appmanager.download.AbstractDownloadListener;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.cache.Logger;

/**
 * Maps download callbacks onto adapter status codes: showRunning sends 3, completion sends 5 (full
 * rebuild), and failure or cancel sends 4 through onDownloadPause. Every argument is matched
 * against task URLs.
 */
class DownloadTaskListener extends AbstractDownloadListener {
    final DownloadPage page;

    DownloadTaskListener(DownloadPage page) {
        this.page = page;
    }

    @Override
    public void showInstallNotice(Context context, String appName, String title) {
            super.showInstallNotice(context, appName, title);
    }

    @Override
    public void cancelTask(String url) {
        // A cancel is handled exactly like a pause: the row shows the resume control and the list
        // is saved.
        onDownloadPause(url);
    }

    @Override
    public void updateProgress(String url, float progress, long totalSize) {
        Logger.error("onDownload", "percentage="+progress+"----url="+url);
        // Progress changes only the bar and the remaining-size text, not the stored state.
        page.adapter.updateProgress(url, progress, totalSize);
    }

    @Override
    public void completeTask(String url) {
        Logger.error("onDownload", "onTaskComplete-------url="+url);
        page.adapter.updateDownloadStatus(url, 5);
    }

    @Override
    public void failTask(String url) {
        Logger.error("onDownload", "onTaskError----url="+url);
        onDownloadPause(url);
    }

    @Override
    public void showRunning(String url) {
        Logger.error("onDownload", "onTaskAdd-------url="+url);
        page.adapter.updateDownloadStatus(url, 3);
    }
    /**
     * Saving here keeps the stored task list in step after pauses, failures and cancels alike.
     */
    public void onDownloadPause(String url) {
        Logger.error("onDownload", "onDownloadPause----url="+url);
        page.adapter.updateDownloadStatus(url, 4);
        DownloadManager.save();
    }
};
