package com.norvania.dianjinbibei.apkcache;

import android.content.Context;

import com.norvania.downloader.core.DataObserverRegistry;

import java.io.File;

public class ApkFileDeleter {
	// Removes the finished apk for the url, or its partial ".temp" download if the apk is absent
	public static void deleteApkFile(final Context context, final String url) {
		// The file name is url.hashCode(), which can be negative; different urls with the same
		// hash share one file.
		File file = new File(DataObserverRegistry.getInstance().getDownloadDir(context) + url.hashCode() + ".apk");
		if (file.exists()) {
			// A failed delete is not reported.
			file.delete();
		} else {
			file = new File(DataObserverRegistry.getInstance().getDownloadDir(context) + url.hashCode() + ".apk" + ".temp");
			file.delete();
		}
	}
}
