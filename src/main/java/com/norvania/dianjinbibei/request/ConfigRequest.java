package com.norvania.dianjinbibei.request;

import org.json.JSONObject;

public class ConfigRequest extends SimpleServiceRequest {

    public ConfigRequest() {
        setAct((short) 213);
        setFlag((byte) 0);
    }

    @Override
    protected byte[] buildBody(JSONObject object) {
        return object.toString().getBytes();
    }
}
