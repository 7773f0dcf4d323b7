/*
 * Builds a paged list request with action 0xcf. It adds appType to the JSON body only when
 * setAppType has set a value other than -1, then leaves the rest of the body to
 * PagedAppListRequest.
 */
package com.norvania.dianjinbibei.request;

import com.norvania.dianjinbibei.cache.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PagedListRequest extends PagedAppListRequest {
    String requestName = "GetCategoryRequest";
    private int appType = -1;

    public PagedListRequest() {
        setAct((short) 0xcf);
        setFlag((byte) 0);
    }

    @Override
    protected byte[] buildBody(JSONObject jsonObject) {
        try {
            if(appType != -1){
                jsonObject.put("appType", appType);
            }
            Logger.error(requestName, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.buildBody(jsonObject);
    }

    /**
     * Passing -1 leaves appType out of the body again.
     */
    public void setAppType(int appType){
        this.appType = appType;
    }
}
