/*
 * Checks that a finished download hands its file to the system package installer exactly once.
 * Preferences turn install-on-finish on and the silent path off, and the update and downloading
 * lists are emptied. A task is registered for the URL and an UpdatePage is resumed.
 * UpdateDownloadListener.onCompleted is then called directly, with no network or engine download.
 * DownloadManager is a singleton shared with other tests, so the task is removed at the end.
 */
package com.norvania.dianjinbibei.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.norvania.dianjinbibei.AppCachePreferences;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.appmanager.download.DownloadTask;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.DownloadingAppList;
import com.norvania.dianjinbibei.bean.UpdateListBean;
import com.norvania.downloader.core.DataObserverRegistry;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {

	/** Silent install stays off, so no `su` runs on the host. */
	@Test
	public void finishedDownloadOpensInstallerForItsFileOnce() {
		Application app = RuntimeEnvironment.getApplication();
		AppCachePreferences.getInstance(app).setAutoInstall(true); // = install when downloaded
		AppCachePreferences.getInstance(app).setRootInstall(false); // = silent install
		// Starts from an update list with a count of 0 and no entries.
		UpdateListBean.parse("{\"count\":0,\"list\":[]}");
		DownloadingAppList.getInstance().clear();
		AppInfo info = new AppInfo();
		info.identifier = "com.example.game";
		info.appName = "Game";
		info.downloadUrl = "http://store.example/game.apk";
		DownloadTask task = new DownloadTask(info);
		DownloadManager.getInstance().getTasks().add(task);
		UpdatePage page = new UpdatePage(Robolectric.buildActivity(Activity.class).setup().get());
		page.onResume();
		UpdateDownloadListener listener = new UpdateDownloadListener(page);
		// The path follows the engine's naming (download path plus the URL's hashCode), and the
		// installer's data is checked against it.
		String path = DataObserverRegistry.getInstance().getDownloadPath(app) + info.downloadUrl.hashCode();

		listener.onCompleted(app, info.downloadUrl, "fileAlias", path);

		assertTrue(task.isFinished());
		// getNextStartedActivity removes the intent it returns, so the null check below can only
		// see a second start.
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(new File(path).getAbsolutePath(), installer.getData().getPath());
		// The engine may report the same file again (onFileExist): the install is not repeated.
		listener.onCompleted(app, info.downloadUrl, "fileAlias", path);
		assertNull(shadowOf(app).getNextStartedActivity());
		DownloadManager.getInstance().getTasks().remove(task);
	}
}
