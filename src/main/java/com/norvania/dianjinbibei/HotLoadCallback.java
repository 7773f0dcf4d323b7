/*
 * Handles the banner response for HotActivity: on code 0 with a list it builds the gallery
 * adapter, positions the gallery, sizes the page indicator and starts preloading banner images,
 * then requests the first boutique page with loadBoutique(0). A non-zero code or a null list shows
 * the load-failed view, and no boutique load starts.
 */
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
      @SuppressWarnings("unchecked") ArrayList<BannerBean> banners = (ArrayList<BannerBean>) obj;
      if (banners != null) {
        Logger.info(banners.toString());
        activity.galleryAdapter = new GalleryAdapter(activity, banners);
        activity.gallery.setAdapter(activity.galleryAdapter);
        // Starts the gallery far from position 0: 4 banners give 4/2*1000 = 2000, and integer
        // division makes 5 banners give 2000 too.
        activity.gallery.setSelection(banners.size() / 2 * 1000);
        // The indicator count comes from galleryAdapter.getSize, not getCount.
        activity.indicator.setCount(activity.galleryAdapter.getSize());

        int size = banners.size();
        String[] bannerUrls = new String[size];
        for (int i = 0; i < size; i++) {
          bannerUrls[i] = banners.get(i).imageUrl;
        }
        // Tagged REQUEST_CODE_BANNER, which HotRefreshHandler answers by refreshing galleryAdapter.
        ImagePreloadThread loadImageThread = new ImagePreloadThread(activity.handler, bannerUrls, HotActivity.REQUEST_CODE_BANNER);
        loadImageThread.start();
        // The boutique list loads only after the banners have succeeded.
        activity.loadBoutique(0);
        return;
      }
    }
    activity.showLoadFailed();
  }
}
