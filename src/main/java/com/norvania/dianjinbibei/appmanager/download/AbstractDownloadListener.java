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

    String tag = "AbstractDownloadListener";

    public abstract void updateProgress(String s, float v, long l);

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
    public void onTaskExist(Context context, String s) {
        Logger.error(tag, "onTaskExist----url=" + s);
    }

    /**
     * 任务重试
     */
    @Override
    public void onTaskRetry(Context context, String s, int i) {
        Logger.error(tag, "onTaskRetry----url=" + s);
    }

    /**
     * 下载发生错误
     */
    @Override
    public void onError(Context context, String s, int i, String s1) {
        failTask(s);
        Logger.error(tag, "onError----url=" + s);
    }

    /**
     * 任务被取消
     */
    @Override
    public void onTaskCancel(Context context, String s, long l, String s1) {
        cancelTask(s);
        Logger.error(tag, "onTaskCancel----url=" + s);
    }

    /**
     * 准备任务更新的通知
     */
    @Override
    public void onPrepareTaskUpdatedNotification(Context context, String s, Notification notification) {
        Logger.error(tag, "onPrepareTaskUpdatedNotification----url=" + s);
    }

    /**
     * 任务被删除
     */
    @Override
    public void onTaskDelete(Context context, String task, String s) {
        Logger.error(tag, "onTaskDelete----url=" + task);
        DownloadManager.getInstance()
                .deleteTask(DownloadManager.getInstance().findTask(task));
        DownloadManager.save();
        CacheFileUtil.deleteCacheFile(context, task);
    }

    /**
     * 更新下载进度
     */
    @Override
    public void onUpdateProgress(Context context, String url, String s1, float mProgress, long mSpeedInBytes,
            long mTotalSize, float mPercent, long mPassedTime) {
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
    public void onPrepareTaskCompletedNotification(Context context, String s, String s1, Notification notification) {
        Logger.error(tag, "onPrepareTaskCompletedNotification----url=" + s);
    }

    /**
     * 任务下载完成
     */
    @Override
    public void onCompleted(Context context, String s, String s1, String s2) {
        DownloadTask task = DownloadManager.getInstance().findTask(s);
        if (task != null) {
            task.markFinished();
            if (AppCachePreferences.getInstance(DianjinbibeiApplication.appContext)
                    .isAutoInstall()) {
                AppControl.installAppIfAllowed(task.info, true);
            }
        }
        completeTask(s);
        Logger.error(tag, "onCompleted----url=" + s);
    }

    public abstract void cancelTask(String s);

    public abstract void failTask(String s);

    /**
     * 任务已在等待中
     */
    @Override
    public void onTaskWaiting(String s, boolean recovered) {
        Logger.error(tag, "onTaskWaiting----url=" + s);
    }

    /**
     * 任务已经下载完毕
     */
    @Override
    public void onFileExist(Context context, String s, String s1) {
        onCompleted(context, s, "fileAlias", s1);
        Logger.error(tag, "onFileExist----url=" + s);
    }

    @Override
    public void onTaskPaused(Context context, String s, String s1) {
        pauseTask(s);
    }

    public abstract void pauseTask(String s);

    /**
     * 任务开始下载
     */
    @Override
    public void onTaskStart(Context context, String s, String s1) {
        Logger.error(tag, "onTaskStart----url=" + s);
        DownloadTask task = DownloadManager.getInstance().findTask(s);
        if (task != null) {
            AppControl.showInstallNotice(context, task.info.appName, "开始下载");
        }
    }

    /**
     * 等待列表中的任务被启动
     */
    @Override
    public void onWaitingTaskAutoStarted(String s) {
        Logger.error(tag, "onWaitingTaskAutoStarted----url=" + s);
    }

    public abstract void completeTask(String s);

    /**
     * 显示提示(通知栏滚动文字)
     */
    public void showInstallNotice(Context context, String appName, String text) {
        AppControl.showInstallNotice(context, appName, text);
    }
}
