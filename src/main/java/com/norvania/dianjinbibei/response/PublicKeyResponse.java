/*
 * Parses a server JSON reply that carries either a session id or a public key. A non-empty
 * "sessionid" is handed to SessionIdRequest as its bytes; otherwise "publickey" is written to the
 * private preferences file "publickey" under "key". Malformed JSON is printed, and nothing is
 * stored.
 */
package com.norvania.dianjinbibei.response;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.callback.ResponseListener;
import com.norvania.dianjinbibei.request.SessionIdRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicKeyResponse extends ServerResponse {
    public PublicKeyResponse(ResponseListener listener) {
        super(listener);
    }

    private void savePublicKey(String key) {
        try {
            SharedPreferences sp = DianjinbibeiApplication.appContext
                    .getSharedPreferences("publickey", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("key", key);
            // commit writes synchronously; any exception from the preferences is swallowed so
            // response handling continues.
            editor.commit();
        } catch (Exception e) {
        }
    }

    @Override
    protected void handleData(String data) {
        Logger.log(PublicKeyResponse.class.getSimpleName(), "response data received");
        try {
            JSONObject jsonObj = new JSONObject(data);
            // A missing sessionid reads as empty through optString and falls through to saving the
            // public key.
            if (!"".equals(jsonObj.optString("sessionid"))) {
                SessionIdRequest.setSessionId(jsonObj.optString("sessionid").getBytes());
            } else {
                savePublicKey(jsonObj.optString("publickey"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
