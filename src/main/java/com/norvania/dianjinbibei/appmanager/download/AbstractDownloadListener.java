/*
 * Adapts the downloader's DownloadListener callbacks to the app's task list: most callbacks only
 * log, while error, cancel, running and completion are forwarded to abstract hooks that a subclass
 * implements for its own screen. Progress and completion also update the matching DownloadTask,
 * found by URL through the DownloadManager singleton. Completion may also install the app when the
 * auto-install preference is on. Deletion removes the task, persists the list and clears the URL's
 * cache file, in that order.
 */
package com.norvania.dianjinbibei.appmanager.download;

import android.app.Notification;
import android.content.Context;

import com.norvania.downloader.core.DownloadListener;
import com.norvania.dianjinbibei.AppCachePreferences;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.appmanager.AppControl;
import com.norvania.dianjinbibei.cache.CacheFileUtil;
import com.norvania.dianjinbibei.cache.Logger;

public abstract class AbstractDownloadListener implements DownloadListener {

    /**
     * Log tag shared by every callback below.
     */
    String tag = "AbstractDownloadListener";

    /**
     * Subclass hook for progress; onUpdateProgress calls it with the raw values before the stored
     * task's progress is updated.
     */
    public abstract void updateProgress(String url, float progress, long totalSize);

    /**
     * 有空闲线程
     */
    @Override
    public void onHasFreeThread() {
        Logger.error(tag, "onHasFreeThread");
    }

    /**
     * 任务已经存在
     */
    @Override
    public void onTaskExist(Context context, String url) {
        Logger.error(tag, "onTaskExist----url=" + url);
    }

    /**
     * 任务重试
     */
    @Override
    public void onTaskRetry(Context context, String url, int retry) {
        Logger.error(tag, "onTaskRetry----url=" + url);
    }

    /**
     * 下载发生错误
     */
    @Override
    public void onError(Context context, String url, int code, String message) {
        // Failure is only handed to the subclass hook; the task stays in DownloadManager's list
        // and is not marked finished.
        failTask(url);
        Logger.error(tag, "onError----url=" + url);
    }

    /**
     * 任务被取消
     */
    @Override
    public void onTaskCancel(Context context, String url, long bytes, String path) {
        // Cancellation only notifies the subclass; unlike onTaskDelete, the task is not removed
        // from the list here.
        cancelTask(url);
        Logger.error(tag, "onTaskCancel----url=" + url);
    }

    /**
     * 准备任务更新的通知
     */
    @Override
    public void onPrepareTaskUpdatedNotification(Context context, String url, Notification notification) {
        Logger.error(tag, "onPrepareTaskUpdatedNotification----url=" + url);
    }

    /**
     * 任务被删除
     */
    @Override
    public void onTaskDelete(Context context, String url, String path) {
        Logger.error(tag, "onTaskDelete----url=" + url);
        // findTask returns null for an untracked URL; deleteTask then removes nothing but still
        // broadcasts. save() follows because deleteTask does not persist the list itself.
        DownloadManager.getInstance()
                .deleteTask(DownloadManager.getInstance().findTask(url));
        DownloadManager.save();
        CacheFileUtil.deleteCacheFile(context, url);
    }

    /**
     * 更新下载进度
     */
    @Override
    public void onUpdateProgress(Context context, String url, String path, float mProgress, long mSpeedInBytes,
            long mTotalSize, float mPercent, long mPassedTime) {
        // The hook gets the fresh progress first; the stored task's progress, read later through
        // getProgress, changes only while the URL is still tracked.
        updateProgress(url, mProgress, mTotalSize);
        DownloadTask task = DownloadManager.getInstance().findTask(url);
        if (task != null) {
            task.setProgress(mProgress);
        }
        Logger.error(tag, "onUpdateProgress----url=" + url);
    }

    /**
     * 准备任务完成的通知
     */
    @Override
    public void onPrepareTaskCompletedNotification(Context context, String url, String path, Notification notification) {
        Logger.error(tag, "onPrepareTaskCompletedNotification----url=" + url);
    }

    /**
     * 任务下载完成
     */
    @Override
    public void onCompleted(Context context, String url, String fileAlias, String path) {
        DownloadTask task = DownloadManager.getInstance().findTask(url);
        if (task != null) {
            // markFinished saves the whole list and broadcasts, so the finished flag survives a
            // restart.
            task.markFinished();
            // Install is tried only for a tracked task and only when the auto-install switch from
            // the settings dialog is on.
            if (AppCachePreferences.getInstance(DianjinbibeiApplication.appContext)
                    .isAutoInstall()) {
                AppControl.installAppIfAllowed(task.info, true);
            }
        }
        // completeTask runs even when no tracked task matches the URL, so the subclass hears of
        // every completion.
        completeTask(url);
        Logger.error(tag, "onCompleted----url=" + url);
    }

    public abstract void cancelTask(String url);

    public abstract void failTask(String url);

    /**
     * 任务已在等待中
     */
    @Override
    public void onTaskWaiting(String url, boolean recovered) {
        Logger.error(tag, "onTaskWaiting----url=" + url);
    }

    /**
     * 任务已经下载完毕
     */
    @Override
    public void onFileExist(Context context, String url, String path) {
        // A file already on disk is treated as a fresh completion, so it is marked finished and
        // may be auto-installed; the alias passed is the literal "fileAlias".
        onCompleted(context, url, "fileAlias", path);
        Logger.error(tag, "onFileExist----url=" + url);
    }

    @Override
    public void onTaskRunning(Context context, String url, String path) {
        // Unlike the other callbacks this one does not log; it only calls the subclass hook.
        showRunning(url);
    }

    public abstract void showRunning(String url);

    /**
     * 任务开始下载
     */
    @Override
    public void onTaskStart(Context context, String url, String path) {
        Logger.error(tag, "onTaskStart----url=" + url);
        DownloadTask task = DownloadManager.getInstance().findTask(url);
        // findTask only returns tasks whose info is non-null, so task.info.appName can be read
        // here; untracked URLs show no notice.
        if (task != null) {
            AppControl.showInstallNotice(context, task.info.appName, "开始下载");
        }
    }

    /**
     * 等待列表中的任务被启动
     */
    @Override
    public void onWaitingTaskAutoStarted(String url) {
        Logger.error(tag, "onWaitingTaskAutoStarted----url=" + url);
    }

    public abstract void completeTask(String url);

    /**
     * 显示提示(通知栏滚动文字)
     */
    public void showInstallNotice(Context context, String appName, String text) {
        // Delegates to AppControl with the caller's context; onTaskStart calls AppControl directly
        // rather than through this method.
        AppControl.showInstallNotice(context, appName, text);
    }
}
