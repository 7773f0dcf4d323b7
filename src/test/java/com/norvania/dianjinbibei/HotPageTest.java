/*
 * Opens the Hot page through the main menu and checks its banner gallery, its ranked list and the
 * second page loaded from the list footer. Tapping a row or the shown banner must start
 * DetailActivity with the right app_id. Banner timing depends on the looper clock: runFrames moves
 * the clock in 16 ms steps while running a bounded number of tasks per step, which allows both the
 * gallery's automatic turn and a fling to finish.
 */
package com.norvania.dianjinbibei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.norvania.dianjinbibei.bean.BannerBean;
import com.norvania.dianjinbibei.callback.StandInServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The Hot page from the menu: banners, the ranked list and its next page from the footer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChildActivity.class)
public class HotPageTest extends StandInServerTest {

	@Test
	public void bannersAndRankedListPageAndOpenDetail() throws Exception {
		ShadowChildActivity.allowLocalActivities();
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		// The menu switches the group's current child, so the Hot page is read only after the
		// click.
		group.findViewById(R.id.menu_hot).performClick();
		HotActivity hot = (HotActivity) group.getLocalActivityManager().getCurrentActivity();
		await("first page", () -> hot.adapter.getCount() > 0);
		assertEquals(3, hot.galleryAdapter.getSize());
		assertEquals(3, hot.indicator.getCount());
		// A page holds five apps: the first page gives 5, and the footer brings the count to 10.
		assertEquals(5, hot.adapter.getCount());
		// the album by update date, newest first
		View row = hot.adapter.getView(0, null, new FrameLayout(hot));
		assertEquals("1.Chat Circle", ((TextView) row.findViewById(R.id.boutique_list_app_name_text)).getText().toString());

		HeaderViewListAdapter list = (HeaderViewListAdapter) hot.listView.getAdapter();
		// The footer is the last position of the HeaderViewListAdapter that wraps the list
		// adapter; tapping it asks for the next page.
		list.getView(list.getCount() - 1, null, hot.listView).performClick();
		await("second page", () -> hot.adapter.getCount() == 10);
		row = hot.adapter.getView(5, null, new FrameLayout(hot));
		// Row 5 is the first of the second page, and its rank number continues from the first page
		// instead of starting again at 1.
		assertEquals("6.Weather Now", ((TextView) row.findViewById(R.id.boutique_list_app_name_text)).getText().toString());

		row.performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra("app_id", -1));
		// the gallery starts in the middle of its endless run: 1000 % 3 is the second banner, app 106;
		// after 5 s it turns to the third by itself, and a leftward fling to the first
		assertShownBannerOpens(hot, 1, 106);
		// 6000 ms passes the 5 s turn and leaves time for the scroll to settle.
		runFrames(6000);
		assertShownBannerOpens(hot, 2, 109);
		long now = SystemClock.uptimeMillis();
		hot.gallery.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 50, 0),
				MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 50, 0), -2000, 0);
		// One second lets the fling's scroll settle before the shown banner is checked.
		runFrames(1000);
		assertShownBannerOpens(hot, 0, 115);
	}

	/**
	 * Runs the main looper in 16 ms frames, as a screen does. The gallery's move posts itself until
	 * its clock passes the end of the scroll, so idleFor, whose clock stands while it drains the
	 * queue, would never return.
	 */
	private static void runFrames(long millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// 6000 ms makes 375 frames; at most 20 tasks run in each one, so a task that posts itself
		// again cannot hold the loop within a single frame.
		for (long t = 0; t < millis; t += 16) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			for (int task = 0; task < 20 && !looper.isIdle(); task++) {
				looper.runOneTask();
			}
		}
	}

	/** The banner in view, its dot, and the app that tapping it opens. */
	private static void assertShownBannerOpens(HotActivity hot, int dot, int appId) {
		View shown = hot.gallery.getSelectedView();
		// A left edge of 0 means the scroll has ended with the banner fully aligned, not part of
		// the way across.
		assertEquals(0, shown.getLeft());
		assertEquals(appId, ((BannerBean) shown.findViewById(R.id.boutique_gallery_item_img).getTag()).bannerId);
		assertEquals(dot, hot.indicator.getSeletion());
		// Clicking at the selected position goes through the gallery's item listener, and the
		// app_id in the started intent must match the banner's tag.
		hot.gallery.performItemClick(shown, hot.gallery.getSelectedItemPosition(), 0);
		assertEquals(appId, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("app_id", -1));
	}
}
