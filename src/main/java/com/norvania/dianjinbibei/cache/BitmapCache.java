/*
 * Serves bitmaps from an in-memory map of soft references. On a miss it falls back to files named
 * by the key's hashCode under imageDir or iconDir, and app icons can also come from the package
 * manager. Each loader checks the map, then decodes from disk, then stores the result back. The
 * garbage collector can clear soft references under memory pressure, and the next call then
 * decodes again. New disk copies are written inline for app icons, and on TaskExecutor's pool for
 * thumbnails made by loadThumbnailWithFallback.
 */
package com.norvania.dianjinbibei.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.norvania.dianjinbibei.AppConstants;
import com.norvania.dianjinbibei.DianjinbibeiApplication;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton over one shared map; loadAppIcon keys it by package name, the other
 * loaders by file path, loadThumbnail by that path with a "#thumbnail" suffix.
 */
public class BitmapCache {
  /**
   * A key can be present while its reference has been cleared, which is why every lookup checks
   * ref.get() for null and not just containsKey.
   */
  private Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
  
  private static BitmapCache instance = new BitmapCache();
  
  private BitmapCache() {}
  
  public static BitmapCache getInstance() {
    return instance;
  }
  
  public Bitmap loadAppIcon(Context context, String packageName) {
    
    if (cache.containsKey(packageName)) {
      SoftReference<Bitmap> ref = cache.get(packageName);
      if (ref.get() != null) return ref.get();
    }
    
    // hashCode can be negative, so the file name may start with a minus sign.
    String path = AppConstants.imageDir + packageName.hashCode();
    Bitmap bitmap = BitmapUtils.decodeFile(path);
    
    if (bitmap != null) {
      SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
      cache.put(packageName, ref);
    } else {
      // Falls back to the installed package's icon. A missing package or a drawable that isn't a
      // BitmapDrawable ends in the catch, which returns null and caches nothing.
      try {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(packageName, 0);
        BitmapDrawable drawable = (BitmapDrawable) pi.applicationInfo
            .loadIcon(pm);
        
        bitmap = drawable.getBitmap();
        SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
        cache.put(packageName, ref);
        
        // Writing the icon to path lets the next cache miss decode it from disk instead of
        // querying the package manager.
        if (bitmap != null) {
          BitmapUtils.saveToFile(bitmap, path);
        }
      } catch (Exception e) {
        bitmap = null;
      }
    }
    
    return bitmap;
  }
  
  public Bitmap loadCachedBitmap(String key) {
    if (key == null) return null;
    
    // The map key is the full file path, not the caller's key, so this method and loadRecycledCopy
    // share entries.
    String path = AppConstants.imageDir + key.hashCode();
    if (cache.containsKey(path)) {
      SoftReference<Bitmap> ref = cache.get(path);
      if (ref.get() != null) return ref.get();
    }
    
    File file = new File(path);
    if (file.exists()) {
      Bitmap bmp = BitmapUtils.decodeFile(path);
      // If decoding fails, a reference to null is cached; the next call sees ref.get() return null
      // and tries the file again.
      SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bmp);
      cache.put(path, ref);
      
      return ref.get();
    } else {
      return null;
    }
  }
  
  public Bitmap loadRecycledCopy(String key) {
    if (key == null) return null;
    
    // The cache key is the same as loadCachedBitmap's, so whichever of the two methods loads a key
    // first decides which bitmap both of them return.
    String path = AppConstants.imageDir + key.hashCode();
    if (cache.containsKey(path)) {
      SoftReference<Bitmap> ref = cache.get(path);
      if (ref.get() != null) return ref.get();
    }
    
    File file = new File(path);
    if (file.exists()) {
      Bitmap bmp = BitmapUtils.decodeFile(path);
      if (bmp != null) {
        // The cached and returned bitmap is the copy; the decoded original is recycled and must
        // not be used afterwards.
        Bitmap copiedBmp = BitmapUtils.copyBitmap(bmp);
        bmp.recycle();
        SoftReference<Bitmap> ref = new SoftReference<Bitmap>(copiedBmp);
        cache.put(path, ref);
        
        return ref.get();
      }
    }
    
    return null;
  }
  
  public Bitmap loadThumbnailWithFallback(String key) {
    if (key == null) return null;
    
    // Looks in iconDir first; on a miss it builds the bitmap from the imageDir file that has the
    // same hash.
    String path = AppConstants.iconDir + key.hashCode();
    
    if (cache.containsKey(path)) {
      SoftReference<Bitmap> ref = cache.get(path);
      if (ref.get() != null) return ref.get();
    }
    
    File file = new File(path);
    if (file.exists()) {
      Bitmap bmp = BitmapUtils.decodeFile(path);
      SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bmp);
      cache.put(path, ref);

      return ref.get();
    } else {
      String imgPath = AppConstants.imageDir + key.hashCode();
      File imgfile = new File(imgPath);
      if (!imgfile.exists()) return null;
      
      Bitmap image = BitmapUtils.decodeFile(imgPath);
      if (image == null) return null;
      else {
        Bitmap copiedBmp = BitmapUtils.copyBitmap(image);
        image.recycle();
        SoftReference<Bitmap> ref = new SoftReference<Bitmap>(copiedBmp);
        
        // The copy is cached under the iconDir path and written there in the background, so later
        // misses find it on disk in iconDir. The task holds only the soft reference, so if it is
        // cleared before the task runs, nothing is written.
        cache.put(path, ref);
        
        TaskExecutor.execute(new SaveBitmapTask(this, path, ref));
        
        return ref.get();
      }
    }
  }
  
  /**
   * Decodes the same imageDir file as loadCachedBitmap but caches the thumbnail under its own key,
   * so neither method returns the bitmap the other one stored.
   */
  public Bitmap loadThumbnail(String key) {
    if (key == null) return null;
    
    String path = AppConstants.imageDir + key.hashCode();
    String thumbKey = path + "#thumbnail";
    
    if (cache.containsKey(thumbKey)) {
      SoftReference<Bitmap> ref = cache.get(thumbKey);
      if (ref.get() != null) return ref.get();
    }
    
      // Decoding is bounded by a third of the screen width and the full screen height. There is no
      // file-exists check here, and a null result is returned uncached, so the next call tries
      // again.
      Bitmap bmp = BitmapUtils.decodeThumbnail(path,
          DianjinbibeiApplication.screenWidth / 3, DianjinbibeiApplication.screenHeight);
      if (bmp != null) {
        // Store landscape images rotated to portrait
        if (bmp.getWidth() > bmp.getHeight()) {
          bmp = BitmapUtils.rotateBitmap(bmp, 90);
        }
        SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bmp);
        cache.put(thumbKey, ref);
      }
    return bmp;
  }
}
