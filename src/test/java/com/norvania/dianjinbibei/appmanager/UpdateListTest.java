package com.norvania.dianjinbibei.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.norvania.dianjinbibei.AppCachePreferences;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.bean.AppInfoListBean;
import com.norvania.dianjinbibei.bean.UpdateListBean;
import com.norvania.dianjinbibei.callback.StandInServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateListTest extends StandInServerTest {

	private static void install(String packageName, String versionName, int versionCode) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.installPackage(packageInfo(packageName, versionName, versionCode));
	}

	/**
	 * The stand-in answers act 0xCD with the catalogue apps newer than the installed ones; the
	 * update tab lists them, its counts follow the broadcast, and "update all" starts their downloads.
	 */
	@Test
	public void updateListFromStandInAndUpdateAllStartsDownload() throws Exception {
		install("com.example.quicknotes", "1.0", 10); // catalogue: 2.0 (20)
		install("com.example.torchlight", "1.2", 12); // catalogue: the same version
		AppInfoListBean.clear();
		await("installed apps loaded", () -> AppInfoListBean.getInstance().getLoadStatus() == AppInfoListBean.LOADED_APPINFO);
		AppManagerActivity manager = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
		AppCachePreferences.getInstance(manager).setAutoInstall(false);
		TextView updateCount = (TextView) manager.findViewById(R.id.appmanager_updata_num);

		UpdateListBean.requestUpdate();
		await("update count from the stand-in", () -> "1".equals(updateCount.getText().toString()));
		UpdatePage page = (UpdatePage) manager.pages[1];
		assertEquals(1, page.updateAdapter.getCount());
		String url = page.updateAdapter.getItemAt(0).appInfo.downloadUrl;
		assertEquals("http://files.example/apks/com.example.quicknotes-2.0.apk", url);
		assertEquals("1.0", page.updateAdapter.getItemAt(0).label);

		manager.findViewById(R.id.right_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(DownloadManager.getInstance().findTask(url));
	}
}
