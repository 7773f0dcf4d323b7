/*
 * A download listener that persists the download list through DownloadManager.save when a task is
 * cancelled or fails, and does nothing for progress, running or completion events. Both saving
 * callbacks ignore the url and save the whole list.
 */
package com.norvania.dianjinbibei.appmanager.download;

/**
 * Stays registered with the download engine for the whole process, so a download that finishes,
 * stops or fails while no page listens is still marked finished (onCompleted) and its progress
 * saved. It has no rows of its own to update.
 */
class TaskBookkeeper extends AbstractDownloadListener {

    @Override
    public void updateProgress(String url, float progress, long totalSize) {
        // the task's progress is set in onUpdateProgress
    }

    @Override
    public void showRunning(String url) {
        // no row to show as running
    }

    @Override
    public void cancelTask(String url) {
        DownloadManager.save();
    }

    @Override
    public void failTask(String url) {
        DownloadManager.save();
    }

    @Override
    public void completeTask(String url) {
        // onCompleted has marked the task finished and saved the list
    }
}
