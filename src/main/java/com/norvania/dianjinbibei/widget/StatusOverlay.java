/*
 * Holds a page's content plus a loading layer and an error layer in one FrameLayout that callers
 * show via getContainer(). The constructor creates the container and then calls setup(), which
 * subclasses override to add content, for example with setContentLayout; subclass fields are not
 * yet initialised when it runs. Content goes in at index 0, so it sits below the overlays. The
 * loading and error views are inflated on first show and afterwards only toggled between VISIBLE
 * and INVISIBLE. The error view's reload button calls onReloadClick, which by default just hides
 * the error.
 */
package com.norvania.dianjinbibei.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;

import java.text.MessageFormat;
import java.util.Random;

public class StatusOverlay {

	private View loadingView;

	private View errorView;

	public Context context;

	protected FrameLayout container;

	/**
	 * Created in a field initializer, so it already exists when the constructor calls setup().
	 */
	private View.OnClickListener reloadListener = new StatusReloadListener(this);

	public StatusOverlay(Context context) {
		this.context = context;

		container = new FrameLayout(this.context);

		setup();
	}

	private void createErrorView() {
		errorView = LayoutInflater.from(context).inflate(
				R.layout.network_load_failed_view, null);
		// Starts hidden; showError makes it visible right after creating it.
		errorView.setVisibility(View.INVISIBLE);
		errorView.findViewById(R.id.reload).setOnClickListener(reloadListener);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, // width
				FrameLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		// The error view is added on top of the existing children, and content always goes in at
		// index 0, so the error view covers the content.
		container.addView(errorView, lp);
	}

	private void createLoadingView() {
		loadingView = LayoutInflater.from(context).inflate(
				R.layout.progress_dialog, null);
		loadingView.setVisibility(View.INVISIBLE);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, // width
				FrameLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		container.addView(loadingView, lp);
	}

	private void showRandomTip() {
		Resources res = context.getResources();
		String[] tips = res.getStringArray(R.array.tips);// 载入字符数组资源
		Random random = new Random();
		// An empty tips array makes nextInt throw, because its bound must be positive.
		int index = random.nextInt(tips.length);// 随机获取一个下标，该下标介于0——tips资源的大小

		String sText = tips[index];

		// Looked up in the whole container, so the view is found only once the loading layout has
		// been added; showLoading creates that layout first.
		TextView tipTextView = (TextView) findView(R.id.loading_message);

		if (tipTextView != null) {
			String sMessage = "<font color='#0093e7'>温馨提示：</font><font color='#ffffff'>{0}</font>";
			tipTextView.setText(Html.fromHtml(MessageFormat.format(sMessage,
					sText)));
		}

	}

	protected void setup() {
	}

	protected void addContentView(View view) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Index 0 places the content beneath any loading or error view already in the container.
		container.addView(view, 0, lp);
	}

	public void onDestroy() {
	}

	protected void setContentLayout(int layoutId) {
		addContentView(LayoutInflater.from(this.context).inflate(layoutId,
				null));
	}

	public View findView(int id) {
		return container.findViewById(id);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onReloadClick() {
		hideError();
	}

	public View getContainer() {
		return container;
	}

	public void showLoading() {
		if (loadingView == null)
			createLoadingView();
		// A new random tip is picked on every show, not only when the view is created.
		showRandomTip();

		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		if (loadingView != null)
			loadingView.setVisibility(View.INVISIBLE);
	}

	public void showError() {
		if (errorView == null)
			createErrorView();
		errorView.setVisibility(View.VISIBLE);
	}

	public void hideError() {
		if (errorView != null)
			errorView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns false before the first showLoading, since the view does not exist yet.
	 */
	public boolean isLoadingShowing() {
		return loadingView != null
				&& loadingView.getVisibility() == View.VISIBLE;
	}

	public boolean isErrorShowing() {
		return errorView != null && errorView.getVisibility() == View.VISIBLE;
	}
}
