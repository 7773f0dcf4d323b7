/*
 * SecureServiceRequest with act 0x7d3 and flag 2 that sends one field, app_id, in its JSON body;
 * appId is 0 until setAppId runs.
 */
package com.norvania.dianjinbibei.request;

import com.norvania.dianjinbibei.cache.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportInstallCompleteRequest extends SecureServiceRequest {

    private int appId;
    private final String requestName = "ReportInstallCompleteRequest";

    public ReportInstallCompleteRequest() {

        setAct((short) 0x7d3);
        setFlag((byte) 0x2);
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    @Override
    protected byte[] buildBody(JSONObject jsonObject) {
        // If put throws, the exception is printed and the body goes out without app_id.
        try {
            jsonObject.put("app_id", appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.error(requestName, "requsetBody=" + jsonObject.toString());
        return jsonObject.toString().getBytes();
    }

}
