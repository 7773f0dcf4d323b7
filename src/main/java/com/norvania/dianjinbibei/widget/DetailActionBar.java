/*
 * Shows one of six stacked layouts, detail_action_bar0 to detail_action_bar5, chosen from the
 * AppInfo passed to setData. refreshActionBar turns the app's state into a layout index. For
 * states 3 and 4 it also updates the progress text, rating bar and pause/continue image. It then
 * hides all six layouts and shows the chosen one. All six buttons share one
 * DetailActionBarClickListener, which is given this view.
 */
package com.norvania.dianjinbibei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.cache.Logger;

public class DetailActionBar extends FrameLayout {

	AppInfo data;
	OnClickListener clickListener = new DetailActionBarClickListener(this);

	RatingBar ratingBar;
	TextView progressText;
	Context context;
	String previousActivityTag;
	
	public DetailActionBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public DetailActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * update download switch bitmap
	 * 
	 * @param isDownloading
	 */
	private void updateDownloadSwitch(boolean isDownloading) {
		int resource;
		ImageView image = (ImageView) findViewById(R.id.detail_download_switch);
		if (isDownloading) {
			resource = R.drawable.detail_action_pause;
		} else {
			resource = R.drawable.detail_action_contique;
		}
		image.setImageResource(resource);
	}

	private void hideAllActionBars() {
		// Looks up detail_action_bar0 through detail_action_bar5 by name. An id missing from the
		// layout makes findViewById return null.
		for (int i = 0; i < 6; i++) {

			View view = findViewById(getResources().getIdentifier(
					"detail_action_bar" + i, "id", getContext().getPackageName()));
			view.setVisibility(View.INVISIBLE);
		}
	}

	private void initViews() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.detail_action_bar_view, null);
		addView(view);



		findViewById(R.id.download_but).setOnClickListener(clickListener);
		findViewById(R.id.update_but).setOnClickListener(clickListener);
		findViewById(R.id.uninstall_but).setOnClickListener(clickListener);
		findViewById(R.id.install_but).setOnClickListener(clickListener);
		findViewById(R.id.detail_download_stop)
				.setOnClickListener(clickListener);
		findViewById(R.id.detail_download_switch).setOnClickListener(
				clickListener);

		ratingBar = (RatingBar) findViewById(R.id.detail_rating_bar);
		progressText = (TextView) findViewById(R.id.download_progress_text);

	}

	public void refreshActionBar() {
		if (data == null) {
			return;
		}
		// The checker's result is used unless data.state overrides it: 3 or 4 map to layout 3, 5
		// to layout 4 and 6 to layout 5. For example, data.state 5 shows detail_action_bar4.
		int state = AppStateChecker.checkAppStatus(data);
		Logger.log("detail bug", data.toString());

		if (data.state == 3 || data.state == 4) {
			state = 3;
		} else if (data.state == 5) {
			state = 4;
		} else if (data.state == 6) {
			state = 5;
		}
		Logger.log("ss", state+".."+data.state);
		// For states 3 and 4, progress comes from the DownloadManager task with the same
		// downloadUrl. The switch shows the pause image in state 3 and the continue image in state
		// 4.
		if (data.state == 4 || data.state == 3) {
			setProgress(DownloadManager.getInstance().findTask(data.downloadUrl)
					.getProgress());

			updateDownloadSwitch(data.state == 3);
		}
		// The layouts share one frame, so all six are hidden before the chosen one is brought to
		// the front and shown.
		hideAllActionBars();

		LinearLayout linear = (LinearLayout) findViewById(getResources().getIdentifier(
				"detail_action_bar"+state, "id", getContext().getPackageName()));
		linear.bringToFront();
		linear.setVisibility(View.VISIBLE);
	}

	public AppInfo getData() {
		return data;
	}

	public void setData(AppInfo data) {
		this.data = data;
		refreshActionBar();
	}

	public void setPreviousActivityTag(String activityTag) {
		previousActivityTag = activityTag;
	}
	
	/**
	 * progress is a percentage: the text shows its integer part, and the rating bar gets
	 * progress/100. For example, 45.7 shows "45%" and a rating of 0.457.
	 */
	public void setProgress(float progress){
		progressText.setText(((int)progress)+"%");
		ratingBar.setRating(progress/100);
	}

}
