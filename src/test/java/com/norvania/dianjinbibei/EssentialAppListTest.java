/*
 * Opens the one-click install checklist, waits through the inherited await until its adapter has
 * rows, unticks the last app and checks the summary text. Pressing download must enqueue a
 * DownloadManager task for every app that is still ticked, none for the unticked one, and then
 * finish the activity.
 */
package com.norvania.dianjinbibei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

/** The one-click install list that the Essential page's right button opens. */
@RunWith(RobolectricTestRunner.class)
public class EssentialAppListTest extends StandInServerTest {

	@Test
	public void checklistDownloadsTickedApps() throws Exception {
		EssentialAppListActivity list = Robolectric.buildActivity(EssentialAppListActivity.class).setup().get();
		await("checklist loaded", () -> list.adapter.getCount() > 0);
		// every essential app once, all ticked: 10 apps of 199013 bytes
		assertEquals(10, list.adapter.getCount());
		TextView total = (TextView) list.findViewById(R.id.size);
		assertEquals("已选择10个应用，共199 kB", total.getText().toString());

		// A real FrameLayout parent gives the inflated row layout params; the app at position 9 is
		// saved first so the test can later check that it got no task.
		View last = list.adapter.getView(9, null, new FrameLayout(list));
		AppInfo unticked = list.adapter.getAppAt(9);
		last.findViewById(R.id.essential_app_select).performClick();
		// The summary is updated directly by the click, with no looper run, and shows one app
		// fewer and a lower total.
		assertEquals("已选择9个应用，共184 kB", total.getText().toString());

		list.findViewById(R.id.download).performClick();
		// getSelectedApps is read after download was pressed and still lists the nine ticked apps,
		// each of which must already have a task.
		for (AppInfo app : list.adapter.getSelectedApps()) {
			assertNotNull(app.appName, DownloadManager.getInstance().findTask(app.downloadUrl));
		}
		assertEquals(9, list.adapter.getSelectedApps().size());
		assertNull(DownloadManager.getInstance().findTask(unticked.downloadUrl));
		assertTrue(list.isFinishing());
	}
}
