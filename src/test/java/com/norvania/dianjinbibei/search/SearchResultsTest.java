/*
 * Runs searches inside the SearchActivity embedded in MainActivityGroup, with replies from the
 * server that StandInServerTest provides. Each test waits with waitFor until a reply has reached
 * the adapters, then checks the suggestions, paged results, empty-result view and detail launch.
 * SearchPage, pages[0] of the activity, owns the result list and its resultAdapter.
 */
package com.norvania.dianjinbibei.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvania.dianjinbibei.MainActivityGroup;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.ShadowChildActivity;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.SearchHistory;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.norvania.dianjinbibei.callback.StandInServerTest;

/** The search window that MainActivityGroup embeds, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChildActivity.class)
public class SearchResultsTest extends StandInServerTest {
	private MainActivityGroup group;
	private SearchActivity search;
	private SearchPage page;
	private EditText edit;

	@Before
	public void setUp() throws Exception {
		SearchHistory.getInstance().clearHistory();
		ShadowChildActivity.allowLocalActivities();
		group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		// The embedded search window is fetched from the group's LocalActivityManager by its id
		// "Search".
		search = (SearchActivity) group.getLocalActivityManager().getActivity("Search");
		page = (SearchPage) search.pages[0];
		edit = (EditText) search.findViewById(R.id.search_edit_text);
	}

	/**
	 * Polls up to 300 times. Each round sleeps 20 ms of real time, because replies arrive on
	 * another thread, and then advances the main looper by 100 ms so posted callbacks run. That
	 * gives about 6 s in all before the final assertion fails.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void menuButtonOpensSearchAndASuggestionSearches() throws Exception {
		group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.top_selector).performClick();
		// Advances the looper by one second so the work posted by the click finishes before
		// search_btn is checked.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertTrue(group.findViewById(R.id.search_btn).isEnabled());
		group.findViewById(R.id.search_btn).performClick();
		assertEquals(View.VISIBLE, search.getWindow().getDecorView().getVisibility());

		// Typing alone starts the suggestion request; no button is pressed.
		edit.setText("mus");
		// two suggestions and the list's clear-history footer
		waitFor(() -> search.historyList.getAdapter() != null && search.historyList.getAdapter().getCount() == 3);
		ListAdapter suggestions = search.historyList.getAdapter();
		assertEquals("Music Box", suggestions.getItem(0));
		assertEquals("music", suggestions.getItem(1));

		// Clicking a suggestion copies it into the edit box, runs the search and records the word
		// in the history.
		suggestions.getView(0, null, search.historyList).performClick();
		waitFor(() -> page.resultAdapter != null);
		assertEquals("Music Box", edit.getText().toString());
		// When results arrive, the flipper has switched from the history list to the result pager.
		assertEquals(R.id.search_viewpager, ((ViewFlipper) search.findViewById(R.id.search_flipper)).getCurrentView().getId());
		assertEquals(1, page.resultAdapter.getCount());
		assertEquals("Music Box", SearchHistory.getInstance().getHistory().get(0));
	}

	@Test
	public void resultsPageFromFooterAndOpenDetail() throws Exception {
		edit.setText("tools");
		search.findViewById(R.id.start_search).performClick();
		// The first page holds 5 apps; the sixth comes only after the footer is clicked.
		waitFor(() -> page.resultAdapter != null && page.resultAdapter.getCount() == 5);
		ListAdapter all = page.listView.getAdapter();
		// The last position of listView's own adapter is its load-more footer. It sits outside
		// resultAdapter, which holds only the result rows.
		all.getView(all.getCount() - 1, null, page.listView).performClick();
		waitFor(() -> page.resultAdapter.getCount() == 6);

		View row = page.resultAdapter.getView(5, null, page.listView);
		// Names carry their list position as a prefix: row index 5 reads "6.File Keeper".
		assertEquals("6.File Keeper", ((TextView) row.findViewById(R.id.boutique_list_app_name_text)).getText());
		assertEquals(AppInfo.getStatusLabel(1), ((TextView) row.findViewById(R.id.progress_state_text)).getText());
		row.performClick();
		// A row click starts the detail activity with the app's id, 103 here, in the "app_id"
		// extra.
		assertEquals(103, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("app_id", -1));
	}

	@Test
	public void noResultShowsSearchNull() throws Exception {
		edit.setText("zzzz");
		// Acts as the keyboard's search key, the third way of starting a search besides the button
		// and a suggestion click.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> page.resultAdapter != null);
		assertEquals(0, page.resultAdapter.getCount());
		assertEquals(View.VISIBLE, page.findView(R.id.search_null).getVisibility());
	}

	/**
	 * The window on its own: a result's detail covers it, back returns to the same results, and a
	 * second detail covers it again.
	 */
	@Test
	public void resultsStayAfterDetailAndBack() throws Exception {
		// A standalone window, outside the group, so its lifecycle can be driven directly.
		ActivityController<SearchActivity> window = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchPage results = (SearchPage) window.get().pages[0];
		((EditText) window.get().findViewById(R.id.search_edit_text)).setText("tools");
		window.get().findViewById(R.id.start_search).performClick();
		waitFor(() -> results.resultAdapter != null && results.resultAdapter.getCount() == 5);
		results.resultAdapter.getView(0, null, results.listView).performClick();
		// Leaving for the detail and coming back amounts to pause, stop, restart and resume.
		window.pause().stop().restart().resume();
		assertEquals(5, results.resultAdapter.getCount());
		// The same adapter object is still wrapped, so the results were kept, not rebuilt.
		assertEquals(results.resultAdapter, ((HeaderViewListAdapter) results.listView.getAdapter()).getWrappedAdapter());
		// A second round checks only that returning again does not fail.
		window.pause().stop().restart().resume();
	}
}
