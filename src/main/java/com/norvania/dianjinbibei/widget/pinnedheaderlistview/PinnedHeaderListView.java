/*
 * Draws the current section's header over the top of the list after the children, and pushes it up
 * as the next header item arrives. onScroll does the work: it maps the top item to a section
 * through the PinnedSectionAdapter, has the adapter rebind the single pinned view, measures it,
 * computes the offset and invalidates, so dispatchDraw only paints. onScroll also triggers
 * load-more.
 */
package com.norvania.dianjinbibei.widget.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A sectioned list whose current section header stays drawn at the top while its rows scroll
 * under it; the next header pushes it up. With loading more on, a footer shows and reaching the
 * end of the list tells the LoadMoreListener, once for each item count.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
	private PinnedSectionAdapter adapter;
	private OnScrollListener scrollListener;
	private LoadMoreListener loadMoreListener;
	private View currentHeader;
	/**
	 * -1 means there is no pinned view yet, so onScroll passes null to the adapter instead of a
	 * view to rebind.
	 */
	private int currentSection = -1;
	/**
	 * 0 or negative: how far the next header item pushes the pinned one up, in pixels.
	 */
	private float headerOffset;
	private boolean pinnedShown;

	private LinearLayout footerView;
	private boolean loadMoreEnable = true;
	/** Item count at the last load-more call; the next call waits until the count changes. */
	private int loadMoreCount = -1;

	public PinnedHeaderListView(Context context) {
		super(context);
		init(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Registered on the superclass, since the override only stores the outside listener.
		super.setOnScrollListener(this);
		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView hint = new TextView(context);
		hint.setText("正在加载...");
		footerView.addView(hint);
		// The footer counts in totalItemCount, so the end of the list is reached when the footer
		// shows.
		addFooterView(footerView, null, false);
	}

	public void setPinnedListViewListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		for (int i = 0; i < footerView.getChildCount(); i++) {
			footerView.getChildAt(i).setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = (PinnedSectionAdapter) adapter;
		// Reset so that onScroll does not hand the old adapter's header view to the new adapter.
		currentHeader = null;
		currentSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The list keeps itself as the scroll listener and passes the events on.
		scrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Fires once per total: at 21 items it fires once, and further scrolling at 21 does
		// nothing until the count changes. The visibleItemCount > 0 check skips calls made before
		// any child exists.
		if (loadMoreEnable && loadMoreListener != null && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount && loadMoreCount != totalItemCount) {
			loadMoreCount = totalItemCount;
			loadMoreListener.onLoadMore();
		}

		pinnedShown = false;
		// Adapter position of the top item. A list header at the top makes it negative and the
		// footer makes it getCount() or more; in both cases nothing is pinned.
		int position = firstVisibleItem - getHeaderViewsCount();
		if (adapter == null || position < 0 || position >= adapter.getCount() || visibleItemCount == 0) {
			return;
		}
		int section = adapter.getSectionForPosition(position);
		// The adapter gets the pinned view back to rebind it, as it does with recycled rows.
		View header = adapter.getHeaderView(section, currentSection == -1 ? null : currentHeader, this);
		// The list never lays out the pinned view, so it is measured here whenever the view or the
		// section changes, or when the view asks for layout.
		if (header != currentHeader || section != currentSection || header.isLayoutRequested()) {
			measureHeader(header);
		}
		currentHeader = header;
		currentSection = section;
		pinnedShown = true;

		// The first header below the top item pushes the pinned one up once it reaches it.
		headerOffset = 0;
		// Child i shows position + i, because getChildAt counts from the first visible item.
		// Example: with a pinned height of 40 and the next header's top at 25, the offset is -15,
		// so the pinned header draws 15 pixels higher.
		for (int i = 1; i < visibleItemCount; i++) {
			int p = position + i;
			if (p < adapter.getCount() && adapter.isSectionHeader(p)) {
				View next = getChildAt(i);
				if (next != null && next.getTop() < currentHeader.getMeasuredHeight()) {
					headerOffset = next.getTop() - currentHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private void measureHeader(View header) {
		// The width is the list's exact inner width. The height is the fixed layout height when
		// one is set, otherwise unbounded so the header takes its natural height.
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.EXACTLY);
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		int heightSpec = (lp != null && lp.height > 0) ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(widthSpec, heightSpec);
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedShown && currentHeader != null) {
			int saveCount = canvas.save();
			canvas.translate(getPaddingLeft(), headerOffset);
			canvas.clipRect(0, 0, getWidth(), currentHeader.getMeasuredHeight());
			currentHeader.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}
}
