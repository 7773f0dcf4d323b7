/*
 * Builds the JSON body for fetching a page of an album's apps. startIndex, albumId and pageSize
 * are always written, while NeedFull, appType and sortBy appear only when set away from their
 * defaults.
 */
package com.norvania.dianjinbibei.request;

import com.norvania.dianjinbibei.cache.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAlbumRequest extends  SimpleServiceRequest {
    String requestName = "GetCompilationRequest";
    
    private int startIndex;
    private String albumId;
    private int pageSize;
    private boolean needFull = false;
    private int sortBy = -1;
    private int appType = -1;
    
    /**
     * 设置请求开始位置
     */
    public void setStartIndex(int startIndex){
        this.startIndex = startIndex;
    }
    
    /**
     * 设置ALBUM ID
     */
    public void setAlbumId(String albumId){
        this.albumId = albumId;
    }
    
    /**
     * 设置是否需要完整信息
     */
    public void setNeedFull(boolean needFull){
        this.needFull = needFull;
    }

    @Override
    protected byte[] buildBody(JSONObject jsonObject) {
        try {
            jsonObject.put("startIndex", startIndex);
            // org.json drops a key that is put with a null value, so an unset albumId is left out.
            jsonObject.put("albumId", albumId);
            jsonObject.put("pageSize", pageSize);
            
            if(needFull){
                // NeedFull is sent only as 1. When needFull is false the key is absent, not 0.
                jsonObject.put("NeedFull", 1);
            }

            if (appType != -1) {
                jsonObject.put("appType", appType);
            }

            if (sortBy != -1) {
                jsonObject.put("sortBy", sortBy);
            }
            Logger.error(requestName, jsonObject.toString());
            return jsonObject.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put fails, so callers get no body at all rather than a partial one.
        return null;
    }

    public void setPageSize(int pageSize) {
       this.pageSize = pageSize;
    }

    /**
     * Passing -1 keeps sortBy out of the body.
     */
    public void setSortBy(int sortById) {

        sortBy = sortById;
    }

}
