/*
 * Exercises SettingActivity: the Wi-Fi-only switch persisting across a reset preferences
 * singleton, cache clearing by file age, and the update check. NoServerRule makes network calls
 * fail by default; the update test starts its own StoreServer and overwrites the proxy port, and
 * the rule restores the properties afterwards. freshStart clears the AppCachePreferences singleton
 * before each test, and again inside a test where a fresh process is needed. The last test checks
 * that MainActivityGroup finishes when a forced update is refused.
 */
package com.norvania.dianjinbibei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.norvania.dianjinbibei.appmanager.WifiDownloadGuard;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.AppVersionBean;
import com.norvania.dianjinbibei.updataloader.UpdataLoaderService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Rule
	public NoServerRule noServer = new NoServerRule();

	@Before
	public void freshStart() {
		// A new process: the preferences singleton reads the stored values again.
		ReflectionHelpers.setStaticField(AppCachePreferences.class, "instance", null);
	}

	@Test
	public void wifiOnlySwitchPersistsAndStopsDownloadOnMobileNetwork() {
		SettingActivity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CompoundButton wifiOnly = (CompoundButton) first.findViewById(R.id.just_download_with_wifi_switch);
		assertFalse(wifiOnly.isChecked());
		wifiOnly.performClick();

		// Clearing the singleton here makes the second activity read the stored switch value
		// instead of the state cached in memory by the first.
		freshStart();
		SettingActivity second = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((CompoundButton) second.findViewById(R.id.just_download_with_wifi_switch)).isChecked());
		// The emulated network is mobile, so a new download is refused with the guard's dialog.
		AppInfo app = new AppInfo();
		app.state = 1;
		assertFalse(WifiDownloadGuard.checkWifiDownloadApp(second, app));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void clearCacheRemovesOnlyImagesOlderThanThisStart() throws Exception {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		long now = System.currentTimeMillis();
		// sessionId is cut to a whole second so that the current file's modification time, which
		// the filesystem may keep only to the second, stays equal to it; the old file is a minute
		// earlier.
		DianjinbibeiApplication.sessionId = now - now % 1000L;
		File old = touch(new File(AppConstants.imageDir, "1"), DianjinbibeiApplication.sessionId - 60000);
		File current = touch(new File(AppConstants.iconDir, "2"), DianjinbibeiApplication.sessionId);

		activity.findViewById(R.id.more_clear_cache).performClick();
		assertTrue(activity.isProgressShowing());
		// Cleaning runs off the main thread, so the test polls cacheCleaning for up to 5 s and
		// then idles the looper to run the completion work, the toast and hiding the progress.
		for (int i = 0; i < 500 && activity.cacheCleaning; i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(old.exists());
		assertTrue(current.exists());
		assertTrue(DianjinbibeiApplication.needRefresh);
		assertFalse(activity.isProgressShowing());
		assertEquals("清理缓存完成!", ShadowToast.getTextOfLatestToast());
	}

	/** The installed 1.0 (manifest) is older than the stand-in's 1.1; once 1.1 is installed it is the newest. */
	@Test
	public void checkForUpdateAgainstStandIn() throws Exception {
		StoreServer server = new StoreServer().start(0);
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
			// The update info is fetched in the background when the activity starts; the test
			// idles the looper each round, for up to 12 s, until updateInfo is set.
			for (int i = 0; i < 600 && activity.updateInfo == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			activity.findViewById(R.id.more_update).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.app_update_msg, "1.1"), shadowOf(dialog).getTitle().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(activity).getNextStartedService();
			assertEquals(UpdataLoaderService.class.getName(), service.getComponent().getClassName());
			assertEquals("http://files.example/apks/com.norvania.dianjinbibei-1.1.apk", service.getStringExtra("url"));
			assertEquals("1.1", service.getStringExtra("version"));

			Application app = RuntimeEnvironment.getApplication();
			// Raising the installed versionName to 1.1 makes the second check find no newer
			// version and show a toast instead of the dialog.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
			activity.findViewById(R.id.more_update).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop();
		}
	}

	/** On the main screen a forced update that is refused ends the app. */
	@Test
	@Config(shadows = ShadowChildActivity.class)
	public void refusedForcedUpdateEndsApp() {
		ShadowChildActivity.allowLocalActivities();
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		// force 1 marks the update as forced, so the dialog's negative button must finish the
		// group instead of only closing the dialog.
		AppVersionBean forced = AppVersionBean.parse("{\"version\":\"9.0\",\"force\":1}");
		group.showUpdateDialog(forced);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(group.isFinishing());
	}

	private static File touch(File file, long time) throws Exception {
		// Opening and closing an output stream creates the file empty, or empties it if it exists,
		// before its time is set.
		new FileOutputStream(file).close();
		file.setLastModified(time);
		return file;
	}
}
