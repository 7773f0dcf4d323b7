/*
 * Builds EssentialSectionAdapter straight from an EssentialAppsBean, either filled by hand or
 * parsed from JSON, with no server or activity. The adapter flattens each section into one header
 * position followed by rows of two apps, with the right half of a row hidden when a section has an
 * odd count. Views are inflated into a plain FrameLayout so that their texts and visibility can be
 * read.
 */
package com.norvania.dianjinbibei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.EssentialAppsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EssentialSectionAdapterTest {

	/**
	 * Each app gets a download URL built from its name, so the apps stay distinct; their other
	 * fields keep their defaults.
	 */
	private static ArrayList<AppInfo> apps(String... names) {
		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		for (String name : names) {
			AppInfo app = new AppInfo();
			app.appName = name;
			app.downloadUrl = "http://apk.example/" + name;
			list.add(app);
		}
		return list;
	}

	@Test
	public void sectionsFlattenIntoHeadersAndRowsOfTwoApps() {
		EssentialAppsBean bean = new EssentialAppsBean();
		bean.getCategoryNames().put(1, "常用");
		bean.getAppsByCategory().put(1, apps("a", "b", "c"));
		bean.getCategoryNames().put(2, "游戏");
		bean.getAppsByCategory().put(2, apps("d"));
		EssentialSectionAdapter adapter = new EssentialSectionAdapter(RuntimeEnvironment.getApplication(), bean, null);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

		// 常用, [a b], [c], 游戏, [d]
		assertEquals(5, adapter.getCount());
		assertTrue(adapter.isSectionHeader(3));
		// Position 4 holds [d], which belongs to the second section; section indices count from 0.
		assertEquals(1, adapter.getSectionForPosition(4));
		View header = adapter.getView(3, null, parent);
		assertEquals("游戏", ((TextView) header.findViewById(R.id.textItem)).getText().toString());
		View lastRow = adapter.getView(2, null, parent);
		assertEquals("c", ((TextView) lastRow.findViewById(R.id.left_app_name_text)).getText().toString());
		// With three apps the second row of the first section has only c, so its right half is
		// GONE rather than empty.
		assertEquals(View.GONE, lastRow.findViewById(R.id.right_app_name_text).getVisibility());
	}

	@Test
	public void appOfAnUnknownSectionIsLeftOutWhenNoSectionTakesIt() {
		// b names category 9, which has no entry in cates, so it is dropped rather than given a
		// section of its own.
		EssentialAppsBean bean = EssentialAppsBean.parse("{\"cates\":[{\"sc_id\":7,\"sort_num\":1,\"sc_name\":\"常用\"}],"
				+ "\"list\":[{\"app_name\":\"a\",\"adv_cate\":7},{\"app_name\":\"b\",\"adv_cate\":9}]}");
		EssentialSectionAdapter adapter = new EssentialSectionAdapter(RuntimeEnvironment.getApplication(), bean, null);

		// 常用, [a]
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("a", ((TextView) row.findViewById(R.id.left_app_name_text)).getText().toString());
	}
}
