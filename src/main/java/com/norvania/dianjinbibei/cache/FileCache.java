/*
 * Static helpers that read and write Java-serialized objects and PNG-encoded bitmaps as whole
 * files. Failures are printed or swallowed, never thrown, so callers see only a null result or a
 * missing file.
 */
package com.norvania.dianjinbibei.cache;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class FileCache {
  /**
   * Returns null both when the file is absent and when reading or deserializing fails, so a caller
   * can't tell the two apart; the caller must cast the result.
   */
  public static Object readObject(String fullFileName) {
    File file = new File(fullFileName);
    Object object = null;
    if (file.exists()) {

      ObjectInputStream ois = null;
      FileInputStream fis = null;
      try {
        fis = new FileInputStream(file);
        ois = new ObjectInputStream(fis);
        object = ois.readObject();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (StreamCorruptedException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      } finally {
        if (null != fis) {
          try {
            fis.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (null != ois) {
          try {
            ois.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return object;
  }
  
  /**
   * Encodes the whole bitmap as PNG into memory first, so the full encoded image is held in a byte
   * array; PNG is lossless, so the quality value has no effect.
   */
  public static InputStream toStream(Bitmap bm) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
    return new ByteArrayInputStream(bos.toByteArray());
  }

  /**
   * Writes only when the file does not exist yet. An existing file is never overwritten, so a
   * changed bitmap saved to the same path keeps the old content. A null bitmap writes nothing.
   */
  public static void saveBitmap(String fullFileName, Bitmap bitmap) {
    if (bitmap != null) {

      InputStream is = null;
      FileOutputStream os = null;

      File file = new File(fullFileName);
      if (file.exists()) {
        
      } else {
        try {
          is = toStream(bitmap);
          os = new FileOutputStream(file);
          int len;
          byte[] buffer = new byte[2048];
          while (-1 != (len = is.read(buffer))) {
            os.write(buffer, 0, len);
          }
        } catch (Exception e) {
          // A partial file is deleted so that the exists check above won't treat it as complete on
          // the next call.
          file.delete();
        } finally {
          if (null != is) {
            try {
              is.close();
            } catch (IOException e) {}
          }
          if (null != os) {
            try {
              os.close();
            } catch (IOException e) {}
          }
        }
      }
    }
  }
  
  /**
   * Unlike saveBitmap, this overwrites by deleting first. On any failure, including a
   * NotSerializableException from a non-serializable object, the file is removed, so readObject
   * later sees no file instead of a truncated one.
   */
  public static void saveObject(String fullFileName, Object object) {
    Logger.info("cacheObjectToFile");
    if (object != null) {
      File file = new File(fullFileName);
      if (file.exists()) {
        file.delete();
      }

      FileOutputStream fos = null;
      ObjectOutputStream oos = null;
      try {
        fos = new FileOutputStream(file);
        oos = new ObjectOutputStream(fos);

        oos.writeObject(object);
      } catch (Exception e) {
        e.printStackTrace();
        file.delete();
      } finally {
        if (null != fos) {
          try {
            fos.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        if (null != oos) {
          try {
            oos.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
