package com.norvania.dianjinbibei.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.AppInfoHolder;
import com.norvania.dianjinbibei.bean.AppInfoListBean;
import com.norvania.dianjinbibei.bean.UpdateListBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateListTest {

	/** The server's reply (act 0xCD) lists newer versions; the page shows those that are installed. */
	@Test
	public void updatePageShowsOnlyInstalledAppsFromReply() throws Exception {
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.example.game";
		pi.versionName = "1.0";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
		AppInfoListBean.clear();
		while (AppInfoListBean.getInstance().getLoadStatus() != AppInfoListBean.LOADED_APPINFO) {
			Thread.sleep(10);
		}

		UpdateListBean.parse("{\"count\":2,\"list\":["
				+ "{\"identifier\":\"com.example.game\",\"appName\":\"Game\",\"appVersion\":\"2.0\","
				+ "\"downloadUrl\":\"http://store.example/game2.apk\",\"installPackageSize\":2.5},"
				+ "{\"identifier\":\"com.example.absent\",\"appName\":\"Absent\",\"appVersion\":\"3.0\","
				+ "\"downloadUrl\":\"http://store.example/absent.apk\",\"installPackageSize\":1}]}");

		ArrayList<AppInfoHolder> items = UpdateListBean.getInstance().getUpdateItems();
		assertEquals(1, items.size());
		assertEquals("com.example.game", items.get(0).appInfo.identifier);
		assertEquals("1.0", items.get(0).label);
		assertEquals(2500.0, items.get(0).appInfo.installPackageSize, 0.001);

		UpdatePage page = new UpdatePage(Robolectric.buildActivity(Activity.class).setup().get());
		page.onResume();
		assertEquals(1, page.updateAdapter.getCount());
		TextView count = (TextView) page.findView(R.id.appmanager_updata_number);
		assertTrue(count.getText().toString().contains("1"));
	}
}
