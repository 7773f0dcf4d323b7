/*
 * Confirms cancelling an in-progress download. On the dialog's positive button it removes the URL
 * from the download registry, drops the task from DownloadManager and saves the list, refreshes
 * the page's adapter, and then deletes the cached file for that URL.
 */
package com.norvania.dianjinbibei.appmanager;

import android.content.DialogInterface;

import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.appmanager.download.DownloadTask;
import com.norvania.dianjinbibei.cache.CacheFileUtil;
import com.norvania.downloader.core.DataObserverRegistry;

class CancelDownloadListener
  implements DialogInterface.OnClickListener
{
  private final DownloadTask bean;

  CancelDownloadListener(DownloadPage page, DownloadTask bean)
  {
      this.page = page;
    this.bean = bean;
  }

  public void onClick(DialogInterface dialog, int which)
  {
      DataObserverRegistry.getInstance().deleteDownload(this.page.context, this.bean.getUrl());
    DownloadManager.getInstance().deleteTask(this.bean);
    DownloadManager.save();
    page.adapter.notifyDataSetChanged();
    CacheFileUtil.deleteCacheFile(this.page.context, this.bean.getUrl());
  }

final DownloadPage page;
}
