/*
 * Plain-text request with act 206 and flag 0 that sends the appAvId given to the constructor,
 * alongside the common os and channel fields.
 */
package com.norvania.dianjinbibei.request;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAvailableVersionRequest extends SimpleServiceRequest {

    private int appAvId;

    public AppAvailableVersionRequest(int appAvId) {
        setAct((short) 206);
        setFlag((byte) 0);
        this.appAvId = appAvId;
    }

    @Override
    protected byte[] buildBody(JSONObject object) {
        try {
            object.put("appAvId", appAvId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString().getBytes();
    }

}
