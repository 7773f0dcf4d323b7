/*
 * Download callbacks for HotActivity that mirror task events into its adapter: progress is
 * forwarded, start sets status 3, completion sets 5, and cancel or failure both go through
 * markTaskStopped. Every event except start is also logged with its key.
 */
package com.norvania.dianjinbibei;

import com.norvania.dianjinbibei.appmanager.download.AbstractDownloadListener;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.cache.Logger;

class HotDownloadListener extends AbstractDownloadListener {

  final HotActivity activity;

  HotDownloadListener(HotActivity activity) {
    this.activity = activity;
  }

  /**
   * Status 4 is the state EssentialSectionAdapter labels resume; DownloadManager.save runs after
   * the adapter is updated, for both cancel and failure.
   */
  private void markTaskStopped(String key) {
    activity.adapter.updateState(key, 4);
    DownloadManager.save();
  }

  @Override public void updateProgress(String key, float progress, long totalBytes) {
    Logger.error("onUpdateProgress", "onTaskProgress----url=" + key + "----progress=" + progress);
    // The progress value is passed on as received; totalBytes is not used.
    activity.adapter.updateProgress(key, progress);
  }

  @Override public void showRunning(String key) {
    activity.adapter.updateState(key, 3);
  }

  @Override public void cancelTask(String key) {
    Logger.error("onUpdateProgress", "onTaskCancel----url=" + key);
    markTaskStopped(key);
  }

  @Override public void completeTask(String key) {
    Logger.error("onUpdateProgress", "onTaskComplete----url=" + key);
    activity.adapter.updateState(key, 5);
  }

  @Override public void failTask(String key) {
    Logger.error("onUpdateProgress", "onTaskError----url=" + key);
    markTaskStopped(key);
  }
}
