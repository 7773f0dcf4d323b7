/*
 * Schedules a repeating wall-clock alarm that broadcasts the app's alarm action, built from the
 * application context held in DianjinbibeiApplication.
 */
package com.norvania.dianjinbibei.cache;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norvania.dianjinbibei.DianjinbibeiApplication;

public class AlarmScheduler {
  /**
   * The alarm first goes off one interval from now (RTC_WAKEUP takes wall-clock milliseconds),
   * then every interval.
   */
  public static void scheduleRepeatingAlarm(int interval) {
    AlarmManager am = (AlarmManager) DianjinbibeiApplication.appContext.getSystemService(Context.ALARM_SERVICE);
    final Intent intent = new Intent("com.norvania.dianjinbibei.alarm");
    // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same action and request code
    // 0 before making this one, so a second call replaces the earlier alarm rather than adding
    // another.
    PendingIntent alarmSender = PendingIntent.getBroadcast(DianjinbibeiApplication.appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, alarmSender);
  }
}
