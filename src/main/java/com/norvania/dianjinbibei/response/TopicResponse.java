/*
 * Parses a topic reply body with EssentialAppsBean.parse and stores the result in parsedData,
 * which is inherited from ServerResponse.
 */
package com.norvania.dianjinbibei.response;

import com.norvania.dianjinbibei.bean.EssentialAppsBean;
import com.norvania.dianjinbibei.callback.ResponseListener;

public class TopicResponse extends ServerResponse {
	public TopicResponse(ResponseListener listener) {
		super(listener);
	}

	@Override
	protected void handleData(String responseBody) {
		parsedData = EssentialAppsBean.parse(responseBody);
	}
}
