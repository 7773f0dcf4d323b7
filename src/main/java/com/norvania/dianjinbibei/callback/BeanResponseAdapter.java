package com.norvania.dianjinbibei.callback;

import com.norvania.dianjinbibei.bean.CategoryListBean;

/**
 * Wraps a ResponseListener: parse raw string as categorylist bean, and invoke
 * the listener.
 */
class BeanResponseAdapter extends StringResponseHandler {
    private final ResponseListener listener;

    /**
     * listener must be non-null, since onResult calls it without a check.
     */
    BeanResponseAdapter(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int responseCode, String responseString) {
        // Parsed before forwarding, so the listener gets a CategoryListBean and never the raw
        // string.
        CategoryListBean bean = CategoryListBean.parse(responseString);
        listener.onResult(responseCode, bean);
    }
}
