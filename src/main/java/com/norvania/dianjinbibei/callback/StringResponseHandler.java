package com.norvania.dianjinbibei.callback;

/**
 * Callback invoked for response
 */
public abstract class StringResponseHandler {
    /**
     * Receives the raw response body; subclasses parse it before handing a typed bean on.
     */
    public abstract void onResult(int responseCode, String responseString);
}
