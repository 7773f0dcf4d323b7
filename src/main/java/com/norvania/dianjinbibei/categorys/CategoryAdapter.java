/*
 * Feeds category rows into a list, each showing an icon from the bitmap cache, the category name
 * and its hot-app names. Rows are recycled through a ViewHolder stored as the view tag, so the
 * layout lookups run only when a row view is first inflated. The row count comes from the public
 * categories field, which may be null to show an empty list.
 */
package com.norvania.dianjinbibei.categorys;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.CategoryBean;
import com.norvania.dianjinbibei.bean.CategoryListBean;
import com.norvania.dianjinbibei.cache.BitmapCache;

public class CategoryAdapter extends BaseAdapter {
	private Context context;

	public CategoryListBean categories;

	public CategoryAdapter(Context context, CategoryListBean datas) {
		this.context = context;
		this.categories = datas;
	}

	public CategoryBean getCategory(int position) {
		return categories.getCategories().get(position);
	}

	@Override
	public int getCount() {
		// A null category list yields zero rows, so getView is never asked for a position.
		return categories == null ? 0 : categories.getCategories().size();
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.classification_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.classification_list_app_icon_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.classification_list_app_name_text);
			holder.info = (TextView) convertView
					.findViewById(R.id.classification_list_app_info_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CategoryBean categoryBean = getCategory(position);
		Bitmap bitmap = BitmapCache.getInstance().loadRecycledCopy(categoryBean.categoryIconPath);

		// When the cache returns null the default drawable is set, so a recycled row never keeps
		// the previous category's icon.
		if (bitmap != null) {
			holder.icon.setImageBitmap(bitmap);
		} else {
			holder.icon.setImageResource(R.drawable.boutique_defalut_img);
		}

		holder.name.setText(categoryBean.categoryName);
		holder.info.setText(categoryBean.hotAppNames);
		return convertView;
	}
}
