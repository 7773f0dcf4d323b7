/*
 * Holds the child views of one download row. DownloadItemView fills it once, and it is stored as a
 * tag so the adapter can repaint the row without searching for views again.
 */
package com.norvania.dianjinbibei.appmanager;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.dianjinbibei.widget.ProgressView;

class ChildViewHolder {
	View downloadedView;
	TextView downloadTitleView;
	TextView infoView;
	ImageButton actionButton;

	View downloadingView;
	ProgressView progressView;
	ImageView iconView;
	TextView nameView;
	TextView statusMessageView;
	TextView remainView;
	TextView stateTextView;
}
