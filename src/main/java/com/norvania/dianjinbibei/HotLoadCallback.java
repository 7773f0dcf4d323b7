package com.norvania.dianjinbibei;

import com.norvania.dianjinbibei.adapter.GalleryAdapter;
import com.norvania.dianjinbibei.bean.BannerBean;
import com.norvania.dianjinbibei.callback.ResponseListener;
import com.norvania.dianjinbibei.cache.ImagePreloadThread;
import com.norvania.dianjinbibei.cache.Logger;

import java.util.ArrayList;

class HotLoadCallback implements ResponseListener {

  final HotActivity activity;

  HotLoadCallback(HotActivity activity) {
    this.activity = activity;
  }

  @Override public void onResult(int code, Object obj) {
    if (code == 0) {
      @SuppressWarnings("unchecked") ArrayList<BannerBean> getBannerResp = (ArrayList<BannerBean>) obj;
      if (getBannerResp != null) {
        Logger.info(getBannerResp.toString());
        activity.helper = new GalleryAdapter(activity, getBannerResp);
        activity.gallery.setAdapter(activity.helper);
        // Integer division comes first: 5 banners give 5 / 2 * 1000 = 2000, and one banner gives
        // 0.
        activity.gallery.setSelection(getBannerResp.size() / 2 * 1000);
        activity.indicator.setCount(activity.helper.getSize());

        int size = getBannerResp.size();
        String[] bannerUrls = new String[size];
        for (int i = 0; i < size; i++) {
          bannerUrls[i] = getBannerResp.get(i).imageUrl;
        }
        // Tagged REQUEST_CODE_LIST, which HotRefreshHandler answers by refreshing helper.
        ImagePreloadThread loadImageThread = new ImagePreloadThread(activity.handler, bannerUrls, HotActivity.REQUEST_CODE_LIST);
        loadImageThread.start();
        // The album list is requested only after banners load; the return skips the failure view.
        activity.loadBoutique(0);
        return;
      }
    }
    activity.showLoadFailed();
  }
}
