package com.norvania.dianjinbibei.appmanager;

import java.util.Timer;

import com.norvania.dianjinbibei.bean.OnLoadedListener;

class AppInfoLoadListener
  implements OnLoadedListener
{
  final InstalledAppPage page;

  AppInfoLoadListener(InstalledAppPage paramInstalledAppPage)
  {
    this.page = paramInstalledAppPage;
  }

  public void onLoaded()
  {
    // Waits 2000 ms on a new Timer thread before the page builds its list.
    new Timer().schedule(new DelayedRefreshTask(this), 2000L);
  }
}
