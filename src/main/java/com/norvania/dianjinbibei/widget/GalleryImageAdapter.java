/*
 * Feeds a gallery one fixed-size image view per URL. Each view shows the bitmap cache's thumbnail,
 * or a default drawable when the cache returns null. A null URL array behaves as an empty list:
 * the count is 0 and getUrl returns an empty string.
 */
package com.norvania.dianjinbibei.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.cache.BitmapCache;
import com.norvania.dianjinbibei.cache.DeviceInfoUtil;

public class GalleryImageAdapter extends BaseAdapter {
	private String[] urls;

	private Context context;

	public GalleryImageAdapter(Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
	}

	/**
	 * Only a null array is guarded; a position outside the array throws.
	 */
	public String getUrl(int position) {
		if (urls == null)
			return "";
		else
			return urls[position];
	}

	@Override
	public int getCount() {
		if (urls == null)
			return 0;
		else
			return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return getUrl(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused, but its size, scale type and image are set again every time,
		// so no earlier picture stays on it.
		ImageView imageView = convertView == null ? new ImageView(context)
				: (ImageView) convertView;

		// Every item is 260 by 320 dp, converted to pixels for this device.
		int w = DeviceInfoUtil.dpToPxViaTypedValue(260f);
		int h = DeviceInfoUtil.dpToPxViaTypedValue(320f);
		imageView.setLayoutParams(new Gallery.LayoutParams(w, h));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Bitmap bitmap = BitmapCache.getInstance().loadThumbnail(getUrl(position));
		// A null from the cache falls back to the default detail image.
		if (bitmap == null) {
			imageView.setImageResource(R.drawable.app_detail_default_img);
		} else {
			imageView.setImageBitmap(bitmap);
		}
		return imageView;
	}
}
