/*
 * Walks the app manager from the main menu with two installed packages, with the server from
 * StandInServerTest answering the catalogue requests. It checks the update count badge, the update
 * tab's row, the installed tab's rows and sizes, and that update-all starts a download. A second
 * test checks that tapping the last pixel of the title strip selects the last tab. Both tests run
 * under ShadowChildActivity, and tabs are switched with AppManagerScreen.tapTab so the pager
 * scrolls as it would after a real tap.
 */
package com.norvania.dianjinbibei.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvania.dianjinbibei.AppCachePreferences;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.ShadowChildActivity;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.bean.AppInfoListBean;
import com.norvania.dianjinbibei.callback.StandInServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChildActivity.class)
public class UpdateListTest extends StandInServerTest {

	/**
	 * Adds an installed package with the given version and a 4096-byte code size, built on the
	 * inherited packageInfo.
	 */
	private static void install(String packageName, String versionName, int versionCode) {
		PackageInfo pi = packageInfo(packageName, versionName, versionCode);
		pi.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(packageName);
		stats.codeSize = 4096;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(pi, stats);
	}

	/**
	 * From the menu, the app manager's update tab shows the catalogue apps newer than the installed
	 * ones (the stand-in answers act 0xCD sent at the app's start) with their "更新" buttons, its
	 * counts follow, the installed tab shows the apps with their sizes, and "update all" starts the
	 * downloads.
	 */
	@Test
	public void updateAndInstalledTabsFromMenuShowRowsAndUpdateAllStartsDownload() throws Exception {
		install("com.example.quicknotes", "1.0", 10); // catalogue: 2.0 (20)
		install("com.example.torchlight", "1.2", 12); // catalogue: the same version
		// Clearing forces the installed list to be rebuilt with the two packages just added.
		AppInfoListBean.clear();
		await("installed apps loaded", () -> AppInfoListBean.getInstance().getLoadStatus() == AppInfoListBean.LOADED_APPINFO);
		AppCachePreferences.getInstance(RuntimeEnvironment.getApplication()).setJustDownloadWithWifi(false);
		DownloadManager.getInstance().getTasks().clear(); // none left by other tests
		AppManagerActivity manager = AppManagerScreen.openFromMenu();
		TextView updateCount = (TextView) manager.findViewById(R.id.appmanager_updata_num);
		// Only quicknotes counts as an update, because torchlight's installed version matches the
		// catalogue.
		await("update count from the stand-in", () -> "1".equals(updateCount.getText().toString()));

		AppManagerScreen.tapTab(manager, 1);
		assertEquals(1, manager.viewPager.getCurrentItem());
		UpdatePage page = (UpdatePage) manager.pages[1];
		// The single update row is quicknotes, and its URL is the catalogue's 2.0 APK.
		assertEquals(1, page.updateAdapter.getCount());
		String url = page.updateAdapter.getItemAt(0).appInfo.downloadUrl;
		assertEquals("http://files.example/apks/com.example.quicknotes-2.0.apk", url);
		ListView updates = (ListView) page.findView(R.id.appmanager_updata_list);
		// getChildCount counts only rows that were laid out, so this checks that the list has real
		// size, not just adapter items.
		assertEquals("update rows laid out", 1, updates.getChildCount());
		View button = updates.getChildAt(0).findViewById(R.id.appmanager_update_list_download_but);
		AppManagerScreen.assertShown(manager, button);
		assertEquals("更新", ((TextView) button.findViewById(R.id.progress_state_text)).getText().toString());
		// The row shows the installed version, not the catalogue one.
		assertEquals("版本:1.0", ((TextView) updates.getChildAt(0).findViewById(R.id.appmanager_update_list_out_version)).getText().toString());

		AppManagerScreen.tapTab(manager, 2);
		InstalledAppPage installed = (InstalledAppPage) manager.pages[2];
		// The installed list fills after a delay, so the test waits for both rows.
		await("installed list", () -> installed.listView.getChildCount() == 2);
		TextView info = (TextView) installed.listView.getChildAt(0).findViewById(R.id.appmanager_installed_list_app_info_text);
		AppManagerScreen.assertShown(manager, info);
		// 4096 bytes appear as 4.10 kB, which matches 4096 / 1000 = 4.096 rounded to two places.
		assertEquals("版本:1.0 | 4.10 kB", info.getText().toString());

		AppManagerScreen.tapTab(manager, 1);
		// On the update tab the right button starts update-all. Its dialog's positive button
		// creates the download, so a task for the quicknotes URL exists afterwards.
		manager.findViewById(R.id.right_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(DownloadManager.getInstance().findTask(url));
	}

	/** A tap in the strip that the truncated title cells leave at the right edge opens the last tab. */
	@Test
	public void tapAtRightEdgeOfTitlesOpensLastTab() {
		AppManagerActivity manager = AppManagerScreen.openFromMenu();
		View titles = manager.findViewById(R.id.downloadmanager_indicator);
		// width − 1 is the last pixel, which falls in the strip that the three truncated cells
		// leave uncovered.
		float x = titles.getWidth() - 1;
		long now = SystemClock.uptimeMillis();
		titles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		titles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
		// ViewPager sets its current item on the tap itself, so no scroll frames are stepped
		// before this check.
		assertEquals(2, manager.viewPager.getCurrentItem());
	}
}
