/*
 * Running it redraws HotActivity's album list adapter only, never the banner gallery that
 * HotRefreshHandler can also refresh.
 */
package com.norvania.dianjinbibei;

class HotRefreshRunnable implements Runnable {

  final HotActivity activity;

  HotRefreshRunnable(HotActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.adapter.notifyDataSetChanged();
  }
}
