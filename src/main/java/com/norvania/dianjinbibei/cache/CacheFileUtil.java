/*
 * Deletes the download stored under the downloader's directory with the URL's hashCode as its
 * name, falling back to the ".temp" partial file when the finished one is absent.
 */
package com.norvania.dianjinbibei.cache;

import android.content.Context;

import com.norvania.downloader.core.DataObserverRegistry;

import java.io.File;

public class CacheFileUtil {

	/**
	 * 删除url对应的下载文件，文件不存在时删除其临时文件
	 * 
	 */
	public static void deleteCacheFile(Context context,String url) {
		File file = new File(DataObserverRegistry.getInstance().getDownloadDir(context) + String.valueOf(url.hashCode()));
		if (!file.exists()) {
			file = new File(DataObserverRegistry.getInstance().getDownloadDir(context) + String.valueOf(url.hashCode()) + ".temp");
		}
		// The boolean result is ignored, so a missing file is a silent no-op.
		file.delete();
	}
}
