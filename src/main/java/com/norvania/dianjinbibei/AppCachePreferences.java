/*
 * Caches six app settings from the private "app_cache" SharedPreferences file in one lazily built
 * instance. The constructor reads every value once, getters return those in-memory copies, and
 * each setter updates its field and then writes the same key back with a synchronous commit.
 * Nothing here reloads the file later, so a value written to it by other code is not seen by this
 * instance. The first getInstance call fixes the context used for all reads and writes.
 */
package com.norvania.dianjinbibei;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppCachePreferences {
	/**
	 * Built on the first getInstance call and kept for the life of the process; nothing here
	 * resets it.
	 */
	private static AppCachePreferences instance;

	/**
	 * Context from the first getInstance call; later calls' contexts are ignored, and a null here
	 * makes the constructor's first read throw.
	 */
	private Context context;

	private String splashImage;

	private boolean justDownloadWithWifi;
	private boolean autoInstall;
	private boolean appUpdateNotification;
	private boolean rootInstall;
	/**
	 * Holds -1 when no value has been stored; a stored -1 reads the same as unset.
	 */
	private long notificationMilliseconds;

	/**
	 * Synchronized so two threads cannot both see null and build separate instances that would
	 * each load and write the file.
	 */
	public static synchronized AppCachePreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppCachePreferences(context);
		}
		return instance;
	}

	private AppCachePreferences(Context context) {
		this.context = context;
		loadSettings();
	}

	private void loadSettings() {
		splashImage = loadSplashImage();
		justDownloadWithWifi = loadJustDownloadWifi();
		autoInstall = loadAutoInstall();
		appUpdateNotification = loadAppUpdate();
		rootInstall = loadRootInstall();
		notificationMilliseconds = loadNotificationMillis();
	}

	private String loadSplashImage() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"app_cache", Context.MODE_PRIVATE);
		return sharedPreferences.getString("splashscreen_image", "");
	}

	private boolean loadJustDownloadWifi() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"app_cache", Context.MODE_PRIVATE);
		// The "R.id." keys are plain strings, not resource ids. Changing any key string, spelling
		// included, drops the stored value. This key and the auto-install key each carry the other
		// switch's id.
		return sharedPreferences.getBoolean("R.id.doanloaded_auto_install_switch", false);
	}

	private boolean loadAutoInstall() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"app_cache", Context.MODE_PRIVATE);
		// Auto install defaults to on when nothing is stored.
		return sharedPreferences.getBoolean("R.id.just_download_with_wifi_switch", true);
	}

	private boolean loadRootInstall() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"app_cache", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("R.id.notification_hot_goods_switch", false);
	}

	private boolean loadAppUpdate() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"app_cache", Context.MODE_PRIVATE);
		// App update notifications default to on. Wi-Fi-only downloading and root install default
		// to off.
		return sharedPreferences.getBoolean("R.id.notification_app_update_switch", true);
	}

	private long loadNotificationMillis() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"app_cache", Context.MODE_PRIVATE);
		return sharedPreferences.getLong("R.id.notification_milliseconds", -1);
	}

	/**
	 * Sets the field first, so getNotificationMilliseconds returns the new value at once; commit
	 * blocks the calling thread until the write is done.
	 */
	public void setNotificationMilliseconds(long notificationMilliseconds) {
		this.notificationMilliseconds = notificationMilliseconds;
		context.getSharedPreferences("app_cache", Context.MODE_PRIVATE).edit()
				.putLong("R.id.notification_milliseconds", this.notificationMilliseconds).commit();
	}

	/**
	 * Uses the same key as loadAutoInstall, so a value set here is what the next load returns;
	 * every setter pairs with its loader's key the same way.
	 */
	public void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
		context.getSharedPreferences("app_cache", Context.MODE_PRIVATE).edit()
				.putBoolean("R.id.just_download_with_wifi_switch", this.autoInstall).commit();
	}

	public boolean isJustDownloadWithWifi() {
		return justDownloadWithWifi;
	}

	public void setJustDownloadWithWifi(boolean justDownloadWithWifi) {
		this.justDownloadWithWifi = justDownloadWithWifi;
		context.getSharedPreferences("app_cache", Context.MODE_PRIVATE).edit()
				.putBoolean("R.id.doanloaded_auto_install_switch", this.justDownloadWithWifi).commit();
	}

	public boolean isAutoInstall() {
		return autoInstall;
	}

	public void setAppUpdateNotification(boolean appUpdateNotification) {
		this.appUpdateNotification = appUpdateNotification;
		context.getSharedPreferences("app_cache", Context.MODE_PRIVATE).edit()
				.putBoolean("R.id.notification_app_update_switch", this.appUpdateNotification).commit();
	}

	public boolean isAppUpdateNotification() {
		return appUpdateNotification;
	}

	public void setRootInstall(boolean rootInstall) {
		this.rootInstall = rootInstall;
		context.getSharedPreferences("app_cache", Context.MODE_PRIVATE).edit()
				.putBoolean("R.id.notification_hot_goods_switch", this.rootInstall).commit();
	}

	public boolean isRootInstall() {
		return rootInstall;
	}

	public long getNotificationMilliseconds() {
		return notificationMilliseconds;
	}
}
