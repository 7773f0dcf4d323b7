/*
 * Hides the progress view and stores data as activity.appInfo; a non-zero status or null data
 * shows the failed view, otherwise the app goes through AppStateChecker.checkAppStatus, is logged
 * and is bound.
 */
package com.norvania.dianjinbibei;

import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.callback.ResponseListener;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.cache.Logger;

class DetailLoadCallback implements ResponseListener {
    final DetailActivity activity;

    DetailLoadCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, Object data) {
        activity.hideProgress();
        activity.appInfo = (AppInfo) data;
        if (status != 0 || activity.appInfo == null) {
            activity.showLoadFailed();
        } else {
            // Runs before bindApp, so binding sees appInfo after the check.
            AppStateChecker.checkAppStatus(activity.appInfo);
            Logger.info(activity.appInfo.toString());
            activity.bindApp(activity.appInfo);
        }
    }
}
