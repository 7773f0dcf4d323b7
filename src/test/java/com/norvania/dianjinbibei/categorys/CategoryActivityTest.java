/*
 * Opens the Categories page of MainActivityGroup, waits for both of its list pages to fill from
 * the StoreServer, and taps a category to capture the Intent for CategoryDetailActivity. The
 * second test builds that detail activity from the same Intent and works through its two sort
 * tabs, footer paging, the side menu for sort and category, Back handling and the tap through to
 * an app's detail. Private fields such as fragments and menuOpen are read with ReflectionHelpers,
 * and each step idles the main looper so that background loads can post their results.
 */
package com.norvania.dianjinbibei.categorys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norvania.dianjinbibei.MainActivityGroup;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.ShadowChildActivity;
import com.norvania.dianjinbibei.bean.CategoryListBean;
import com.norvania.dianjinbibei.bean.CategoryRequestParam;
import com.norvania.dianjinbibei.widget.StatusOverlay;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.norvania.dianjinbibei.callback.StandInServerTest;

/** Categories and a category's apps, filled from the stand-in server (stubs/catalogue.json). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChildActivity.class)
public class CategoryActivityTest extends StandInServerTest {
	@Before
	public void allowPages() {
		// Runs before each test so that MainActivityGroup can start its local activities under
		// ShadowChildActivity.
		ShadowChildActivity.allowLocalActivities();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 300 rounds of a 20 ms sleep plus 100 ms of main-looper time, about 6 s of real
		// waiting, before the final assertion fails.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The menu's Categories page with its first page filled; taps its first category. */
	private Intent openFirstCategory(ClassificationPage[] pages) throws Exception {
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		group.findViewById(R.id.menu_categorys).performClick();
		// The menu click starts CategoryActivity inside the group's local activity manager, so the
		// current activity there is the categories screen.
		CategoryActivity categories = (CategoryActivity) group.getLocalActivityManager().getCurrentActivity();
		StatusOverlay[] fragments = ReflectionHelpers.getField(categories, "fragments");
		pages[0] = (ClassificationPage) fragments[0];
		pages[1] = (ClassificationPage) fragments[1];
		// Page 1 is checked only after the pager has been moved to it.
		waitFor(() -> pages[0].adapter.getCount() > 0);
		((ViewPager) categories.findViewById(R.id.category_vPager)).setCurrentItem(1);
		waitFor(() -> pages[1].adapter.getCount() > 0);
		// position 0 is the list's header
		pages[0].listView.performItemClick(null, 1, 0);
		// The Intent is read from the application's record of started activities.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void categoriesFillBothPagesAndOpenOne() throws Exception {
		ClassificationPage[] pages = new ClassificationPage[2];
		Intent next = openFirstCategory(pages);

		// Row 0 of the adapter is Tools, and its info line lists its apps' names joined by ", ".
		View row = pages[0].adapter.getView(0, null, pages[0].listView);
		assertEquals("Tools", ((TextView) row.findViewById(R.id.classification_list_app_name_text)).getText());
		assertEquals("Torch Light, Weather Now, Battery Saver",
				((TextView) row.findViewById(R.id.classification_list_app_info_text)).getText());
		assertEquals(3, pages[0].adapter.getCount());
		assertEquals("Puzzle", pages[1].adapter.getCategory(0).categoryName);

		assertEquals(CategoryDetailActivity.class.getName(), next.getComponent().getClassName());
		CategoryRequestParam keyword = (CategoryRequestParam) next.getSerializableExtra("keyword");
		// Joining the name, app type and id into one string checks all three at once: Tools, type
		// 1, id 11.
		assertEquals("Tools 1 11", keyword.getCategoryName() + " " + keyword.getAppType() + " " + keyword.getCategoryId());
		// The tapped list position is 1 but the extra is 0, because the header row comes before
		// the first category.
		assertEquals(0, next.getIntExtra("selectedPosition", -1));
		// The whole three-category list travels with the Intent as a Serializable extra.
		assertEquals(3, ((CategoryListBean) next.getSerializableExtra("allcategory")).getCategories().size());
	}

	@Test
	public void categoryDetailPagesBySortAndSideMenu() throws Exception {
		Intent next = openFirstCategory(new ClassificationPage[2]);
		CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, next).setup().get();
		// Each tab is a CategoryPage with its own adapter and its own load.
		CategoryPage[] tabs = ReflectionHelpers.getField(detail, "fragments");
		ExpandableListView menu = (ExpandableListView) detail.findViewById(R.id.top_listview);

		// Tab 0, by downloads: 5 apps a page, the footer loads the 6th.
		waitFor(() -> tabs[0].adapter.getCount() == 5);
		// Row names carry a 1-based rank prefix, "1." for the first row.
		assertEquals("1.Torch Light", name(tabs[0], 0));
		// The footer asks for the next page, starting after the 5 apps already held, and brings
		// the one remaining app.
		clickFooter(tabs[0]);
		waitFor(() -> tabs[0].adapter.getCount() == 6);
		assertEquals("6.File Keeper", name(tabs[0], 5));

		// Back closes the side menu first.
		detail.findViewById(R.id.more_top).performClick();
		idle();
		// onKeyDown returns true when it consumes Back; here it only closes the open menu, so the
		// activity does not finish and menuOpen becomes false.
		assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertFalse(detail.isFinishing());
		assertFalse((Boolean) ReflectionHelpers.getField(detail, "menuOpen"));

		// The side menu's first sort (rating) reloads tab 0.
		pick(detail, menu, 0, 0);
		// Sorting by rating puts Weather Now first and Quick Notes second.
		waitFor(() -> "1.Weather Now".equals(name(tabs[0], 0)));
		assertEquals("2.Quick Notes", name(tabs[0], 1));

		// Tab 1, newest first, shows the update date; its second page too.
		((ViewPager) detail.findViewById(R.id.category_detail_vPager)).setCurrentItem(1);
		waitFor(() -> tabs[1].adapter.getCount() == 5);
		View row = tabs[1].adapter.getView(0, null, tabs[1].listView);
		assertEquals("1.DianJinBiBei", ((TextView) row.findViewById(R.id.category_list_app_name_text)).getText());
		// On this tab the info line holds the update date rather than other app information.
		assertEquals("2024-06-28", ((TextView) row.findViewById(R.id.category_list_app_info_text)).getText());
		clickFooter(tabs[1]);
		waitFor(() -> tabs[1].adapter.getCount() == 6);
		assertEquals("6.Torch Light", name(tabs[1], 5));

		// Another category from the side menu reloads this tab, the title, and then the other tab.
		pick(detail, menu, 0, 1);
		waitFor(() -> "1.Chat Circle".equals(name(tabs[1], 0)));
		// The Social category holds 3 apps, fewer than the page size of 5.
		assertEquals(3, tabs[1].adapter.getCount());
		assertEquals("Social", ((TextView) detail.findViewById(R.id.title_text)).getText());
		((ViewPager) detail.findViewById(R.id.category_detail_vPager)).setCurrentItem(0);
		// Tab 0 shows the same 3 Social apps once the pager is moved back to it.
		waitFor(() -> tabs[0].adapter.getCount() == 3);
		assertEquals("1.Chat Circle", name(tabs[0], 0));

		tabs[0].adapter.getView(0, null, tabs[0].listView).findViewById(R.id.to_detail).performClick();
		// Tapping the row's to_detail view starts the app detail with app_id 106, the id of the
		// first Social app.
		assertEquals(106, shadowOf(detail).getNextStartedActivity().getIntExtra("app_id", -1));
	}

	/**
	 * Opens the side menu, then clicks the child row by turning the group and child indexes into a
	 * flat list position, since that position shifts with which groups are expanded.
	 */
	private static void pick(CategoryDetailActivity detail, ExpandableListView menu, int group, int child) {
		detail.findViewById(R.id.more_top).performClick();
		idle();
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		idle();
	}

	private static void idle() {
		// Advances the main looper by one second so that delayed posts run.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	private static void clickFooter(CategoryPage page) {
		// The footer is the last row of the ListView's adapter, not of page.adapter, which holds
		// only the apps.
		ListAdapter all = page.listView.getAdapter();
		all.getView(all.getCount() - 1, null, page.listView).performClick();
	}

	private static String name(CategoryPage page, int position) {
		// Builds a fresh row view for the position and reads its name text, including the rank
		// prefix.
		View row = page.adapter.getView(position, null, page.listView);
		return ((TextView) row.findViewById(R.id.category_list_app_name_text)).getText().toString();
	}
}
