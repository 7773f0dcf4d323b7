/*
 * SimpleServiceRequest with act 213 and flag 0; the body is the JSON object's text in the platform
 * default charset.
 */
package com.norvania.dianjinbibei.request;

import org.json.JSONObject;

public class BannerListRequest extends SimpleServiceRequest {

    public BannerListRequest() {
        setAct((short) 213);
        setFlag((byte) 0);
    }

    @Override
    protected byte[] buildBody(JSONObject object) {
        return object.toString().getBytes();
    }
}
