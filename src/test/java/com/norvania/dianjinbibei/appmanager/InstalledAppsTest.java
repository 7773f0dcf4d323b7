/*
 * Exercises the installed-apps path. PackageChangedService hears package broadcasts and updates
 * AppInfoListBean and DownloadingAppList, and InstalledAppPage builds its list from that bean.
 * Each test fakes a package in Robolectric's package manager, sends the matching broadcast and
 * idles the main looper. It then polls for work done on background threads, such as the size
 * lookup. setUp reloads the list and starts the service once, so each test begins without PKG and
 * with a live receiver.
 */
package com.norvania.dianjinbibei.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.AppInfoListBean;
import com.norvania.dianjinbibei.bean.DownloadingAppList;
import com.norvania.dianjinbibei.bean.InstalledAppInfo;
import com.norvania.dianjinbibei.service.PackageChangedService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {
	private static final String PKG = "com.example.game";
	private Application app;
	private CharSequence label;
	private ServiceController<PackageChangedService> service;

	@Before
	public void setUp() throws Exception {
		// The update-list request sent on every package change goes to a closed local port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		app = RuntimeEnvironment.getApplication();
		reloadList();
		// startCommand(0, 1) uses start id 1; the stop test later sends id 2 as a second start.
		service = Robolectric.buildService(PackageChangedService.class).create().startCommand(0, 1);
	}

	/** Clears the installed list and waits until it is loaded anew. */
	private static AppInfoListBean reloadList() throws Exception {
		// clear drops the singleton so getInstance starts a fresh load. The wait lasts up to 300 ×
		// 10 ms = 3 s, and the bean is returned even if it never finished loading.
		AppInfoListBean.clear();
		AppInfoListBean bean = AppInfoListBean.getInstance();
		for (int w = 0; w < 300 && bean.getLoadStatus() != AppInfoListBean.LOADED_APPINFO; w++) {
			Thread.sleep(10);
		}
		return bean;
	}

	private void changePackage(String action) throws Exception {
		// ADDED installs PKG with the test's label (null unless a test sets it), version 1.0 and a
		// 4096-byte code size; any other action deletes PKG. Idling after the broadcast runs the
		// receivers on the main looper.
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			PackageInfo pi = new PackageInfo();
			pi.packageName = PKG;
			pi.versionName = "1.0";
			pi.applicationInfo = new ApplicationInfo();
			pi.applicationInfo.packageName = PKG;
			pi.applicationInfo.nonLocalizedLabel = label;
			pi.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
			pi.applicationInfo.publicSourceDir = "/data/app/game.apk";
			PackageStats stats = new PackageStats(PKG);
			stats.codeSize = 4096;
			shadowOf(app.getPackageManager()).addPackage(pi, stats);
		} else {
			shadowOf(app.getPackageManager()).deletePackage(PKG);
		}
		app.sendBroadcast(new Intent(action, Uri.parse("package:" + PKG)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Resumes the page and waits out its 2 s delay until the list is built. */
	private InstalledAppPage showPage() throws Exception {
		InstalledAppPage page = new InstalledAppPage(Robolectric.buildActivity(Activity.class).setup().get());
		page.onResume();
		// Waits up to 5 s (500 × 10 ms) for the adapter, which the page creates after its 2 s
		// delay; if it is still null, the caller fails.
		for (int i = 0; i < 500 && page.adapter == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return page;
	}

	@Test
	public void addedPackageReachesListsAndPage() throws Exception {
		AppInfo downloaded = new AppInfo();
		downloaded.identifier = PKG;
		downloaded.appName = "Game";
		downloaded.downloadUrl = "http://store.example/game.apk";
		// Marks the package as being downloaded, so the test can check that installing it removes
		// it from that list.
		DownloadingAppList.getInstance().add(downloaded);

		changePackage(Intent.ACTION_PACKAGE_ADDED);

		assertFalse(DownloadingAppList.getInstance().contains(downloaded));
		InstalledAppInfo installed = AppInfoListBean.getInstance().getAppInfoBean(PKG);
		assertNotNull(installed);
		// The size comes later from a background lookup, so the test polls for up to 2 s.
		for (int i = 0; i < 200 && installed.appSize == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(installed.appSize);
		boolean refreshed = false;
		// Every sent broadcast is kept, including the test's own PACKAGE_ADDED, so the loop looks
		// for local_app_change among them.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			refreshed |= "local_app_change".equals(sent.getAction());
		}
		assertTrue(refreshed);

		InstalledAppPage page = showPage();
		assertEquals(1, page.adapter.getCount());
		View row = page.adapter.getView(0, null, page.listView);
		TextView info = (TextView) row.findViewById(R.id.appmanager_installed_list_app_info_text);
		assertEquals("版本:1.0 | " + installed.appSize, info.getText().toString());
	}

	@Test
	public void uninstallSendsDeleteIntentAndRemovedPackageLeavesList() throws Exception {
		changePackage(Intent.ACTION_PACKAGE_ADDED);
		InstalledAppPage page = showPage();
		View row = page.adapter.getView(0, null, page.listView);

		row.findViewById(R.id.appmanager_installed_uninstall_but).performClick();

		// Uninstall only asks the system through ACTION_DELETE; the package leaves the list only
		// once PACKAGE_REMOVED is broadcast.
		Intent delete = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:" + PKG, delete.getDataString());
		changePackage(Intent.ACTION_PACKAGE_REMOVED);
		assertNull(AppInfoListBean.getInstance().getAppInfoBean(PKG));
		// The existing adapter follows the bean without another showPage.
		assertEquals(0, page.adapter.getCount());
	}

	@Test
	public void styledLabelIsListedAsItsText() throws Exception {
		// A styled label must be listed as plain text both when it arrives by broadcast and when
		// the list is loaded anew.
		label = Html.fromHtml("<b>Game</b>");
		changePackage(Intent.ACTION_PACKAGE_ADDED);
		InstalledAppInfo added = AppInfoListBean.getInstance().getAppInfoBean(PKG);
		assertEquals("Game", added.appLabel);
		for (int i = 0; i < 200 && added.appSize == null; i++) { // its size comes before the list is loaded anew
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// Reloading builds the list from the package manager rather than from the broadcast path.
		reloadList();
		InstalledAppPage page = showPage();
		View row = page.adapter.getView(0, null, page.listView);
		assertEquals("Game", ((TextView) row.findViewById(R.id.appmanager_installed_list_app_name_text)).getText().toString());
	}

	/** The service started again (or restarted sticky) and then stopped leaves no receiver behind. */
	@Test
	public void serviceStartedTwiceHearsNoPackageAfterItStops() throws Exception {
		// A second start and then destroy; any receiver left registered would still add PKG.
		service.startCommand(0, 2).destroy();
		changePackage(Intent.ACTION_PACKAGE_ADDED);
		assertNull(AppInfoListBean.getInstance().getAppInfoBean(PKG));
	}

	/** The size may come back before the loader waits for it, as at a start with the app installed. */
	@Test
	public void sizeLoaderFinishesWhenTheSizeComesBeforeItsWait() throws Exception {
		changePackage(Intent.ACTION_PACKAGE_ADDED);
		waitForSizes(AppInfoListBean.getInstance());
		AppInfoListBean bean = reloadList();
		bean.initAppPackageSize();
		// mThread is the bean's size-loader thread, and the test synchronizes on that thread
		// object.
		Thread loader = ReflectionHelpers.getField(bean, "mThread");
		synchronized (loader) { // holds the loader at its lock; the size answer runs meanwhile
			// BLOCKED means the loader is waiting to enter its synchronized block on this object.
			// Once the lock is released after idling, it finds the sizes already set.
			while (loader.getState() != Thread.State.BLOCKED) {
				Thread.sleep(1);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitForSizes(bean);
		assertNotNull(bean.getAppInfoBean(PKG).appSize);
	}

	private static void waitForSizes(AppInfoListBean bean) throws Exception {
		// Polls for up to 2 s; the assertion fails if the loader never marks the sizes as loaded.
		for (int i = 0; i < 200 && !bean.isLoadedPackageSize(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(bean.isLoadedPackageSize());
	}
}
