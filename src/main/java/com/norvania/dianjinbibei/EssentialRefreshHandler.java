/*
 * Redraws EssentialActivity's section adapter on each message, whatever its what code.
 */
package com.norvania.dianjinbibei;

import android.os.Handler;
import android.os.Message;

class EssentialRefreshHandler extends Handler {

  final EssentialActivity activity;

  EssentialRefreshHandler(EssentialActivity activity) {
    this.activity = activity;
  }

  @Override public void handleMessage(Message msg) {
    super.handleMessage(msg);
    activity.adapter.notifyDataSetChanged();
  }
}
