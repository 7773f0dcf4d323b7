/*
 * A round progress view with a state image and a caption. setStates picks one of seven images,
 * progress_state0 to progress_state6, and sets the caption. setProgress keeps the value only in
 * states 3 and 4 and resets it to 0 otherwise. Because setProgress reads the stored state, the
 * state should be set first.
 */
package com.norvania.dianjinbibei.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.cache.Logger;

public class ProgressButton extends FrameLayout {
	private RoundProgressView progressView;
	private ImageButton stateButton;
	private TextView stateText;

	private static Bitmap[] stateBitmaps;

	private int state;
	private float progress;

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The bitmaps are static, so only the first instance decodes them. The seven slots limit
		// the stored state to 0 to 6.
		if (stateBitmaps == null) {
			stateBitmaps = new Bitmap[7];
			for (int i = 0; i < 7; i++) {
				int res = getResources().getIdentifier("progress_state" + i, "drawable",
						getContext().getPackageName());
				stateBitmaps[i] = BitmapFactory.decodeResource(getResources(), res);
			}
		}

		setClickable(true);
		setLongClickable(true);

		initViews();
	}

	private void initViews() {

		View view = LayoutInflater.from(getContext()).inflate(R.layout.progress_button, null);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(view, param);

		progressView = (RoundProgressView) findViewById(R.id.progress_but);
		stateButton = (ImageButton) findViewById(R.id.progress_state_img);
		stateButton.setOnClickListener(new ProgressButtonClickListener(this));
		stateText = (TextView) findViewById(R.id.progress_state_text);
	}

	private String getText() {
		// In state 3 the caption is the integer percentage, so 37.8 shows "37%". Other states use
		// AppInfo's label.
		if (state == 3) {
			return ((int) progress) + "%";
		}
		return AppInfo.getStatusLabel(state);
	}

	public void setProgress(float progress) {
		Logger.error("setprogress", "progress=" + progress + "---mState=" + state);
		if (state == 3 || state == 4) {
			this.progress = progress;
			progressView.setProgress(this.progress);
		} else {
			this.progress = 0;
			progressView.setProgress(0);
		}
		stateText.setText(getText());
	}

	public void setStates(int state) {
		this.state = state;
		if (this.state == 2 || this.state == 0
				|| this.state == 1 || this.state == 5) {
			progressView.setProgress(0);
		}
		stateButton.setEnabled(true);
		// 自定义状态
		if (state == -1) {
			stateText.setText("登录网页");
			this.state = 0;
		} else if (state == -2) {
			stateText.setText("暂无下载");
			this.state = 1;
			stateButton.setEnabled(false);
		} else if (state == 6) {
			stateButton.setEnabled(false);
			stateText.setText(getText());
		} else {
			stateText.setText(getText());
		}
		Logger.error("setStates", "state=" + state);
		stateButton.setImageBitmap(stateBitmaps[this.state]);
	}

}
