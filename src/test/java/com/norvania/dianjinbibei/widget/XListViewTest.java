/*
 * Checks XListView's load-more footer: a click calls onLoadMore only while pull-load is enabled
 * and no earlier load is still running, and stopLoadMore ends the running load.
 */
package com.norvania.dianjinbibei.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private int loads;

	@Test
	public void footerLoadsNextPageOnceUntilThatLoadEnds() {
		XListView list = new XListView(RuntimeEnvironment.getApplication());
		list.setXListViewListener(new XListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				loads++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		// Its own header is position 0, as ClassificationPage counts.
		assertEquals(1, list.getHeaderViewsCount());
		// The footer is the last position of the wrapping adapter, after the two rows.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);

		// Pull-load starts disabled, so this click is ignored.
		footer.performClick();
		assertEquals(0, loads);
		list.setPullLoadEnable(true);
		footer.performClick();
		// Only the first of these two clicks counts; the second comes while that load is still
		// running.
		footer.performClick();
		assertEquals(1, loads);
		// Ends the running load, so the next click loads again.
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, loads);
		// Disabling pull-load again makes footer clicks do nothing, even with no load running.
		list.setPullLoadEnable(false);
		footer.performClick();
		assertEquals(2, loads);
	}
}
