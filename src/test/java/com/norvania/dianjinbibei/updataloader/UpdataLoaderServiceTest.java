/*
 * Starts UpdataLoaderService with an APK url and a version, with the free space of the download
 * folder faked, and checks whether it downloads the APK and then starts the package installer.
 * update() drives the main looper until an activity has started or the progress notification is
 * gone.
 */
package com.norvania.dianjinbibei.updataloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norvania.dianjinbibei.callback.StandInServerTest;
import com.norvania.downloader.core.DataObserverRegistry;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class UpdataLoaderServiceTest extends StandInServerTest {

	/**
	 * Starts the service on the stand-in's APK of this app (26934 bytes, reached through the proxy)
	 * and returns what it started, if anything; its progress notification is gone at the end.
	 */
	private Intent update(int freeBlocks, String version) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File dir = new File(DataObserverRegistry.getInstance().getDownloadDir(app));
		// 100 blocks in total, and the given count both free and available. With 100 free blocks
		// of 4096 bytes there is room for 26934 bytes; with 1 free block there is not.
		ShadowStatFs.registerStats(dir, 100, freeBlocks, freeBlocks);
		Intent start = new Intent(app, UpdataLoaderService.class)
				.putExtra("url", "http://files.example/apks/com.norvania.dianjinbibei-1.1.apk").putExtra("version", version);

		// startCommand(0, 1) delivers the intent with no flags and start id 1.
		Robolectric.buildService(UpdataLoaderService.class, start).create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent started = shadowOf(app).getNextStartedActivity();
		// Waits up to 600 rounds of 10 ms. It stops early when an activity was started, or when no
		// notification is left, which is also how a refused download ends.
		for (int i = 0; i < 600 && started == null && shadowOf(nm).size() > 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(0, shadowOf(nm).size());
		return started;
	}

	@Test
	public void downloadsNewVersionThenOpensInstaller() throws Exception {
		Intent installer = update(100, "2.0");

		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File file = new File(installer.getData().getPath());
		// The file name is built from the version extra: "dianjinbibei_" + "2.0" + ".apk".
		assertEquals("dianjinbibei_2.0.apk", file.getName());
		assertEquals(26934, file.length());
	}

	@Test
	public void fileLargerThanFreeSpaceIsNotDownloaded() throws Exception {
		// One free block of 4096 bytes is less than the 26934 the server announces.
		assertNull(update(1, "2.1"));
		File dir = new File(DataObserverRegistry.getInstance().getDownloadDir(RuntimeEnvironment.getApplication()));
		assertFalse(new File(dir, "dianjinbibei_2.1.apk").exists());
	}
}
