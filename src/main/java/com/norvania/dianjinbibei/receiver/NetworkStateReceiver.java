/*
 * Keeps the static DianjinbibeiApplication.ready flag in step with connectivity on every network
 * change broadcast. Listeners are told only when the network is lost.
 */
package com.norvania.dianjinbibei.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.UpdateListenerHub;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.cache.NetworkUtils;

/**
 * 网络状态变化时更新网络可用标志.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            DianjinbibeiApplication.ready = false;
            // 更新通知
            UpdateListenerHub.getInstance().notifyListeners("");
        } else {
            // Regaining the network sets the flag but notifies no listeners.
            DianjinbibeiApplication.ready = true;
        }
        Logger.error("NetWorkReceiver", "DianjinbibeiApplication.sIsNetWorkAvaliable=" + DianjinbibeiApplication.ready);
    }
}
