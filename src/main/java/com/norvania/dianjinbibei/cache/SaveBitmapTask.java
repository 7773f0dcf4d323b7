/*
 * Runnable that writes a softly referenced bitmap to the file at key. If the reference is cleared
 * before run, saveBitmap receives null and writes nothing.
 */
package com.norvania.dianjinbibei.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class SaveBitmapTask implements Runnable {
  final BitmapCache cache;
  private final String key;
  private final SoftReference ref;

  SaveBitmapTask(BitmapCache cache, String key, SoftReference reference) {
    this.cache = cache;
    this.key = key;
    this.ref = reference;
  }

  @Override
  public void run() {
    FileCache.saveBitmap(key, (Bitmap) ref.get());
  }
}
