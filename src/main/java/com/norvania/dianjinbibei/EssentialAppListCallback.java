/*
 * Handles the essential app list response: it hides the loading indicator, and on code 0 with a
 * non-empty list hands the apps to the adapter, redraws, starts icon preloading with code 1 on the
 * activity's handler and shows the content. Any other code shows the failed view, while a success
 * with a null or empty list shows neither.
 */
package com.norvania.dianjinbibei;

import android.view.View;

import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.callback.ResponseListener;
import com.norvania.dianjinbibei.cache.ImagePreloadThread;

import java.util.ArrayList;

class EssentialAppListCallback implements ResponseListener {

  final EssentialAppListActivity activity;

  EssentialAppListCallback(EssentialAppListActivity activity) {
    this.activity = activity;
  }

  @Override public void onResult(int code, Object obj) {
    activity.hideLoading();
    if (code == 0) {
      @SuppressWarnings("unchecked") ArrayList<AppInfo> appList = (ArrayList<AppInfo>) obj;
      if (appList != null && appList.size() > 0) {
        activity.adapter.setApps(appList);
        activity.adapter.notifyDataSetChanged();
        // 预加载图片
        ImagePreloadThread loadImageThread = new ImagePreloadThread(activity.handler, activity.extractIconUrls(appList), 1);
        loadImageThread.start();
        activity.contentView.setVisibility(View.VISIBLE);
      }
    } else {
      activity.showFailedView();
    }
  }
}
