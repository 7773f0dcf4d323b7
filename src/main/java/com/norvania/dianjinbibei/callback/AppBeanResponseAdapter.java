/*
 * Adapts a ResponseListener to the string-based handler: each raw response is logged, parsed into
 * an AppInfo and passed on with its response code.
 */
package com.norvania.dianjinbibei.callback;

import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.cache.Logger;

/**
 * Wraps a ResponseListener: parse raw string as AppInfo bean, and
 * invoke the listener.
 */
class AppBeanResponseAdapter extends StringResponseHandler {
    private final ResponseListener listener;

    AppBeanResponseAdapter(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int responseCode, String responseString) {
        // With no listener, the response is neither logged nor parsed.
        if (listener != null) {
            Logger.info("++" + responseString);
            AppInfo bean = AppInfo.parseAppInfo(responseString);
            listener.onResult(responseCode, bean);
        }
    }

}
