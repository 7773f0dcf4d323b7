/*
 * Handles its own touches and scroll callbacks to drive two values. One is the header container's
 * height, which grows with a downward drag at 1/1.8 of the finger's travel. The other is the
 * footer's bottom padding beyond its 10dp base, which grows with an upward drag at the end of the
 * list. On release both snap back with no animation. The measured header height decides whether
 * onRefresh runs, and the 50px threshold decides whether startLoadMore runs. setPullLoadEnable or
 * stopLoadMore must end each load.
 */
package com.norvania.dianjinbibei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvania.dianjinbibei.cache.DeviceInfoUtil;

/**
 * A list with a pull-down refresh header and a load-more footer. The header is added in the
 * constructor, so it is always position 0; the footer is added with the first adapter. Pulling the
 * header down past its content height and letting go calls onRefresh. The footer is shown only
 * while loading more is enabled; a tap on it, or pulling the list up past the end, calls onLoadMore
 * once until stopLoadMore or setPullLoadEnable ends that load.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/** Drag distance is divided by this, so the header follows the finger at a slower pace. */
	private static final float OFFSET_RADIO = 1.8f;
	/** How far in pixels the list must be pulled up past its end to load more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private XListViewListener listViewListener;
	private OnScrollListener scrollListener;
	/**
	 * -1 means no Y is being tracked; any action other than down or move resets it.
	 */
	private float lastY = -1;

	private LinearLayout headerView;
	/** Holds the header content; its height is the visible part of the header. */
	private LinearLayout headerContainer;
	View headerViewContent;
	private TextView headerHint;
	/** Measured once after layout by XListViewLayoutListener. */
	int headerViewHeight;
	private boolean enablePullRefresh = true;

	private LinearLayout footerView;
	private LinearLayout footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;
	private boolean footerAdded = false;
	private boolean enablePullLoad = false;
	/**
	 * Set while a load runs, so repeated taps or pulls call onLoadMore only once.
	 */
	private boolean pullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Registers with super directly, because this class's setOnScrollListener only stores the
		// outer listener.
		super.setOnScrollListener(this);

		headerView = new LinearLayout(context);
		headerContainer = new LinearLayout(context);
		// Bottom gravity pins the hint to the container's bottom, so the hint's lower part shows
		// first as the height grows from 0.
		headerContainer.setGravity(Gravity.BOTTOM);
		headerHint = new TextView(context);
		headerHint.setGravity(Gravity.CENTER);
		headerHint.setText("下拉刷新");
		headerViewContent = headerHint;
		headerContainer.addView(headerHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) DeviceInfoUtil.dpToPx(60)));
		// The container starts 0 high, so the header row takes no visible space until it is
		// pulled.
		headerView.addView(headerContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView);

		footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		int padding = (int) DeviceInfoUtil.dpToPx(10);
		footerContent.setPadding(padding, padding, padding, padding);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerContent.addView(footerProgress);
		footerHint = new TextView(context);
		footerHint.setText("查看更多");
		footerContent.addView(footerHint);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		footerContent.setVisibility(View.GONE);

		getViewTreeObserver().addOnGlobalLayoutListener(new XListViewLayoutListener(this));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any headers the caller added.
		if (!footerAdded) {
			footerAdded = true;
			// Adding the footer before super.setAdapter lets ListView wrap the adapter with the
			// footer row included.
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The list keeps itself as the scroll listener and passes the events on.
		scrollListener = l;
		if (l instanceof OnHeaderScrollListener) {
			((OnHeaderScrollListener) l).onHeaderAttached(headerView);
		}
	}

	public void setXListViewListener(XListViewListener l) {
		listViewListener = l;
	}

	/**
	 * Turns the pull-down refresh header on or off.
	 */
	public void setPullEnable(boolean enable) {
		enablePullRefresh = enable;
		headerViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		if (!enable) {
			// Collapses a header left open by a pull when refresh is turned off.
			setVisibleHeaderHeight(0);
		}
	}

	/**
	 * Shows the footer, ready to load the next page, or hides it. Either way a running load is over.
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		// Clearing pullLoading here lets a later pull start a new load even without stopLoadMore.
		pullLoading = false;
		if (enable) {
			setFooterState(false, "查看更多");
			footerContent.setVisibility(View.VISIBLE);
			footerView.setOnClickListener(new XListViewClickListener(this));
		} else {
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		}
	}

	/**
	 * Ends a load started from the footer; the footer is ready for the next page again.
	 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(false, "查看更多");
		}
	}

	void startLoadMore() {
		if (pullLoading) {
			return;
		}
		pullLoading = true;
		setFooterState(true, "正在加载...");
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private void setFooterState(boolean loading, String hint) {
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setText(hint);
	}

	private int getVisibleHeaderHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setVisibleHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
		// Negative heights clamp to 0, so an upward drag past rest just closes the header.
		lp.height = Math.max(height, 0);
		headerContainer.setLayoutParams(lp);
	}

	private void setFooterPull(int bottom) {
		// Padding beyond the dpToPx(10) base is the pull distance; if the base is 15px, a 30px
		// pull sets the padding to 45px.
		footerContent.setPadding(footerContent.getPaddingLeft(), footerContent.getPaddingTop(),
				footerContent.getPaddingRight(), (int) DeviceInfoUtil.dpToPx(10) + Math.max(bottom, 0));
		if (!pullLoading) {
			footerHint.setText(bottom > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture seen without ACTION_DOWN seeds lastY from its first event, so its first delta
		// is 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A 36px finger move gives deltaY 20, so the header grows by 20px.
			float deltaY = (ev.getRawY() - lastY) / OFFSET_RADIO;
			lastY = ev.getRawY();
			// The header keeps following the finger while open even if it moves up, so an upward
			// drag shrinks the header before the list scrolls.
			if (enablePullRefresh && getFirstVisiblePosition() == 0
					&& (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
				setVisibleHeaderHeight(getVisibleHeaderHeight() + (int) deltaY);
				headerHint.setText(getVisibleHeaderHeight() > headerViewHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
			} else if (enablePullLoad && getLastVisiblePosition() == getCount() - 1) {
				int pulled = footerContent.getPaddingBottom() - (int) DeviceInfoUtil.dpToPx(10);
				if (pulled > 0 || deltaY < 0) {
					// An upward drag has a negative deltaY, so subtracting it grows the pull:
					// pulled 20 and deltaY -15 give 35.
					setFooterPull(pulled - (int) deltaY);
				}
			}
			break;
		default:
			lastY = -1;
			// Any action other than down or move closes an open header at once, without animation.
			if (getVisibleHeaderHeight() > 0) {
				// Decided before the collapse, since setVisibleHeaderHeight(0) erases the height
				// being compared.
				boolean refresh = enablePullRefresh && getVisibleHeaderHeight() > headerViewHeight;
				setVisibleHeaderHeight(0);
				headerHint.setText("下拉刷新");
				if (refresh && listViewListener != null) {
					listViewListener.onRefresh();
				}
			}
			int pulled = footerContent.getPaddingBottom() - (int) DeviceInfoUtil.dpToPx(10);
			if (pulled > 0) {
				setFooterPull(0);
				// A release between 1 and 50px only closes the footer pull and does not load.
				if (enablePullLoad && pulled > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
			}
			break;
		}
		// The event still reaches ListView, so ordinary scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
