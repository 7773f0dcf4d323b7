package com.norvania.dianjinbibei;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.apkcache.DeviceInfo;
import com.norvania.dianjinbibei.apkcache.Logger;
import com.norvania.dianjinbibei.apkcache.VersionUtils;

import java.io.File;

public class DianjinbibeiApplication extends Application {
    public static Context appContext;
    public static boolean debugMode = true;
    public static boolean logEnabled = false;
    public static int screenWidth;
    public static int screenDensity;
    public static int contentHeight;// 显示高度
    public static String versionName;
    public static String channelName;
    public static String deviceId;
    public static String androidVersion;
    public static long launchTime;
    static Toast toast;

    public static void initDirectories() {
        File localFile = new File(PathConfig.rootDir);
        if (!localFile.isDirectory()) {
            localFile.mkdir();
        }

        if (!localFile.exists()) {
            Logger.log("into data data");
            PathConfig.rootDir = appContext.getCacheDir()
                    .getAbsolutePath() + File.separator;
            PathConfig.imagesDir = PathConfig.rootDir + "images" + File.separator;
            PathConfig.iconDir = PathConfig.imagesDir + "icon" + File.separator;
        }

        File imgDir = new File(PathConfig.imagesDir);
        if (!imgDir.isDirectory()) {
            imgDir.mkdir();
        }
        File iconDir = new File(PathConfig.iconDir);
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
        new Handler().post(new Runnable() {
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(appContext, str, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static String getStringRes(int paramInt) {
        return appContext.getString(paramInt);
    }

    private void initDeviceInfo() {
        screenDensity = DeviceInfo.getScreenDensity();
        screenWidth = DeviceInfo.getScreenWidth();
        contentHeight = screenWidth - DeviceInfo.getStatusBarHeight();
        versionName = DeviceInfo.getVersionName();
        channelName = DeviceInfo.getChannelName();
        androidVersion = VersionUtils.formatVersion(Build.VERSION.RELEASE);
        Logger.log("android 系统版本  ：" + androidVersion);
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
        DianjinbibeiApplication.appContext = this.getBaseContext();
        initDeviceInfo();
        initDirectories();
        initSdk();
        toast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);
    }

}
