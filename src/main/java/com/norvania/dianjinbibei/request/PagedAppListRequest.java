/*
 * Plain request for one page of apps, given by startIndex and pageSize; it sets no act or flag, so
 * both stay at the defaults.
 */
package com.norvania.dianjinbibei.request;

import com.norvania.dianjinbibei.cache.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页获取App列表数据<br/>
 * startIndex 起始位置
 * pageSize 一次请求中响应包中包含数据的数量
 */
public class PagedAppListRequest extends SimpleServiceRequest {

    private int startIndex;
    private int pageSize;

    @Override
    protected byte[] buildBody(JSONObject object) {
        try {
            // Both values are 0 unless their setters ran, which asks for a page of size 0 from the
            // start.
            object.put("startIndex", startIndex);
            object.put("pageSize", pageSize);
            Logger.error("AppListRequest", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString().getBytes();
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
