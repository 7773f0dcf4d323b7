/*
 * Row view for the category app list. It inflates the row layout into itself and fills the given
 * CategoryListViewHolder with the row's widgets. It wires the download button and the detail area
 * to the adapter's click listener and keeps the holder so the adapter can read it back when the
 * view is recycled.
 */
package com.norvania.dianjinbibei.categorys;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.widget.ProgressButton;

class CategoryListItemView extends LinearLayout {
	final CategoryListAdapter adapter;
	/**
	 * Typed as Object, so every reader casts it back to CategoryListViewHolder.
	 */
	Object holder;

	public CategoryListItemView(CategoryListAdapter categoryListAdapter,
			Context context, CategoryListViewHolder categoryListViewHolder) {
		super(context);
		adapter = categoryListAdapter;
		LayoutInflater.from(categoryListAdapter.context).inflate(
				R.layout.category_list_item, this);

		categoryListViewHolder.icon = (ImageView) this
				.findViewById(R.id.category_list_app_icon_img);
		categoryListViewHolder.nameText = (TextView) this
				.findViewById(R.id.category_list_app_name_text);
		categoryListViewHolder.infoText = (TextView) this
				.findViewById(R.id.category_list_app_info_text);
		categoryListViewHolder.sizeText = (TextView) this
				.findViewById(R.id.category_list_app_size);
		categoryListViewHolder.ratingBar = (RatingBar) this
				.findViewById(R.id.app_rating_bar);
		categoryListViewHolder.downloadButton = (ProgressButton) this
				.findViewById(R.id.category_download_but);
		// One listener serves both the button and the detail area; CategoryPage.onClick tells them
		// apart by view id.
		categoryListViewHolder.downloadButton.setOnClickListener(categoryListAdapter.clickListener);

		categoryListViewHolder.detailLayout = (LinearLayout) this
				.findViewById(R.id.to_detail);
		categoryListViewHolder.detailLayout.setOnClickListener(categoryListAdapter.clickListener);

		setHolder(categoryListViewHolder);
	}

	public Object getHolder() {
		return holder;
	}

	public void setHolder(Object obj) {
		holder = obj;
	}
}
