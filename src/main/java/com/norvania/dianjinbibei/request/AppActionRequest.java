/*
 * Encrypted request with act 2004 and flag 2 whose body adds the app id and a fixed action of 1 to
 * the common device parameters.
 */
package com.norvania.dianjinbibei.request;

import org.json.JSONException;
import org.json.JSONObject;

public class AppActionRequest extends SecureServiceRequest {

    /**
     * Stays -1, and is sent as such, if setAppId is never called.
     */
    private int appId = -1;

    public AppActionRequest() {
        setAct((short) 2004);
        setFlag((byte) 2);
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    @Override
    protected byte[] buildBody(JSONObject object) {
        try {
            object.put("app_id", appId);
            object.put("action", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString().getBytes();
    }

}
