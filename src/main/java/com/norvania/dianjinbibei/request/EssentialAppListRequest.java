/*
 * SecureServiceRequest with act 0x7dc and flag 2; the body is the JSON object's text in the
 * platform default charset, with nothing added.
 */
package com.norvania.dianjinbibei.request;

import org.json.JSONObject;

public class EssentialAppListRequest extends SecureServiceRequest {

    public EssentialAppListRequest() {
        setAct((short) 0x7dc);
        setFlag((byte) 0x2);
    }

    @Override
    protected byte[] buildBody(JSONObject jsonObject) {
        return jsonObject.toString().getBytes();
    }

}
