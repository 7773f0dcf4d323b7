/*
 * Running it redraws EssentialActivity's section adapter, the same effect as
 * EssentialRefreshHandler.
 */
package com.norvania.dianjinbibei;

class EssentialRefreshRunnable implements Runnable {

  final EssentialActivity activity;

  EssentialRefreshRunnable(EssentialActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.adapter.notifyDataSetChanged();
  }
}
