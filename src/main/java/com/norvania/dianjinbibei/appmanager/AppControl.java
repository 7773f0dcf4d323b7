/*
 * Static helpers that install, launch, uninstall and open details for apps. installAppIfAllowed
 * picks the path. With root install enabled, installs run one at a time: extra requests wait in
 * WaitingInstallList, and each silent install runs "pm install -r" on a CommandThread. Without
 * root install, the system package installer opens. Both paths find the APK in the download
 * directory under the hash code of its download URL. The silent-install callbacks post their
 * results to a shared Handler, and a failed silent install falls back to the system installer.
 */
package com.norvania.dianjinbibei.appmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvania.dianjinbibei.AppCachePreferences;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.UpdateListenerHub;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.DownloadingAppList;
import com.norvania.dianjinbibei.bean.InstalledAppInfo;
import com.norvania.dianjinbibei.bean.InstallingAppList;
import com.norvania.dianjinbibei.bean.WaitingInstallList;
import com.norvania.dianjinbibei.cache.DeviceUtils;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.cache.RootShell;
import com.norvania.downloader.core.DataObserverRegistry;

import java.io.File;

public class AppControl {
	/**
	 * Created once in the class initialiser, so the callbacks below send their messages to a
	 * single shared handler.
	 */
	private static Handler handler = new AppControlHandler();

	public static Dialog createOperationDialog(final Context context, final InstalledAppInfo appbean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The item list comes from R.array.menu_task_operation1, and ActionDialogListener receives
		// the clicked index together with the app and context.
		Dialog dialog = builder.setTitle(appbean.appLabel).setItems(R.array.menu_task_operation1, new ActionDialogListener(appbean,context)).create();
		return dialog;
	}

	/**
	 * From API 9 the public details-settings action is used; older levels start the settings
	 * activity directly with a package extra, whose key depends on whether the level is exactly 8.
	 */
	public static void openAppDetails(Context context,String packageName) {
			final Intent intent = new Intent();
			final int apiLevel = Build.VERSION.SDK_INT;
			if (apiLevel >= 9) { // 2.3 and above
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", packageName, null));
			} else { // below 2.3
				final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
				intent.putExtra(appPkgName, packageName);
			}
			context.startActivity(intent);
	}

