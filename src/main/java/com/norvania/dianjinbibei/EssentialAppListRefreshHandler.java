/*
 * Redraws the activity's essential app list on every message, whatever its what code.
 */
package com.norvania.dianjinbibei;

import android.os.Handler;
import android.os.Message;

class EssentialAppListRefreshHandler extends Handler {

  final EssentialAppListActivity activity;

  EssentialAppListRefreshHandler(EssentialAppListActivity activity) {
    this.activity = activity;
  }

  @Override public void handleMessage(Message msg) {
    super.handleMessage(msg);
    activity.adapter.notifyDataSetChanged();
  }
}
