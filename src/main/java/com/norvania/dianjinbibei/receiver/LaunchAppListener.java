/*
 * Last step of the post-install chain. When reportAppAction returns 0, it asks
 * PackageChangedReceiver to open the stored launcher activity; any other code ends the chain
 * silently.
 */
package com.norvania.dianjinbibei.receiver;

import android.content.Context;

import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.callback.ResponseListener;

/**
 * Desc:请求成功后启动已安装的应用
 */
class LaunchAppListener implements ResponseListener {

    final PackageChangedReceiver owner;
    Context context;
    String packageName;
    String activityName;

    public LaunchAppListener(PackageChangedReceiver owner, Context context, String packageName, String activityName, int responseCode) {
        this.owner = owner;
        this.context = context;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    @Override
    public void onResult(int responseCode, Object responseContent) {
        Logger.log(owner.tag, "EarnMoneyServiceListener#onResponse called,response code:" + responseCode);
        if (responseCode == 0) {
            // This starts the activity from a receiver context, which is why startLauncher adds
            // FLAG_ACTIVITY_NEW_TASK.
            this.owner.startLauncher(context, packageName, activityName);
        }

    }
}
