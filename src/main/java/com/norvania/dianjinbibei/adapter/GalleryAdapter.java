/*
 * Feeds banner images to a gallery that scrolls without end. The constructor drops every banner of
 * type 2 from the list it is given and keeps that same list. getCount reports a huge count, and
 * getView maps each position back onto the real items with a modulo. Each image comes from
 * BitmapCache, with a default drawable when the bitmap isn't cached.
 */
package com.norvania.dianjinbibei.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.BannerBean;
import com.norvania.dianjinbibei.cache.BitmapCache;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    private Context context;
    public ArrayList<BannerBean> items;

    /**
     * Removes the matching banners from the caller's list itself rather than from a copy, so the
     * caller sees the filtered list too.
     */
    public GalleryAdapter(Context context, ArrayList<BannerBean> list) {
        this.context = context;
        ArrayList<BannerBean> noview = new ArrayList<BannerBean>();
        for (BannerBean banner : list) {
            if (banner.bannerType == 2) {
                noview.add(banner);
            }
        }
        list.removeAll(noview);
        items = list;
    }

    /**
     * Makes the image as wide as the screen with wrap-content height; adjustViewBounds lets the
     * height follow the bitmap's aspect ratio.
     */
    private GalleryHolder createHolder(View v) {
        GalleryHolder holder = new GalleryHolder();
        holder.icon = (ImageView) v.findViewById(R.id.boutique_gallery_item_img);
        LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
        rlp.width = DianjinbibeiApplication.screenWidth;
        rlp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        holder.icon.setAdjustViewBounds(true);
        holder.icon.setLayoutParams(rlp);
        return holder;
    }

    /**
     * A null item clears the image; a bitmap that isn't cached falls back to the default gallery
     * drawable.
     */
    private void loadImage(ImageView icon, BannerBean item) {
        if (item != null) {
            Bitmap icmap = BitmapCache.getInstance().loadCachedBitmap(item.imageUrl);
            if (icmap != null) {
                icon.setImageBitmap(icmap);
            } else {
                icon.setImageResource(R.drawable.gallery_defalut_img);
            }
        } else {
            icon.setImageBitmap(null);
        }
    }

    public int getSize() {
        return items == null ? 0 : items.size();
    }

    /**
     * Gives null for any position past the last item, so it must get positions already wrapped
     * into range.
     */
    public BannerBean getItemAt(int position) {
        return position > items.size() - 1 ? null : items.get(position);
    }

    @Override
    public int getCount() {
        // Endless gallery: positions wrap around the real item count in getView
        return (items == null || items.size() == 0) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.boutique_gallery_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GalleryHolder) convertView.getTag();
        }
        // The position is wrapped into the real range, e.g. with 3 banners, position 7 shows item
        // 1; getCount is 0 for an empty list, so this modulo never divides by zero.
        position = position % getSize();
        BannerBean bean = getItemAt(position);
        holder.icon.setTag(bean);
        loadImage(holder.icon, bean);
        return convertView;
    }
}
