package com.norvania.dianjinbibei;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * storageRoot and the paths built from it are fixed at class load, so later storage changes are
 * not picked up.
 */
public class AppConstants {

	//应用相关
	public static String storageRoot = Environment
			.getExternalStorageDirectory() + "/.DianJinBiBei/";
	public static String appName = "DianJinBiBei";
	public static String appCode = "1000";
	
	//存储相关
	public static String imageDir = storageRoot + "images/";
	/**
	 * For example, iconDir is storageRoot + "images/icon/".
	 */
	public static String iconDir = imageDir + "icon/";
	public static String downloadDir = storageRoot + "download/";

    //数据缓存相关
	public static String dataDir = "/data/data/com.norvania.dianjinbibei/";
    /**
     * These paths are built from dataDir at class load; DianjinbibeiApplication.initDirectories
     * moves dataDir and downloadListFile to the app's own data directory.
     */
    public static final String keywordCacheFile = dataDir + "keyword.cache";
    public static final String searchHistoryFile = dataDir + "search_history.cache";
    public static final String settingsFile = dataDir + "settings.cache";
    public static String downloadListFile = dataDir + "download_list.nd";

	public static List<Short> shortIds = new ArrayList<Short>();
	public static int defaultIndex = -1;
}
