/*
 * Drives SearchActivity under Robolectric without any server: a search with an empty keyword, and
 * deleting or clearing entries of the shared SearchHistory through the history list's rows and
 * footer. setUp empties the history before it builds the activity, so each test sees only the
 * entries it adds itself.
 */
package com.norvania.dianjinbibei.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.SearchHistory;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The search window without the server: the blank-keyword check and the history list.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private SearchActivity activity;

	@Before
	public void setUp() {
		// The history is a process-wide singleton, so each test starts from an empty one.
		SearchHistory.getInstance().clearHistory();
		// setup() runs create, start and resume, so every view looked up below already exists.
		activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	@Test
	public void blankKeywordOnlyShowsToast() {
		activity.findViewById(R.id.start_search).performClick();
		// The toast is read only after the main looper has run whatever the click posted.
		ShadowLooper.idleMainLooper();

		assertEquals(activity.getString(R.string.search_null_alert), ShadowToast.getTextOfLatestToast());
		assertTrue(SearchHistory.getInstance().getHistory().isEmpty());
	}

	@Test
	public void historyKeepsOtherEntriesAndIsCleared() {
		SearchHistory.getInstance().addHistory("qq");
		SearchHistory.getInstance().addHistory("weixin");
		// Called after the entries are added, so the list is rebuilt from both of them before its
		// adapter is read.
		activity.onKeyboardShown();
		// The list carries a footer, so its adapter is a HeaderViewListAdapter. Its last position
		// is the clear-history footer, and getWrappedAdapter holds only the history rows.
		HeaderViewListAdapter list = (HeaderViewListAdapter) activity.historyList.getAdapter();
		// This one footer View is checked again after later changes, so its visibility is expected
		// to change in place.
		View footer = list.getView(list.getCount() - 1, null, activity.historyList);
		assertEquals(View.VISIBLE, footer.getVisibility());

		// Row 0 holds "qq", the first entry added, as the remaining ["weixin"] shows.
		list.getView(0, null, activity.historyList).findViewById(R.id.history_del).performClick();
		assertEquals(Arrays.asList("weixin"), SearchHistory.getInstance().getHistory());
		assertEquals(1, list.getWrappedAdapter().getCount());
		assertEquals(View.VISIBLE, footer.getVisibility());

		// Deleting the last entry hides the clear footer but keeps the list, which also shows
		// the suggestions.
		list.getView(0, null, activity.historyList).findViewById(R.id.history_del).performClick();
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals(View.VISIBLE, activity.historyList.getVisibility());

		SearchHistory.getInstance().addHistory("qq");
		SearchHistory.getInstance().addHistory("weixin");
		activity.onKeyboardShown();
		// The adapter is read again after onKeyboardShown in case the list was given a new one.
		list = (HeaderViewListAdapter) activity.historyList.getAdapter();
		// A click at the footer's position, the last one, clears the whole history.
		activity.historyList.performItemClick(footer, list.getCount() - 1, 0);
		assertTrue(SearchHistory.getInstance().getHistory().isEmpty());
		assertEquals(0, list.getWrappedAdapter().getCount());
		assertEquals(View.GONE, footer.getVisibility());
	}
}
