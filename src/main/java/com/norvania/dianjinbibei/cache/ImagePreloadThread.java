/*
 * Background thread that downloads one URL or an array of URLs into imageDir through
 * HttpDownloader. After each download it posts an empty message to an optional Handler. Before
 * downloading, it stamps any existing file for each URL with the session id as its modification
 * time.
 */
package com.norvania.dianjinbibei.cache;

import android.os.Handler;

import com.norvania.dianjinbibei.AppConstants;
import com.norvania.dianjinbibei.DianjinbibeiApplication;

import java.io.File;

public class ImagePreloadThread extends Thread {
  private String[] urls;
  
  private Handler handler;
  private boolean cancelled = false;
  private boolean fromArray = false;
  private int whatMessage;
  
  public ImagePreloadThread(Handler handler, String url, int what) {
    this.handler = handler;
    this.urls = new String[] { url };
    this.whatMessage = what;
    this.fromArray = false;
  }
  
  public ImagePreloadThread(Handler handler, String urls[], int what) {
    this.handler = handler;
    this.urls = urls;
    this.whatMessage = what;
    this.fromArray = true;
  }
  
  @Override
  public void run() {
    super.run();

    if (urls != null) {
      int count = urls.length;
      for (String url : urls) {
        // This path matches the one BitmapCache builds for the same key, so the downloaded file is
        // what loadCachedBitmap decodes. setLastModified returns false when the file doesn't exist
        // yet, so only earlier downloads are stamped.
        String path = AppConstants.imageDir + url.hashCode();
        boolean success = new File(path).setLastModified(DianjinbibeiApplication.sessionId);
        
        Logger.info(String.valueOf(new File(path).lastModified()) + "..." + success);

      }
      for (int i = 0; i < count; i++) {
        // The flag is checked only between downloads; a download already under way runs to
        // completion.
        if (cancelled) return;
        int result = HttpDownloader.downloadToFile(urls[i]);
        Logger.log("images thread", i + " : " + result + ",   " + urls[i]);

        // One message is sent per URL whether or not the download succeeded, and the result code
        // isn't passed along. For three URLs the handler receives three messages with the same
        // what.
        if (handler != null) {
          if (fromArray) handler.sendEmptyMessage(whatMessage);
          else handler.sendEmptyMessage(whatMessage);
        }
      }
      
      Logger.log("开机时间", String.valueOf(DianjinbibeiApplication.sessionId));
      // Logs only the final modification time of each file.
      for (int i = 0; i < count; i++) {
        String path = AppConstants.imageDir + urls[i].hashCode();
        Logger.log("images thread", i + " : " + new File(path).lastModified());
      }
    } else {
      Logger.log("1Images", "urls is null");
    }
  }
}
