/*
 * Finishes loading on the handler's thread: it sets a new adapter on the page's list, hides the
 * loading overlay and shows the item count.
 */
package com.norvania.dianjinbibei.appmanager;

import android.os.Handler;
import android.os.Message;

class InstalledPageHandler extends Handler
{
  final InstalledAppPage page;

  InstalledPageHandler(InstalledAppPage page)
  {
    this.page = page;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    page.adapter = new InstalledAppAdapter(page.context, page);
    page.listView.setAdapter(page.adapter);
    page.hideLoading();
    page.updateInstalledCount(page.adapter.getCount());
  }
}
