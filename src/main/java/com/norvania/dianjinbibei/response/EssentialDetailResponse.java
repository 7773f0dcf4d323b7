/*
 * ServerResponse for an essential app's detail; header reading, gunzip and error codes come from
 * the base class, and only the body parser is chosen here.
 */
package com.norvania.dianjinbibei.response;

import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.callback.ResponseListener;

public class EssentialDetailResponse extends ServerResponse {

	public EssentialDetailResponse(ResponseListener listener) {
		super(listener);
	}

	@Override
	protected void handleData(String responseData) {
		// Body is parsed by AppInfo.parseEssentialDetail; notifyListener hands the result to the
		// listener.
		parsedData = AppInfo.parseEssentialDetail(responseData);
	}
}
