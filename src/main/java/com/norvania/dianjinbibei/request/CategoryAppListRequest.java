/*
 * Plain request with act 208 and flag 0 for one category's apps; it adds categoryId and sortBy,
 * then PagedListRequest's buildBody produces the bytes.
 */
package com.norvania.dianjinbibei.request;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAppListRequest extends PagedListRequest {

    private int categoryId;
    private int sortBy;//排序方式

    public CategoryAppListRequest() {
        setAct((short) 208);
        setFlag((byte) 0);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }


    @Override
    protected byte[] buildBody(JSONObject object) {
        try {
            object.put("categoryId", categoryId);
            // sortBy is 0 unless setSortBy was called.
            object.put("sortBy", sortBy);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.buildBody(object);
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }
}
