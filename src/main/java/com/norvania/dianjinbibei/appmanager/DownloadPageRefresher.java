/*
 * Posted by refreshList to redraw the download list after the current callback.
 */
package com.norvania.dianjinbibei.appmanager;

class DownloadPageRefresher
  implements Runnable
{
  final DownloadPage page;

  DownloadPageRefresher(DownloadPage page)
  {
    this.page = page;
  }

  public void run()
  {
    page.adapter.notifyDataSetChanged();
  }
}
