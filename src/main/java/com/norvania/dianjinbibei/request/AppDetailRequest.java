/*
 * Encrypted request with act 2008 and flag 2 that adds the constructor's app id, under the key
 * app_id, to the common device parameters.
 */
package com.norvania.dianjinbibei.request;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDetailRequest extends SecureServiceRequest {

    private int appId;

    public AppDetailRequest(int appId) {
        setAct((short) 2008);
        setFlag((byte) 2);
        this.appId = appId;
    }

    @Override
    protected byte[] buildBody(JSONObject object) {
        try {
            object.put("app_id", appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString().getBytes();
    }

}
