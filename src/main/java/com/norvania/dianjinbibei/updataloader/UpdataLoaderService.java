/*
 * Runs the update download for the life of the service. onStartCommand fixes the url and target
 * path, builds an ongoing notification, and starts a one-second Timer with UpdataLoaderTimerTask
 * and a DownloadThread, each given the service itself. notifyProgress works out the percentage
 * from the file's current size on disk. cleanup stops the timer, drops the handler's message 0 and
 * removes the notification, then opens the installer if the file is complete.
 */
package com.norvania.dianjinbibei.updataloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.cache.DeviceUtils;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.cache.RootShell;
import com.norvania.downloader.core.DataObserverRegistry;

import java.io.File;
import java.util.Timer;

/**
 * Downloads the app's new version (extras "url" and "version") on a DownloadThread, shows its
 * progress in a notification once a second, then opens the system installer for the file.
 */
public class UpdataLoaderService extends Service {
	private static final int NOTIFICATION_ID = 0x7C;

	/**
	 * Package-visible so the helper classes that receive this service can read them.
	 */
	String url;
	String path;
	/** -1 while unknown or when the server sends no length. */
	long contentLength = -1;
	Handler handler;

	private Timer timer;
	private NotificationManager notificationManager;
	private Notification.Builder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start while a download runs is ignored.
		if (handler != null || intent == null) {
			return START_NOT_STICKY;
		}
		url = intent.getStringExtra("url");
		String version = intent.getStringExtra("version");
		// The name is appended to the directory string with no separator added here; a null
		// version gives dianjinbibei_null.apk.
		path = DataObserverRegistry.getInstance().getDownloadDir(this) + "dianjinbibei_" + version + ".apk";
		handler = new UpdataLoaderHandler(this);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setOngoing(true)
				.setTicker("开始下载").setContentTitle(getString(R.string.app_name) + " " + version);
		notifyProgress();

		timer = new Timer();
		// UpdataLoaderTimerTask runs on the Timer's own thread, not the main thread, first after
		// 1000 ms.
		timer.schedule(new UpdataLoaderTimerTask(this), 1000, 1000);
		new DownloadThread(this).start();
		return START_NOT_STICKY;
	}

	/** Shows the downloaded share of the file; an unknown length shows an indeterminate bar. */
	void notifyProgress() {
		long done = new File(path).length();
		// The long product avoids int overflow, and 3,000,000 bytes of 12,000,000 gives 25; a
		// missing file counts as 0 bytes.
		int percent = contentLength > 0 ? (int) (done * 100 / contentLength) : 0;
		builder.setProgress(100, percent, contentLength <= 0).setContentText(percent + "%");
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	/** True when the free space where the file goes is smaller than the length; never for -1. */
	boolean isFileTooLarge(long length) {
		StatFs stat = new StatFs(new File(path).getParent());
		return length > 0 && stat.getAvailableBytes() < length;
	}

	/**
	 * Stops the progress and opens the installer when the whole file is there. Safe to call more
	 * than once.
	 */
	void cleanup() {
		if (timer == null) {
			return;
		}
		timer.cancel();
		timer = null;
		handler.removeMessages(0);
		notificationManager.cancel(NOTIFICATION_ID);
		File file = new File(path);
		// A negative contentLength accepts any existing file; otherwise the size must match
		// exactly, so a partial file opens no installer.
		if (file.exists() && (contentLength < 0 || file.length() == contentLength)) {
			Logger.info("update downloaded: " + path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is required to start an activity from a Service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			if (!DeviceUtils.isSdCardMounted()) {
				// Gives others read and execute permission (705) on the file through a root shell.
				RootShell.runCommand(" chmod 705  " + path);
			}
			startActivity(intent);
		}
	}
}
