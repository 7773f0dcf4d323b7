/*
 * Encrypted request carrying the user's advice and contact text; with no constructor it keeps act
 * 1 and flag 0.
 */
package com.norvania.dianjinbibei.request;

import com.norvania.dianjinbibei.cache.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends SecureServiceRequest {

    String tag = "FeedBackRequest";
    String advice;
    String contact;

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    @Override
    protected byte[] buildBody(JSONObject object) {
        try {
            // A null advice or contact is left out of the body, since org.json removes keys put
            // with null.
            object.put("advice", advice);
            object.put("contact", contact);
        } catch (JSONException e) {
            Logger.error(tag, e.getMessage());
        }
        return object.toString().getBytes();
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
