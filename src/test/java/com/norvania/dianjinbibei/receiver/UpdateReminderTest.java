/*
 * Checks the boot receiver's scheduling: ACTION_BOOT_COMPLETED sets an hourly alarm only when the
 * update-reminder setting is on, and that alarm posts a notification counting the available
 * updates. The installed-app list and the update list are filled first, so the reminder has one
 * update to report. The two AppCachePreferences switches the tests change are put back after each
 * test.
 */
package com.norvania.dianjinbibei.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.norvania.dianjinbibei.AppCachePreferences;
import com.norvania.dianjinbibei.bean.AppInfoListBean;
import com.norvania.dianjinbibei.bean.UpdateListBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateReminderTest {

	@After
	public void settingsBack() {
		// Preferences are kept between tests, so both switches go back to reminder on and silent
		// install off.
		AppCachePreferences prefs = AppCachePreferences.getInstance(RuntimeEnvironment.getApplication());
		prefs.setAppUpdateNotification(true);
		prefs.setRootInstall(false);
	}

	// The boot alarm follows the update-reminder switch (消息提醒), whatever silent install (静默安装) says:
	// each run sets the silent-install switch the other way.
	private ShadowAlarmManager boot(boolean reminderOn) {
		Application app = RuntimeEnvironment.getApplication();
		AppCachePreferences.getInstance(app).setAppUpdateNotification(reminderOn);
		AppCachePreferences.getInstance(app).setRootInstall(!reminderOn);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void bootSchedulesHourlyAlarmThatPostsReminder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.example.game";
		pi.versionName = "1.0";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		pi.applicationInfo.publicSourceDir = "/data/app/game.apk";
		// Registers one installed package with the shadow package manager.
		shadowOf(app.getPackageManager()).installPackage(pi);
		AppInfoListBean.clear();
		// After the list is cleared, getInstance is polled for up to 3 s until the list reports
		// LOADED_APPINFO.
		for (int w = 0; w < 300 && AppInfoListBean.getInstance().getLoadStatus() != AppInfoListBean.LOADED_APPINFO; w++) {
			Thread.sleep(10);
		}
		// Fills the update list with one newer version, 2.0, for the installed package at 1.0.
		UpdateListBean.parse("{\"count\":1,\"list\":[{\"appIdentifier\":\"com.example.game\",\"appVersion\":\"2.0\"}]}");

		ShadowAlarmManager.ScheduledAlarm alarm = boot(true).getNextScheduledAlarm();
		// 3600000 ms is one hour.
		assertEquals(3600000L, alarm.interval);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first alarm after boot is skipped.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The second firing posts notification 200, whose ticker names one app that can be
		// updated.
		assertEquals("发现1款可更新应用", shadowOf(nm).getNotification(200).tickerText.toString());
	}

	@Test
	public void bootSchedulesNothingWithSettingOff() {
		// With the reminder off no alarm is set, even though silent install is switched on.
		assertNull(boot(false).getNextScheduledAlarm());
	}
}
