/*
 * Parses the reply with AlbumBean.parse and passes it and the code to the listener. If the
 * listener is null, the reply is dropped unparsed.
 */
package com.norvania.dianjinbibei.callback;

import com.norvania.dianjinbibei.bean.AlbumBean;

class GuardedAlbumBeanCallback extends StringResponseHandler {
    private final ResponseListener callback;

    GuardedAlbumBeanCallback(ResponseListener callback){
        this.callback = callback;
    }
    @Override
    public void onResult(int resultCode, String result) {
        if(callback != null){
            AlbumBean list = AlbumBean.parse(result);
            callback.onResult(resultCode, list);
        }
    }
}
