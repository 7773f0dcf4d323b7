/*
 * ServerResponse for the essential app list; the base class reads the header and decodes the body,
 * and only the body parser is chosen here.
 */
package com.norvania.dianjinbibei.response;

import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.callback.ResponseListener;

public class EssentialAppListResponse extends ServerResponse {
    public EssentialAppListResponse(ResponseListener listener) {
        super(listener);
    }

    @Override
    protected void handleData(String data) {
        // Body is parsed by AppInfo.parseAppInfoList; notifyListener hands the result to the
        // listener.
        parsedData = AppInfo.parseAppInfoList(data);
    }
}
