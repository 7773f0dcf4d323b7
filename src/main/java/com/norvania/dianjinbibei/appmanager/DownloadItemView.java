/*
 * Builds one download row by inflating the download_item layout into itself and writing each child
 * view into the supplied ChildViewHolder. The row, its downloading and downloaded sections and its
 * action button all report clicks to the adapter's listener, which DownloadPage dispatches by view
 * id.
 */
package com.norvania.dianjinbibei.appmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.widget.ProgressView;

class DownloadItemView extends LinearLayout {
	final DownloadListAdapter adapter;

	public DownloadItemView(DownloadListAdapter adapter, Context context, ChildViewHolder holder) {
		super(context);
		this.adapter = adapter;
		// The layout is attached to this view, so both the in-progress and the finished sections
		// exist in every row, and getChildView toggles which one is visible.
		LayoutInflater.from(adapter.context).inflate(R.layout.download_item, this);

		holder.downloadingView = findViewById(R.id.downloading_view);
		holder.downloadingView.setOnClickListener(adapter.clickListener);
		holder.downloadTitleView = (TextView) findViewById(R.id.download_title);
		holder.progressView = (ProgressView) findViewById(R.id.download_progress_view);
		holder.remainView = (TextView) findViewById(R.id.download_remain);
		holder.actionButton = (ImageButton) findViewById(R.id.download_action_button);
		holder.actionButton.setOnClickListener(adapter.clickListener);
		holder.downloadedView = findViewById(R.id.downloaded_view);
		holder.downloadedView.setOnClickListener(adapter.clickListener);
		holder.iconView = (ImageView) findViewById(R.id.download_icon);
		holder.nameView = (TextView) findViewById(R.id.download_name);
		holder.infoView = (TextView) findViewById(R.id.download_info);
		holder.statusMessageView = (TextView) findViewById(R.id.download_status_mes);
		holder.stateTextView = (TextView) findViewById(R.id.download_state_text);
		
		setOnClickListener(adapter.clickListener);
	}
}
