package com.norvania.downloader.core;

import android.app.Notification;
import android.content.Context;

/**
 * Download events of DataObserverRegistry, keyed by download URL. Every call arrives on the main
 * thread, once per registered listener.
 */
public interface DownloadListener {

    /** A download thread became free and nothing was waiting for it. */
    void onHasFreeThread();

    /** A start was asked for a URL that is already running or waiting. */
    void onTaskExist(Context context, String url);

    /** The transfer broke off and is tried again (retry counts from 1), from the partial file. */
    void onTaskRetry(Context context, String url, int retry);

    /** The download failed: code is the HTTP status, or a negative engine code. */
    void onError(Context context, String url, int code, String message);

    /** The download was stopped by the user; bytes are kept in path for a later resume. */
    void onTaskCancel(Context context, String url, long bytes, String path);

    /** The progress notification is about to be posted. */
    void onPrepareTaskUpdatedNotification(Context context, String url, Notification notification);

    /** The task was dropped from the engine. */
    void onTaskDelete(Context context, String url, String path);

    /**
     * progress is 0-100, speed in bytes per second, totalSize in bytes (-1 when unknown), percent
     * is progress as a fraction 0-1, passedTime the milliseconds since this run started.
     */
    void onUpdateProgress(Context context, String url, String path, float progress, long speed,
            long totalSize, float percent, long passedTime);

    /** The completion notification is about to be posted. */
    void onPrepareTaskCompletedNotification(Context context, String url, String path, Notification notification);

    /** The file is complete at path; fileAlias is its name. */
    void onCompleted(Context context, String url, String fileAlias, String path);

    /** No thread was free: the task waits in the queue. */
    void onTaskWaiting(String url, boolean recovered);

    /** A start was asked for a URL whose file is already complete at path. */
    void onFileExist(Context context, String url, String path);

    /** The task is running (its control shows pause). */
    void onTaskRunning(Context context, String url, String path);

    /** A run of the task began; path is the partial file. */
    void onTaskStart(Context context, String url, String path);

    /** A waiting task got a free thread and started. */
    void onWaitingTaskAutoStarted(String url);
}
