/*
 * Static device helpers. They purge stale cache files from imageDir and iconDir by modification
 * time, report SD-card mount state and Wi-Fi connectivity, and read the app's version name through
 * the application context.
 */
package com.norvania.dianjinbibei.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.norvania.dianjinbibei.AppConstants;
import com.norvania.dianjinbibei.DianjinbibeiApplication;

import java.io.File;

public class DeviceUtils {

  /**
   * Deletes each regular file in both directories whose lastModified is strictly before curTime;
   * subdirectories are left alone. A file stamped exactly curTime is kept, so files that
   * ImagePreloadThread stamped with sessionId survive a call made with that same value.
   */
  public static void clearOldFiles(long curTime) {
    
    File file = new File(AppConstants.imageDir);
    if (file.exists()) {
      File[] files = file.listFiles();
      for (File f : files) {
        if (f.isFile()) {
          if (f.lastModified() < curTime) {
            Logger.info("clear ++" + f.lastModified());
            f.delete();
          }
        }
      }
    }

    file = new File(AppConstants.iconDir);
    if (file.exists()) {
      File[] files = file.listFiles();
      for (File f : files) {
        if (f.isFile()) {
          if (f.lastModified() < curTime) {
            f.delete();
            Logger.info("clear ++");
          }
        }
      }
    }
  }

  public static boolean isSdCardMounted() {
    // Only the fully mounted state counts; a read-only mount reports a different state and yields
    // false.
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }
  
  /**
   * 检查WiFi连接，返回false表示当前没有可用的WiFi连接
   * 
   * @param context
   *          当前上下文对象
   * @return 返回WiFi连接状态boolean
   */
  public static boolean isWifiConnected(Context context) {
    boolean connected;
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
    // With no active network, or an active network of any type other than Wi-Fi such as mobile
    // data, the result is false.
    if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
      connected = true;
    } else {
      connected = false;
    }
    return connected;
  }
  
  /**
   * Returns an empty string when the package lookup throws NameNotFoundException.
   */
  public static String getVersionName() {
    String versionName = "";
    try {
      PackageInfo info = DianjinbibeiApplication.appContext.getPackageManager()
          .getPackageInfo(DianjinbibeiApplication.appContext.getPackageName(), 0);
      versionName = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return versionName;
  }

}
