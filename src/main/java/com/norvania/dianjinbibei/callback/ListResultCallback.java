/*
 * Reads the "list" array from a JSON object reply, turns it into an ArrayList of BannerBean
 * through GsonHelper, and passes it with the unchanged code to the listener.
 */
package com.norvania.dianjinbibei.callback;

import android.text.TextUtils;

import com.norvania.dianjinbibei.bean.BannerBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ListResultCallback extends StringResponseHandler {
    private final ResponseListener callback;

    ListResultCallback(ResponseListener callback){
        this.callback = callback;
    }
    @Override
    public void onResult(int resultCode, String result) {
        ArrayList<BannerBean> list = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                // optJSONArray gives null when "list" is missing or not an array. In that case, as
                // with empty input or malformed JSON, the listener receives null.
                JSONArray array = new JSONObject(result).optJSONArray("list");

                if (array != null) {
                    // The TypeToken subclass carries the generic list type, which a plain Class
                    // cannot express.
                    Type type = new ListTypeToken(this).getType();
                    list = new GsonHelper()
                            .fromJsonType(array.toString(),type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        callback.onResult(resultCode, list);
    }
}
