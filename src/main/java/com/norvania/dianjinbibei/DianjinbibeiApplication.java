/*
 * Holds process-wide state in static fields and fills it once when the process starts. onCreate
 * stores the base context first, because every other static helper here reads appContext. It then
 * records screen and device values, resolves the storage directories, and configures the download
 * SDK singleton with PathConfig's download path. The showToast variants all go through one shared
 * Toast, so a new message replaces the previous one instead of queueing behind it.
 */
package com.norvania.dianjinbibei;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.cache.DeviceInfoUtil;
import com.norvania.dianjinbibei.cache.DeviceUtils;
import com.norvania.dianjinbibei.cache.Logger;

import java.io.File;

public class DianjinbibeiApplication extends Application {
    public static Context appContext;
    public static boolean debugMode = true;
    public static boolean logEnabled = false;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenDensity;
    public static int contentHeight;// 显示高度
    public static String versionName;
    public static String channel;
    public static String deviceId;
    public static String macAddress;// mac地址
    public static String androidVersion;
    public static long launchTime;
    public static long sessionId;
    public static boolean needRefresh;
    // Network flag; NetworkStateReceiver keeps it current after the first connectivity broadcast.
    public static boolean ready = true;
    static Toast toast;

    /**
     * Tries the storage root from AppConstants first and creates it if needed. If it still does
     * not exist after mkdir, the root, image and icon paths all move under the app's cache
     * directory. dataDir is the parent of the files directory, so a files dir of /x/files gives
     * /x/. mkdir creates only one level, so the image directory has to be made before the icon
     * directory inside it.
     */
    public static void initDirectories() {
        File rootDir = new File(AppConstants.storageRoot);
        if (!rootDir.isDirectory()) {
            rootDir.mkdir();
        }

        if (!rootDir.exists()) {
            Logger.info("into data data");
            AppConstants.storageRoot = appContext.getCacheDir()
                    .getAbsolutePath() + File.separator;
            AppConstants.imageDir = AppConstants.storageRoot + "images" + File.separator;
            AppConstants.iconDir = AppConstants.imageDir + "icon" + File.separator;
        }
        AppConstants.dataDir = appContext.getFilesDir().getParent() + File.separator;
        AppConstants.downloadListFile = AppConstants.dataDir + "download_list.nd";

        File imgDir = new File(AppConstants.imageDir);
        if (!imgDir.isDirectory()) {
            imgDir.mkdir();
        }
        File iconDir = new File(AppConstants.iconDir);
        if (!iconDir.isDirectory()) {
            iconDir.mkdir();
        }

    }

    public static void showToast(int resId) {
        showToast(getStringRes(resId));
    }

    public static void showToast(final String str) {
        showToastDelayed(str, 0);
    }

    public static void showToastDelayed(final String str, final int what) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread, and the runnable runs there.
        new Handler().post(new Runnable() {
            public void run() {
                // Cancelling the previous toast first makes the newest message show at once rather
                // than waiting for earlier ones to expire.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(appContext, str, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static String getStringRes(int resId) {
        return appContext.getString(resId);
    }

    private void initDeviceInfo() {
        screenDensity = getResources().getDisplayMetrics().densityDpi;
        screenWidth = DeviceInfoUtil.getScreenShortSide();
        screenHeight = DeviceInfoUtil.getScreenLongSide();
        // Usable height below the status bar; for example, a long side of 1920 and a status bar of
        // 75 give 1845.
        contentHeight = screenHeight - DeviceInfoUtil.getStatusBarHeight();
        versionName = DeviceUtils.getVersionName();
        channel = AppConstants.appName;
        deviceId = DeviceInfoUtil.getImei();
        androidVersion = Build.VERSION.RELEASE;
        Logger.info("android 系统版本  ：" + androidVersion);
    }

    private void initSdk() {
        DataObserverRegistry.getInstance().setLogLevel(3);
        DataObserverRegistry.getInstance().setDebugMode(true);
        DataObserverRegistry.getInstance().setProgressInterval(100);
        DataObserverRegistry.getInstance().setMaxCacheSize(500654080L);
        DataObserverRegistry.getInstance().setDownloadDir(PathConfig.downloadDir);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before the init calls below, since initDirectories and the device helpers
        // read appContext.
        DianjinbibeiApplication.appContext = this.getBaseContext();
        initDeviceInfo();
        initDirectories();
        initSdk();
        // Pre-creates an empty toast so the shared field holds an instance before the first
        // showToast call.
        toast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);
    }

}
