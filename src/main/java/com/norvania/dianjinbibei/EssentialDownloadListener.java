/*
 * Download callbacks for EssentialActivity that react only when a task ends: completion sets the
 * app matching the key to status 5 and failure to status 1, the states EssentialSectionAdapter
 * labels install and download. Progress, start and cancel are ignored.
 */
package com.norvania.dianjinbibei;

import com.norvania.dianjinbibei.appmanager.download.AbstractDownloadListener;
import com.norvania.dianjinbibei.cache.Logger;

class EssentialDownloadListener extends AbstractDownloadListener {

  final EssentialActivity activity;

  EssentialDownloadListener(EssentialActivity activity) {
    this.activity = activity;
  }

  @Override public void updateProgress(String key, float progress, long totalBytes) {
  }

  @Override public void showRunning(String key) {
  }

  @Override public void cancelTask(String key) {
  }

  @Override public void completeTask(String key) {
    // The key is compared with AppInfo.downloadUrl inside updateAppStatus.
    activity.adapter.updateAppStatus(key, 5);
  }

  @Override public void failTask(String key) {
    Logger.error("onTaskError", "url=" + key);
    activity.adapter.updateAppStatus(key, 1);
  }
}
