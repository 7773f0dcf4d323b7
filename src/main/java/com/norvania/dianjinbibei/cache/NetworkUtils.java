/*
 * Reads the active network from ConnectivityManager in two ways: whether it is connected, and what
 * type it is.
 */
package com.norvania.dianjinbibei.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

  /**
   * 检查网络连接，返回false表示当前没有可用的网络
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
    // A network that is active but not connected counts as unavailable.
    return networkInfo != null && networkInfo.isConnected();
  }

  /**
   * 当前网络的类型（ConnectivityManager.TYPE_WIFI、TYPE_MOBILE等），没有网络时为-1
   */
  public static int getNetworkType(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
    // Unlike isNetworkAvailable, this returns a type even when the active network is not
    // connected.
    return networkInfo == null ? -1 : networkInfo.getType();
  }
}
