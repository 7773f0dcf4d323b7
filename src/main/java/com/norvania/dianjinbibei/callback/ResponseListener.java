package com.norvania.dianjinbibei.callback;

/**
 * Callback invoked for response
 */
public interface ResponseListener {
    /**
     * Callers here treat responseCode 0 as success; the type of response depends on the adapter
     * that forwards it.
     */
    void onResult(int responseCode, Object response);
}
