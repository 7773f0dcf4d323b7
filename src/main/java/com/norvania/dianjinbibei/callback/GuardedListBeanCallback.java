/*
 * Parses the reply with AppNameListBean.parse and passes it and the code to the listener. If the
 * listener is null, the reply is dropped unparsed.
 */
package com.norvania.dianjinbibei.callback;

import com.norvania.dianjinbibei.bean.AppNameListBean;

class GuardedListBeanCallback extends StringResponseHandler {
    private final ResponseListener callback;

    GuardedListBeanCallback(ResponseListener callback){
        this.callback = callback;
    }
    @Override
    public void onResult(int resultCode, String result) {
        if(callback != null){
            AppNameListBean list = AppNameListBean.parse(result);
            callback.onResult(resultCode, list);
        }
    }
}
