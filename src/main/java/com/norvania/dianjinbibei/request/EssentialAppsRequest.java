/*
 * SecureServiceRequest with flag 2 that adds the paging fields start and len to its JSON body;
 * this constructor sets no act. Both fields are 0 until their setters run.
 */
package com.norvania.dianjinbibei.request;

import com.norvania.dianjinbibei.cache.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EssentialAppsRequest extends SecureServiceRequest {
    String requestName = "GetListRequest";

    int start, length;

    public EssentialAppsRequest() {
        setFlag((byte) 2);
    }

    /**
     * 设置开始位置
     */
    public void setStart(int start){
        this.start = start;
    }
    @Override
    protected byte[] buildBody(JSONObject jsonObject) {
        // A JSONException is only printed, and the body is sent with whatever fields went in.
        try {
            jsonObject.put("start", start);
            jsonObject.put("len", length);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.error(requestName, "requsetBody=" + jsonObject.toString());
        return jsonObject.toString().getBytes();
    }

    public void setLength(int length) {
        this.length = length;
    }

}
