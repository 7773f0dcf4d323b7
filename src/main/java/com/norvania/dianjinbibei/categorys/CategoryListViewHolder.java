/*
 * Widgets of one category app row, filled once by CategoryListItemView and reused by the adapter
 * each time the row is rebound.
 */
package com.norvania.dianjinbibei.categorys;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvania.dianjinbibei.widget.ProgressButton;

class CategoryListViewHolder {
	RatingBar ratingBar;
	LinearLayout detailLayout;
	TextView nameText;
	TextView sizeText;
	ImageView icon;
	TextView infoText;
	ProgressButton downloadButton;
}
