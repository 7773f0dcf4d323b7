/*
 * Parses the raw reply string with AlbumBean.parse, whatever the result code, and passes the bean
 * and the unchanged code to the wrapped listener.
 */
package com.norvania.dianjinbibei.callback;

import com.norvania.dianjinbibei.bean.AlbumBean;

class AlbumBeanCallback extends StringResponseHandler {
    private final ResponseListener callback;

    AlbumBeanCallback(ResponseListener callback){
        this.callback = callback;
    }
    @Override
    public void onResult(int resultCode, String result) {
        AlbumBean bean = AlbumBean.parse(result);
        callback.onResult(resultCode, bean);
    }
}
