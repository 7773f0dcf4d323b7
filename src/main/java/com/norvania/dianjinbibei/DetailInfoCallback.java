/*
 * Hides the progress view and stores data as activity.appInfo even on failure, then shows the
 * failed view for a non-zero status or null data and binds the app otherwise.
 */
package com.norvania.dianjinbibei;

import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.callback.ResponseListener;
import com.norvania.dianjinbibei.cache.Logger;

class DetailInfoCallback implements ResponseListener {
    final DetailActivity activity;

    DetailInfoCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, Object data) {
        activity.hideProgress();
        // The cast runs before the status check, so data must be null or an AppInfo.
        activity.appInfo = (AppInfo) data;
        if (status != 0 || activity.appInfo == null) {
            activity.showLoadFailed();
        } else {
            Logger.info(activity.appInfo.toString());
            activity.bindApp(activity.appInfo);
        }
    }
}
