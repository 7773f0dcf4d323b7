/*
 * Callback for a single string message, as delivered by UpdateListenerHub.notifyListeners.
 */
package com.norvania.dianjinbibei;

public interface MessageListener {
  
  public void onMessage(String message);
}
