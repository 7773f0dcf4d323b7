/*
 * Keeps a list row's child views so that AppListAdapter's getView and its progress and state
 * updates can reach them without calling findViewById again.
 */
package com.norvania.dianjinbibei.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.dianjinbibei.widget.ProgressButton;

class ViewHolder {
	ImageView icon;
	TextView nameText;
	TextView infoText;
	ProgressButton downloadButton;
	TextView sizeText;
}
