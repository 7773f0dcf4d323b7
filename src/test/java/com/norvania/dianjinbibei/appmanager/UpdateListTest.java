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
		pi.applicationInfo.publicSourceDir = "/data/app/game.apk";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
		AppInfoListBean.clear();
		for (int w = 0; w < 300 && AppInfoListBean.getInstance().getLoadStatus() != AppInfoListBean.LOADED_APPINFO; w++) {
			Thread.sleep(10);
		}

		UpdateListBean.parse("{\"count\":2,\"list\":["
				+ "{\"appIdentifier\":\"com.example.game\",\"appName\":\"Game\",\"appVersion\":\"2.0\","
				+ "\"appDownloadUrl\":\"http://store.example/game2.apk\",\"appInstallPackageSize\":2.5},"
				+ "{\"appIdentifier\":\"com.example.absent\",\"appName\":\"Absent\",\"appVersion\":\"3.0\","
				+ "\"appDownloadUrl\":\"http://store.example/absent.apk\",\"appInstallPackageSize\":1}]}");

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
