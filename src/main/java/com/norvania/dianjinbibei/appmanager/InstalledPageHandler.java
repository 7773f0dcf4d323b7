package com.norvania.dianjinbibei.appmanager;

import android.os.Handler;
import android.os.Message;

class InstalledPageHandler extends Handler
{
  final InstalledAppPage page;

  InstalledPageHandler(InstalledAppPage paramInstalledAppPage)
  {
    this.page = paramInstalledAppPage;
  }

  /**
   * Builds a fresh adapter on every message, replacing the previous one, then hides the loading
   * indicator and shows the adapter's count.
   */
  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    page.adapter = new InstalledAppAdapter(page.context, page);
    page.listView.setAdapter(page.adapter);
    page.hideLoading();
    page.updateInstalledCount(page.adapter.getCount());
  }
}
