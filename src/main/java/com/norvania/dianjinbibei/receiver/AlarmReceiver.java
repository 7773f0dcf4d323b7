/*
 * Broadcast receiver that posts a status-bar notice when UpdateListBean holds updatable apps.
 * Tapping the notice opens MainActivityGroup. When it posts, it records the time in
 * AppCachePreferences. StartupReceiver sets skipNextAlarm so that the first alarm after scheduling
 * is swallowed.
 */
package com.norvania.dianjinbibei.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvania.dianjinbibei.AppCachePreferences;
import com.norvania.dianjinbibei.MainActivityGroup;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.UpdateListBean;

import java.text.MessageFormat;

/** 接收Alarm事件,发出提示 */
public class AlarmReceiver extends BroadcastReceiver {
	/** 第一次启动跳过提示 */
	public static boolean skipNextAlarm = false;

	/**
	 * 显示更新提示
	 */
	private void showUpdateNotification(Context context) {
		UpdateListBean list = UpdateListBean.getInstance();
		// With zero updates, nothing is posted and no time is stored.
		int count = list.getUpdateItems().size();
		if (count > 0) {
			NotificationManager myNM = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification myNotification = new Notification();
			/** 自动消失 */
			myNotification.flags = Notification.FLAG_AUTO_CANCEL;
			myNotification.icon = R.drawable.ic_launcher;
			// MessageFormat replaces {0} with count, so 3 updates give a ticker naming 3 apps.
			myNotification.tickerText = MessageFormat.format("发现{0}款可更新应用",
					count);
			myNotification.defaults = Notification.DEFAULT_SOUND;
			Intent intent = new Intent(context, MainActivityGroup.class);
			// The extra is read under this exact key, "fromeNotifycation".
			intent.putExtra("fromeNotifycation", true);
			// CLEAR_TOP reuses an existing MainActivityGroup and drops the activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_ONE_SHOT lets the PendingIntent be sent only once.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_ONE_SHOT);
			myNotification.setLatestEventInfo(context,
					myNotification.tickerText, "点击进入装机必备进行更新",
					contentIntent);
			/** 发送notify,显示在通知栏 */
			myNM.notify(200, myNotification);

			/**
			 * 存储应用提示时间
			 */
			AppCachePreferences appCachePrefs=AppCachePreferences.getInstance(context);
			// The timestamp is written only after a notice was actually posted.
			appCachePrefs.setNotificationMilliseconds(System.currentTimeMillis());
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A skipped alarm resets the flag, so only one alarm is swallowed per set.
		if (skipNextAlarm == false)
			showUpdateNotification(context);
		else
			skipNextAlarm = false;

	}
}
