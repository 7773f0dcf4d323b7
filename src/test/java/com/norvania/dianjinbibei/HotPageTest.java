package com.norvania.dianjinbibei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.norvania.dianjinbibei.callback.StandInServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Hot page from the menu: banners, the ranked list and its next page from the footer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChildActivity.class)
public class HotPageTest extends StandInServerTest {

	@Test
	public void bannersAndRankedListPageAndOpenDetail() throws Exception {
		ShadowChildActivity.allowLocalActivities();
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		group.findViewById(R.id.menu_hot).performClick();
		HotActivity hot = (HotActivity) group.getLocalActivityManager().getCurrentActivity();
		await("first page", () -> hot.adapter.getCount() > 0);
		assertEquals(3, hot.helper.getSize());
		assertEquals(3, hot.indicator.getCount());
		assertEquals(5, hot.adapter.getCount());
		// the album by update date, newest first
		View row = hot.adapter.getView(0, null, new FrameLayout(hot));
		assertEquals("1.Chat Circle", ((TextView) row.findViewById(R.id.boutique_list_app_name_text)).getText().toString());

		HeaderViewListAdapter list = (HeaderViewListAdapter) hot.listView.getAdapter();
		list.getView(list.getCount() - 1, null, hot.listView).performClick();
		await("second page", () -> hot.adapter.getCount() == 10);
		row = hot.adapter.getView(5, null, new FrameLayout(hot));
		assertEquals("6.Weather Now", ((TextView) row.findViewById(R.id.boutique_list_app_name_text)).getText().toString());

		row.performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra("app_id", -1));
		// the gallery starts in the middle of its endless run: 1000 % 3 is the second banner, app 106
		hot.gallery.performItemClick(null, hot.gallery.getSelectedItemPosition(), 0);
		assertEquals(106, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("app_id", -1));
	}
}
