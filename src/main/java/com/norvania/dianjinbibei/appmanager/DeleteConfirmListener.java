/*
 * Handles the positive button of the delete-package dialog. It removes the URL from the download
 * registry and deletes the cached file, then drops the task from DownloadManager, saves, and
 * refreshes the adapter.
 */
package com.norvania.dianjinbibei.appmanager;

import android.content.DialogInterface;

import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.appmanager.download.DownloadTask;
import com.norvania.dianjinbibei.cache.CacheFileUtil;
import com.norvania.downloader.core.DataObserverRegistry;

class DeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final DownloadPage page;
  private final DownloadTask bean;

  DeleteConfirmListener(DownloadPage page, DownloadTask bean)
  {
    this.page = page;
    this.bean = bean;
  }

  public void onClick(DialogInterface dialog, int which)
  {
      DataObserverRegistry.getInstance().deleteDownload(page.context, this.bean.getUrl());
    CacheFileUtil.deleteCacheFile(page.context, this.bean.getUrl());
    DownloadManager.getInstance().deleteTask(this.bean);
    DownloadManager.save();
    // Runs after the task is deleted, so getGroupCount re-reads lists that no longer hold it.
    page.adapter.notifyDataSetChanged();
  }
}
