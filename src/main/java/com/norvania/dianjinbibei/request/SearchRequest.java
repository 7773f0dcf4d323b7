/*
 * Builds a search request with action 202 whose body carries appName, startIndex and pageSize. A
 * new request starts at index 0 with 20 results per page.
 */
package com.norvania.dianjinbibei.request;

import com.norvania.dianjinbibei.cache.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends SimpleServiceRequest {

	int pageSize;
	String appName;
	int startIndex;
	public SearchRequest() {
		setAct((short) 202);
		setFlag((byte) 0);
		setPageSize(20);
		setStartIndex(0);
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setStartIndex(int index) {
		this.startIndex = index;
	}

	@Override
	protected byte[] buildBody(JSONObject jsonObject) {
		try {
			jsonObject.put("appName", appName);
			jsonObject.put("startIndex", startIndex);
			jsonObject.put("pageSize", pageSize);

            Logger.log("SearchRequest", jsonObject.toString());

		} catch (JSONException e) {
            Logger.log("SearchRequest", e.getMessage());
		}
		// Returns the body even after a JSONException, holding whatever keys were put before it. A
		// null appName leaves that key out.
		return jsonObject.toString().getBytes();
	}
}
