/*
 * Turns a string response into an UpdateListBean with UpdateListBean.parse and hands it to the
 * ResponseListener together with the unchanged result code.
 */
package com.norvania.dianjinbibei.callback;

import com.norvania.dianjinbibei.bean.UpdateListBean;

class UpdateListBeanCallback extends StringResponseHandler {
    private final ResponseListener callback;

    UpdateListBeanCallback(ResponseListener callback){
        this.callback = callback;
    }
    @Override
    public void onResult(int resultCode, String result) {
    	UpdateListBean list = UpdateListBean.parse(result);
        callback.onResult(resultCode, list);
    }
}
