/*
 * Central storage paths and identifiers, kept in static fields that are evaluated once when the
 * class loads.
 */
package com.norvania.dianjinbibei;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class PathConfig {
    /**
     * Resolved from external storage when the class loads, and imagesDir and iconDir are built
     * from it at the same moment.
     */
    public static String rootDir = Environment.getExternalStorageDirectory()
            + "/.DianJinBiBei/"; //最外层目录，用sd卡
    public static String appName = "DianJinBiBei";
    public static String productId = "1000";
    public static String imagesDir = rootDir + "images/"; //图片目录
    public static String iconDir = imagesDir + "icon/"; //应用图标目录
    /**
     * A relative path with no storage prefix; DianjinbibeiApplication passes it to the download
     * SDK as its download directory.
     */
    public static String downloadDir = "/.DianJinBiBei/download/"; //下载路径
    public static String dataDir = "/data/data/com.norvania.dianjinbibei/"; //系统中存放数据的目录
    /**
     * These final paths are joined to dataDir when the class initializes, so reassigning dataDir
     * later leaves them unchanged.
     */
    public static final String keywordCacheFile = dataDir + "keyword.cache"; //关键字
    public static final String searchHistoryFile = dataDir + "search_history.cache"; //历史搜索
    public static final String settingsFile = dataDir + "settings.cache"; //设置
    public static final String downloadListFile= dataDir + "download_list.nd"; //downloadList
    public static List<Short> shortIdList = new ArrayList<Short>();
    public static int selectedIndex = -1;
}
