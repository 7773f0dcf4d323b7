package com.norvania.dianjinbibei.appmanager;

import java.util.Timer;

import com.norvania.dianjinbibei.bean.OnLoadedListener;

class AppInfoLoadListener
  implements OnLoadedListener
{
  final InstalledAppPage page;
  // Cancelled by DelayedRefreshTask once it has run, which ends the Timer's thread.
  Timer timer;

  AppInfoLoadListener(InstalledAppPage page)
  {
    this.page = page;
  }

  public void onLoaded()
  {
    // Waits 2000 ms on a new Timer thread before the page builds its list.
    timer = new Timer();
    timer.schedule(new DelayedRefreshTask(this), 2000L);
  }
}
