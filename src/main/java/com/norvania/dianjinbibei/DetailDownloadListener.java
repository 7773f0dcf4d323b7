/*
 * Keeps DetailActivity's action bar in step with download events for the app on screen. Every
 * callback ignores URLs other than appInfo.downloadUrl and does nothing while appInfo is null; url
 * itself must be non-null because equals is called on it. Cancel and failure share updateStatus,
 * which also saves the download list; running and completion only change the state.
 */
package com.norvania.dianjinbibei;

import com.norvania.dianjinbibei.appmanager.download.AbstractDownloadListener;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.cache.Logger;

class DetailDownloadListener extends AbstractDownloadListener {
    final DetailActivity activity;

    DetailDownloadListener(DetailActivity activity) {
        this.activity = activity;
    }

    private void updateStatus(String url) {
        if (activity.appInfo != null && url.equals(activity.appInfo.downloadUrl)) {
            // State 4 makes the next dispatchAction tap resume the task with startTask.
            activity.appInfo.state = 4;
            DownloadManager.save();
            activity.actionBar.refreshActionBar();
        }
    }

    @Override
    public void cancelTask(String url) {
        updateStatus(url);
    }

    @Override
    public void updateProgress(String url, float percent, long speed) {
        if (activity.appInfo != null && url.equals(activity.appInfo.downloadUrl)) {
            activity.actionBar.setProgress(percent);
        }
    }

    @Override
    public void completeTask(String url) {
        Logger.error("onUpdateProgress", "onTaskComplete----url=" + url);
        if (activity.appInfo != null && url.equals(activity.appInfo.downloadUrl)) {
            // State 5 makes the next dispatchAction tap install the app.
            activity.appInfo.state = 5;
            activity.actionBar.refreshActionBar();
        }
    }

    @Override
    public void failTask(String url) {
        updateStatus(url);
    }

    @Override
    public void showRunning(String url) {
        if (activity.appInfo != null && url.equals(activity.appInfo.downloadUrl)) {
            activity.appInfo.state = 3;
            activity.actionBar.refreshActionBar();
        }
    }
}
