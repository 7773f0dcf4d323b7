/*
 * Encrypted request with act 2011 and flag 2 that sends a version string with the common device
 * parameters.
 */
package com.norvania.dianjinbibei.request;

import com.norvania.dianjinbibei.cache.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionInfoRequest extends SecureServiceRequest {

    String version;

    public AppVersionInfoRequest(String version) {
        setAct((short) 2011);
        setFlag((byte) 2);
        setVersion(version);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    protected byte[] buildBody(JSONObject object) {
        try {
            // org.json drops a key put with a null value, so a null version leaves the field out;
            // the logged JSON is the plaintext before encryption.
            object.put("version", version);
            Logger.error("GetAppVersionInfoRequest", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString().getBytes();
    }

}
