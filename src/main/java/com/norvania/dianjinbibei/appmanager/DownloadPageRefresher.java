package com.norvania.dianjinbibei.appmanager;

/**
 * Runnable posted by refreshList to refresh the list adapter.
 */
class DownloadPageRefresher
  implements Runnable
{
  final DownloadPage page;

  DownloadPageRefresher(DownloadPage paramDownloadPage)
  {
    this.page = paramDownloadPage;
  }

  public void run()
  {
    page.adapter.notifyDataSetChanged();
  }
}
