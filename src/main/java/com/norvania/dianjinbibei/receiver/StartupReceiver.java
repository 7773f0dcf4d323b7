/*
 * On boot, if update notices are enabled in AppCachePreferences, schedules the repeating update
 * alarm. It sets AlarmReceiver.skipNextAlarm first.
 */
package com.norvania.dianjinbibei.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvania.dianjinbibei.AppCachePreferences;
import com.norvania.dianjinbibei.cache.AlarmScheduler;

/**
 * 开机后设置定时Alarm事件,用于发出更新提示
 */
public class StartupReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    AppCachePreferences appCachePrefs = AppCachePreferences.getInstance(context);
    if (appCachePrefs.isAppUpdateNotification()) {
      // The flag is set before scheduling, so the first alarm after boot posts no notice.
      AlarmReceiver.skipNextAlarm = true;
      // 每小时一次
      AlarmScheduler.scheduleRepeatingAlarm(3600000);
    }
  }
}
