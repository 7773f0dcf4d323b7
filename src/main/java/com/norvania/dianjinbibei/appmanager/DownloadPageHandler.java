/*
 * Refreshes the download list on each message it handles, whatever the message holds; DownloadPage
 * hands it to ImagePreloadThread.
 */
package com.norvania.dianjinbibei.appmanager;

import android.os.Handler;
import android.os.Message;

class DownloadPageHandler extends Handler
{
  final DownloadPage page;

  DownloadPageHandler(DownloadPage page)
  {
    this.page = page;
  }

  public void handleMessage(Message message)
  {
    super.handleMessage(message);
      page.adapter.notifyDataSetChanged();
  }
}
