/*
 * Keeps one shared list of MessageListener objects, made on first use by getInstance, and passes
 * each message string to them in registration order.
 */
package com.norvania.dianjinbibei;

import java.util.ArrayList;

/**
 * Singleton that forwards string messages to all registered listeners.
 */
public class UpdateListenerHub {
    private static UpdateListenerHub instance;
    private ArrayList<MessageListener> listeners = new ArrayList<MessageListener>();

    private UpdateListenerHub() {

    }

    /**
     * synchronized so that two first calls cannot create two instances.
     */
    public static synchronized UpdateListenerHub getInstance() {
        if (instance == null) {
            instance = new UpdateListenerHub();
        }
        return instance;
    }

    /**
     * Null listeners and listeners already registered, as judged by contains, are ignored, so each
     * listener gets each message once.
     */
    public void addListener(MessageListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyListeners(String pkg) {
        for (MessageListener messageListener : listeners) {
            messageListener.onMessage(pkg);
        }
    }

    public void removeListener(MessageListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }
}
