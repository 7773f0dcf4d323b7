/*
 * Runs on the Timer's thread after the delay, signals the installed-app page's handler, then
 * cancels its own Timer.
 */
package com.norvania.dianjinbibei.appmanager;

import java.util.TimerTask;

class DelayedRefreshTask extends TimerTask
{
  DelayedRefreshTask(AppInfoLoadListener owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    owner.page.handler.sendEmptyMessage(0);
    owner.timer.cancel();
  }

    final AppInfoLoadListener owner;
}
