/*
 * First step of the post-install reward chain started by PackageChangedReceiver.launchApp. It
 * receives the reportInstallComplete result, and on success sends reportAppAction for the same
 * appId. It hands the package and activity names on to a LaunchAppListener, which may open the
 * app.
 */
package com.norvania.dianjinbibei.receiver;

import android.content.Context;

import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.callback.ApiRequests;
import com.norvania.dianjinbibei.callback.ResponseListener;

/**
 *
 * Desc:安装完成请求成功后，继续发起请求，成功后启动应用
 */
public class InstallCompleteListener implements ResponseListener {

    /**
     * owner supplies the log tag and is passed on so the next listener can call startLauncher.
     */
    final PackageChangedReceiver owner;
    private Context context;
    private String packageName;
    private String activityName;
    /**
     * Only appId is used here. The package and activity names are just carried forward.
     */
    private int appId;

    public InstallCompleteListener(PackageChangedReceiver owner, Context context, String packageName, String activityName,
                                   int appId) {
        this.owner = owner;
        this.context = context;
        this.packageName = packageName;
        this.activityName = activityName;
        this.appId = appId;
    }

    @Override
    public void onResult(int responseCode, Object responseContent) {
        Logger.log(owner.tag, "InstallCompleteListener#onResponse called,response code is:" + responseCode);
        // Second step: a 0 from reportInstallComplete triggers reportAppAction for the same appId;
        // any other code ends the chain and the app is not opened.
        if (responseCode == 0) {
            ApiRequests.reportAppAction(appId, new LaunchAppListener(owner, context, packageName, activityName,responseCode));
        }

    }
}
