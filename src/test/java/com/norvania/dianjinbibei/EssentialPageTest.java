/*
 * Opens the Essential page as the current child of MainActivityGroup and checks the sectioned list
 * filled from the server. Rows carry their AppInfo as the tags of the tap targets; tapping a side
 * opens the detail, and tapping its download text starts a DownloadManager task. nextStarted takes
 * started intents from the application's queue in order, so each call must match one start. The
 * retry test stops the inherited server, then starts a new one and repoints the proxy before
 * reload.
 */
package com.norvania.dianjinbibei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.callback.StandInServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StoreServer;

/** The Essential page as the main screen opens it, filled from the stand-in's essential sections. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChildActivity.class)
public class EssentialPageTest extends StandInServerTest {

	/**
	 * allowLocalActivities must run before the group is built so that it can host its child pages;
	 * the Essential page is the group's first current activity.
	 */
	static EssentialActivity openEssential() {
		ShadowChildActivity.allowLocalActivities();
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		return (EssentialActivity) group.getLocalActivityManager().getCurrentActivity();
	}

	static Intent nextStarted() {
		// Each call takes the oldest intent not yet read, so starts made by the child page and by
		// later taps come back in the order they happened.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void sectionsFilledAndCellsAct() throws Exception {
		EssentialActivity page = openEssential();
		await("sections loaded", () -> page.adapter.getCount() > 0);
		assertEquals(View.VISIBLE, page.listView.getVisibility());
		// Must have [106 101] [109 104], Top games [115 112] [117], Daily helpers [102 110] [107]
		assertEquals(9, page.adapter.getCount());
		FrameLayout parent = new FrameLayout(page);
		// The first section fills positions 0 to 2 (its header and two rows), so position 3 is the
		// second header.
		assertEquals("Top games", ((TextView) page.adapter.getView(3, null, parent).findViewById(R.id.textItem)).getText().toString());
		View row = page.adapter.getView(1, null, parent);
		AppInfo left = (AppInfo) row.findViewById(R.id.to_left_detail).getTag();
		assertEquals(106, left.appId);
		assertEquals(left.appName, ((TextView) row.findViewById(R.id.left_app_name_text)).getText().toString());
		// Each row holds two apps: the left one is tagged on to_left_detail, the right one on
		// to_right_detail.
		assertEquals(101, ((AppInfo) row.findViewById(R.id.to_right_detail).getTag()).appId);

		row.findViewById(R.id.to_right_detail).performClick();
		Intent detail = nextStarted();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra("app_id", -1));
		assertTrue(detail.getBooleanExtra("isFromEssential", false));

		TextView state = (TextView) row.findViewById(R.id.left_download_text);
		assertEquals("下载", state.getText().toString());
		state.performClick();
		// The label changes at once on click, before any looper run, and a task for the app's
		// download URL already exists.
		assertEquals("下载中", state.getText().toString());
		assertNotNull(DownloadManager.getInstance().findTask(left.downloadUrl));
		// ends here, so its end is not delivered while the next test sets up
		await("download done", () -> DownloadManager.getInstance().findTask(left.downloadUrl).isFinished());

		// right_btn opens the one-click install list; the detail intent was consumed above, so
		// this is the next start.
		page.findViewById(R.id.right_btn).performClick();
		assertEquals(EssentialAppListActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void failureViewRetriesLoad() throws Exception {
		// The server is stopped before the page opens, so its first load fails and the list stays
		// GONE behind the failure view.
		server.stop();
		EssentialActivity page = openEssential();
		await("failure view", page::isLoadFailedShowing);
		assertEquals(View.GONE, page.listView.getVisibility());

		server = new StoreServer().start(0);
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		page.findViewById(R.id.reload).performClick();
		// Waits for all 9 positions rather than just a non-zero count, so a partly filled adapter
		// does not end the wait.
		await("sections loaded on retry", () -> page.adapter.getCount() == 9);
		assertEquals(View.VISIBLE, page.listView.getVisibility());
	}
}
