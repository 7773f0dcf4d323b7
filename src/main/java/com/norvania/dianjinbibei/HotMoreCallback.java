/*
 * Handles one page of the hot album list: it hides progress, and on code 0 with data merges the
 * page into the adapter's appList, redraws, preloads its icons under REQUEST_CODE_LIST and keeps
 * pull-to-load on only while fewer items are loaded than the reported total. On failure or null
 * data it shows the load-failed view if nothing is loaded yet, or else a toast plus stopLoadMore.
 */
package com.norvania.dianjinbibei;

import android.view.View;

import com.norvania.dianjinbibei.bean.AlbumBean;
import com.norvania.dianjinbibei.callback.ResponseListener;
import com.norvania.dianjinbibei.cache.ImagePreloadThread;
import com.norvania.dianjinbibei.cache.Logger;

class HotMoreCallback implements ResponseListener {

  final HotActivity activity;

  HotMoreCallback(HotActivity activity) {
    this.activity = activity;
  }

  @Override public void onResult(int code, Object obj) {
    activity.hideProgress();
    if (code == 0) {
      activity.listView.setVisibility(View.VISIBLE);
      AlbumBean albumBean = (AlbumBean) obj;
      if (albumBean != null) {
        Logger.info(albumBean.toString());
        activity.adapter.appList.merge(albumBean);
        activity.adapter.notifyDataSetChanged();

        ImagePreloadThread loadImageThread = new ImagePreloadThread(activity.handler, albumBean.getIcons(), HotActivity.REQUEST_CODE_LIST);
        loadImageThread.start();
        // Example: a reported total of 45 with 40 loaded after the merge keeps pull-to-load on; 45
        // loaded turns it off.
        if (activity.adapter.getCount() < albumBean.getCount()) {
          activity.listView.setPullLoadEnable(true);
        } else {
          activity.listView.setPullLoadEnable(false);
        }
        return;
      }
    }
    // A code 0 reply with a null body also lands here, after the list was made visible above.
    if (activity.adapter.getCount() == 0) {
      activity.listView.setVisibility(View.GONE);
      activity.showLoadFailed();
    } else {
      DianjinbibeiApplication.showToast(R.string.app_load_failed);
      activity.listView.stopLoadMore();
    }
  }
}
