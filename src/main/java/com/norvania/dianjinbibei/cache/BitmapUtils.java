/*
 * Static bitmap helpers built on BitmapFactory, Matrix and FileCache: they decode whole or
 * subsampled images, copy and rotate bitmaps in memory, and save in two ways, one keeping and one
 * replacing an existing file. rotateBitmap takes over its argument and may recycle it, so callers
 * keep only the returned bitmap.
 */
package com.norvania.dianjinbibei.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;

/**
 * Decodes, copies, rotates and saves the cached images. Files are written as PNG through
 * FileCache.
 */
public class BitmapUtils {

  /**
   * Returns null when the file is missing or can't be decoded.
   */
  public static Bitmap decodeFile(String path) {
    return BitmapFactory.decodeFile(path);
  }

  /**
   * Keeps an existing file, as FileCache.saveBitmap does.
   */
  public static void saveToFile(Bitmap bitmap, String path) {
    FileCache.saveBitmap(path, bitmap);
  }

  /**
   * Replaces an existing file, so an expired image is written again.
   */
  public static void saveBitmap(Bitmap bitmap, String path) {
    // The delete result is ignored; a missing file just means there is nothing to remove.
    new File(path).delete();
    FileCache.saveBitmap(path, bitmap);
  }

  /**
   * A new bitmap, so the source may be recycled afterwards.
   */
  public static Bitmap copyBitmap(Bitmap bitmap) {
    // getConfig can be null, so ARGB_8888 is used then; the copy is immutable.
    Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    return bitmap.copy(config, false);
  }

  /**
   * Decodes with the largest power-of-two sample size that keeps the image at least maxWidth wide
   * and maxHeight high; null when the file is missing or bad. A 960x1280 file bounded by 240x320
   * is decoded at 1/4, 240x320.
   */
  public static Bitmap decodeThumbnail(String path, int maxWidth, int maxHeight) {
    if (!new File(path).exists()) return null;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    int sample = 1;
    // Non-positive bounds stop the loop at once, so the file is decoded at full size. A 1000x500
    // file bounded by 300x300 stays at sample 1, because halving gives a height of 250.
    while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight
        && maxWidth > 0 && maxHeight > 0) {
      sample *= 2;
    }
    options.inJustDecodeBounds = false;
    options.inSampleSize = sample;
    return BitmapFactory.decodeFile(path, options);
  }

  /**
   * Returns a rotated copy and recycles the source.
   */
  public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
    Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    // createBitmap may return the source itself, and recycling it then would hand back a recycled
    // bitmap.
    if (rotated != bitmap) {
      bitmap.recycle();
    }
    return rotated;
  }
}