	/**
	 * The ticker text is the app name joined directly to the message, with no separator.
	 */
	public static void showInstallNotice(Context context, String appName, String text) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, text, System.currentTimeMillis());
		PendingIntent pintent = PendingIntent.getActivity(context, 0, new Intent(), 0);
		notification.setLatestEventInfo(context, null, null, pintent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = appName.concat(text);
		// Posted and cancelled at once, so only the ticker text is shown
		notificationManager.notify(0x7B, notification);
		notificationManager.cancel(0x7B);
	}

	public static void installApp(AppInfo appInfo) {
		Logger.error("AppControl", "installApp");
		installAppIfAllowed(appInfo, false);
	}

	/**
	 * When skipIfListed is true and the app is already in DownloadingAppList, nothing happens;
	 * otherwise the app is added there before installing.
	 */
	public static void installAppIfAllowed(AppInfo appInfo, boolean skipIfListed) {
		Logger.error("AppControl", "installApp");
		if (!(skipIfListed && DownloadingAppList.getInstance().contains(appInfo))) {
			DownloadingAppList.getInstance().add(appInfo);
			if (AppCachePreferences.getInstance(DianjinbibeiApplication.appContext).isRootInstall()) {
				// Only one silent install runs at a time: while another app is installing, this
				// one is queued, but an app already in InstallingAppList is started again instead
				// of being queued.
				if (InstallingAppList.getInstance().size() > 0 && !InstallingAppList.getInstance().contains(appInfo)) {
					Logger.error("AppControl", "installNewApp---InstallingAppListBean.getInstance().size() > 0");
					WaitingInstallList.getInstance().add(appInfo);
				} else {
					Logger.error("AppControl", "installNewApp---startSlientInstall(appBean)");
					installSilently(appInfo);
				}
				// Listeners are told about the change on both the queued path and the immediate
				// root path, but not on the system installer path.
				UpdateListenerHub.getInstance().notifyListeners(appInfo.identifier);
			} else {
				installApkFile(appInfo.downloadUrl);
			}
		}
	}

	/**
	 * Requests for this app's own package are ignored; if there is no launch intent or it can't be
	 * started, the exception message is shown as a toast.
	 */
	public static void launchApp(String packageName) {
		if (!packageName.equals(DianjinbibeiApplication.appContext.getPackageName())) {
			PackageManager pm = DianjinbibeiApplication.appContext.getPackageManager();
			Intent mainIntent = pm.getLaunchIntentForPackage(packageName);

			try {
				DianjinbibeiApplication.appContext.startActivity(mainIntent);
			} catch (Exception e) {
				Toast.makeText(DianjinbibeiApplication.appContext, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The own package is skipped here too; a failed start shows its message only when the message
	 * isn't empty.
	 */
	public static void uninstallApp(String packageName) {
		if (!packageName.equals(DianjinbibeiApplication.appContext.getPackageName())) {
			Uri packageURL = Uri.fromParts("package", packageName, null);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURL);
			uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				DianjinbibeiApplication.appContext.startActivity(uninstallIntent);
			} catch (Exception e) {
				String infoText = e.getMessage();
				if (!TextUtils.isEmpty(infoText)) {
				DianjinbibeiApplication.showToast(infoText);
				}
			}
		}
	}

	private static void installApkFile(String downloadUrl) {
		// The file name is the download URL's hashCode appended to the download path;
		// installSilently builds the same path, so the two must change together.
		String packageFilePath = DataObserverRegistry.getInstance().getDownloadPath(DianjinbibeiApplication.appContext) + downloadUrl.hashCode();
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(packageFilePath)), "application/vnd.android.package-archive");
		// With no SD card mounted, the file's permissions are changed through RootShell before the
		// installer opens it.
		if (!DeviceUtils.isSdCardMounted()) {
			RootShell.runCommand(" chmod 705  " + packageFilePath);
		}
		DianjinbibeiApplication.appContext.startActivity(intent);
	}

	/**
	 * The app enters InstallingAppList before the command starts, which holds later requests in
	 * the waiting list until a callback removes it.
	 */
	private static void installSilently(AppInfo appBean) {
		Logger.error("AppControl", "installApp begin---".concat(appBean.appName));
		InstallingAppList.getInstance().add(appBean);
		StringBuffer buffer = new StringBuffer();
		String packageFilePath = DataObserverRegistry.getInstance().getDownloadPath(DianjinbibeiApplication.appContext) + String.valueOf(appBean.downloadUrl.hashCode());
		buffer.append("pm install -r  " + packageFilePath + "\n");
		showInstallNotice(DianjinbibeiApplication.appContext, appBean.appName, "开始安装");
		new CommandThread(buffer, appBean).start();
	}

	/**
	 * Sends message 1 with the AppInfo to the shared handler, delayed by 100 ms.
	 */
	static void onSilentInstallSuccess(AppInfo appInfo) {
		Logger.error("AppControl", "onSlientInstallSuccess");
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = appInfo;
		handler.sendMessageDelayed(msg, 100);
	}

	/**
	 * The app leaves InstallingAppList first, message 0 is sent with no app attached, and then the
	 * same APK opens in the system installer.
	 */
	static void onSilentInstallError(AppInfo appInfo) {
		Logger.error("AppControl", "onSlientInstallError");
		InstallingAppList.getInstance().remove(appInfo);
		Message msg = handler.obtainMessage();
		msg.what = 0;
		handler.sendMessage(msg);
		installApkFile(appInfo.downloadUrl);
	}
}
