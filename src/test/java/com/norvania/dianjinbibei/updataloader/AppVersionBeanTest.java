/*
 * Sets the installed app's versionName to 1.9 through the shadow package manager, then checks
 * hasNewVersion on parsed replies that carry other versions.
 */
package com.norvania.dianjinbibei.updataloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.norvania.dianjinbibei.bean.AppVersionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppVersionBeanTest {

	private boolean newer(String serverVersion) {
		// Only the version varies; the url is fixed because the reply is parsed with one.
		return AppVersionBean.parse("{\"version\":\"" + serverVersion + "\",\"url\":\"http://store.example/app.apk\"}")
				.hasNewVersion();
	}

	/** Versions compare part by part as numbers: 1.10 follows 1.9. */
	@Test
	public void newerOnlyWhenServerVersionIsNumericallyHigher() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";

		// 1.10 against 1.9: the first parts are equal and 10 > 9, so it is newer, whereas a text
		// comparison would rank it lower.
		assertTrue(newer("1.10"));
		assertTrue(newer("1.9.1"));
		assertFalse(newer("1.9"));
		// 8 < 9 in the second part decides, so the third part, 12, is never reached.
		assertFalse(newer("1.8.12"));
	}
}
