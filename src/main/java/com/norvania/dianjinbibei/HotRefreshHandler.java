package com.norvania.dianjinbibei;

import android.os.Handler;
import android.os.Message;

class HotRefreshHandler extends Handler {

  final HotActivity activity;

  HotRefreshHandler(HotActivity activity) {
    this.activity = activity;
  }

  @Override public void handleMessage(Message msg) {
    super.handleMessage(msg);
    // REQUEST_CODE_BANNER refreshes the banner gallery adapter and REQUEST_CODE_LIST refreshes the
    // album list; other codes are ignored.
    if (msg.what == HotActivity.REQUEST_CODE_BANNER) {
      activity.galleryAdapter.notifyDataSetChanged();
    } else if (msg.what == HotActivity.REQUEST_CODE_LIST) {
      activity.adapter.notifyDataSetChanged();
    }
  }
}
