package com.norvania.dianjinbibei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CompoundButton;

import com.norvania.dianjinbibei.appmanager.WifiDownloadGuard;
import com.norvania.dianjinbibei.bean.AppInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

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
		DianjinbibeiApplication.sessionId = now - now % 1000L;
		File old = touch(new File(AppConstants.imageDir, "1"), DianjinbibeiApplication.sessionId - 60000);
		File current = touch(new File(AppConstants.iconDir, "2"), DianjinbibeiApplication.sessionId);

		activity.findViewById(R.id.more_clear_cache).performClick();
		assertTrue(activity.isProgressShowing());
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

	private static File touch(File file, long time) throws Exception {
		new FileOutputStream(file).close();
		file.setLastModified(time);
		return file;
	}
}
