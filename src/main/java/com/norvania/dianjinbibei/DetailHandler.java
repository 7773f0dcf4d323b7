/*
 * Runs messages for DetailActivity on the looper of the thread that created it: what 100 redraws
 * the list adapter, what 101 shows the app icon from the bitmap cache, and other codes are
 * ignored.
 */
package com.norvania.dianjinbibei;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.norvania.dianjinbibei.cache.BitmapCache;

class DetailHandler extends Handler {
    final DetailActivity activity;

    DetailHandler(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                activity.adapter.notifyDataSetChanged();
                break;
            case 101:
                BitmapCache bitmapCache = BitmapCache.getInstance();
                // appInfo must be set before 101 is sent; when the cache has no bitmap, the icon
                // view keeps its current image.
                String iconUrl = activity.appInfo.iconUrl;
                Bitmap bitmap = bitmapCache.loadThumbnail(iconUrl);
                if (bitmap != null) {
                    ImageView icon = (ImageView) activity.findViewById(R.id.detail_icon);
                    icon.setImageBitmap(bitmap);
                }
                break;
        }
    }
}
