/*
 * Binds a ResponseListener to the version-info reply; only handleData differs from ServerResponse,
 * so header parsing, gunzip and error codes come from the base class.
 */
package com.norvania.dianjinbibei.response;

import com.norvania.dianjinbibei.bean.AppVersionBean;
import com.norvania.dianjinbibei.callback.ResponseListener;

public class AppVersionInfoResponse extends ServerResponse {
	public AppVersionInfoResponse(ResponseListener listener) {
		super(listener);
	}

	@Override
	protected void handleData(String response) {
		// Body is parsed as AppVersionBean; notifyListener hands the result to the listener.
		parsedData = AppVersionBean.parse(response);
	}
}
