/*
 * Handles the essential apps response for EssentialActivity: it hides progress, and on code 0
 * shows the list and, when data arrived, swaps it into the section adapter, redraws and starts
 * icon preloading tagged with refreshTaskId. On any other code it turns off load-more, hides the
 * list and shows the failed view. A success with a null body leaves the list visible but
 * unchanged.
 */
package com.norvania.dianjinbibei;

import android.view.View;

import com.norvania.dianjinbibei.bean.EssentialAppsBean;
import com.norvania.dianjinbibei.callback.ResponseListener;
import com.norvania.dianjinbibei.cache.ImagePreloadThread;

class EssentialLoadCallback implements ResponseListener {

  final EssentialActivity activity;

  EssentialLoadCallback(EssentialActivity activity) {
    this.activity = activity;
  }

  @Override public void onResult(int code, Object obj) {
    activity.hideProgress();
    if (code == 0) {
      activity.listView.setVisibility(View.VISIBLE);
      EssentialAppsBean essentialAppsBean = (EssentialAppsBean) obj;
      if (essentialAppsBean != null) {
        activity.adapter.setData(essentialAppsBean);
        activity.adapter.notifyDataSetChanged();
        ImagePreloadThread loadImageThread = new ImagePreloadThread(activity.handler, essentialAppsBean.getAppIcons(), EssentialActivity.refreshTaskId);
        loadImageThread.start();
      }
    } else {
      activity.listView.setLoadMoreEnable(false);
      activity.listView.setVisibility(View.GONE);
      activity.showLoadFailed();
    }
  }
}
