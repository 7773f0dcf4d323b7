package com.norvania.dianjinbibei.appmanager;

import android.content.Context;

import com.norvania.dianjinbibei.appmanager.download.AbstractDownloadListener;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.cache.Logger;

/**
 * Maps download callbacks onto adapter status codes: pauseTask sends 3, completion sends 5 (full
 * rebuild), and failure or cancel sends 4 through onDownloadPause. Every argument is matched
 * against task URLs.
 */
class DownloadTaskListener extends AbstractDownloadListener {
    final DownloadPage page;

    DownloadTaskListener(DownloadPage page) {
        this.page = page;
    }

    @Override
    public void showInstallNotice(Context context, String packageName, String title) {
            super.showInstallNotice(context, packageName, title);
    }

    @Override
    public void cancelTask(String s) {
        onDownloadPause(s);
    }

    @Override
    public void updateProgress(String packageName, float progress, long size) {
        Logger.error("onDownload", "percentage="+progress+"----url="+packageName);
        page.adapter.updateProgress(packageName, progress, size);
    }

    @Override
    public void completeTask(String packageName) {
        Logger.error("onDownload", "onTaskComplete-------url="+packageName);
        page.adapter.updateDownloadStatus(packageName, 5);
    }

    @Override
    public void failTask(String packageName) {
        Logger.error("onDownload", "onTaskError----url="+packageName);
        onDownloadPause(packageName);
    }

    @Override
    public void pauseTask(String packageName) {
        Logger.error("onDownload", "onTaskAdd-------url="+packageName);
        page.adapter.updateDownloadStatus(packageName, 3);
    }
    /**
     * Besides marking the row, this saves DownloadManager state.
     */
    public void onDownloadPause(String packageName) {
        Logger.error("onDownload", "onDownloadPause----url="+packageName);
        page.adapter.updateDownloadStatus(packageName, 4);
        DownloadManager.save();
    }
};
