/*
 * Caches one update row's views. UpdateListAdapter stores it on the row under a keyed tag so
 * progress and state updates can reach the download button.
 */
package com.norvania.dianjinbibei.appmanager;

import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.dianjinbibei.widget.ProgressButton;

class UpdateViewHolder
{
	ImageView icon;

	TextView nameText;
	
	TextView outVersionText;

	TextView newVersionText;

	ProgressButton downloadButton;
}
