/*
 * Drives app installation, launch, uninstall and the system details screen through Android
 * intents, plus a root-shell silent install path. installApp records the app as pending, then
 * either installs silently with pm when the user setting allows it or hands the downloaded APK to
 * the system installer. Silent installs run one at a time: InstallingAppList marks the active one
 * and later requests wait in WaitingInstallList. InstallThread reports back through
 * onSilentInstallSuccess or onSilentInstallError, which post to a shared Handler. Downloaded APKs
 * are found by the download URL's hashCode plus .apk inside the download SDK's directory.
 */
package com.norvania.dianjinbibei.appmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.AppStatistics;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.SettingsManager;
import com.norvania.dianjinbibei.apkcache.Logger;
import com.norvania.dianjinbibei.apkcache.RootUtils;
import com.norvania.dianjinbibei.apkcache.ShellUtils;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.InstallingAppList;
import com.norvania.dianjinbibei.bean.MenuInfo;
import com.norvania.dianjinbibei.bean.PendingInstallList;
import com.norvania.dianjinbibei.bean.WaitingInstallList;

import java.io.File;

/**
 * 应用安装，打开，卸载等应用方面的控制
 */
public class AppInstaller {
    /**
     * Created when the class first loads, so it binds to that thread's Looper; the install
     * callbacks post to it with what 1 for success and 0 for error.
     */
    private static Handler handler = new AppInstallHandler();

    /**
     * 创建应用菜单对话框
     */
    public static Dialog createAppMenuDialog(Context context, MenuInfo menu) {
        // The list items come from R.array.menu_task_operation1, and AppMenuClickListener receives
        // the menu and context to act on the chosen item.
        return new AlertDialog.Builder(context)
                .setTitle(menu.title)
                .setItems(R.array.menu_task_operation1, new AppMenuClickListener(menu, context))
                .create();
    }

    public static void openAppDetails(Context paramContext, String packageNamestr) {
        String packageNameKey;
        String paramStr;
        Intent localIntent = new Intent();
        int sdkVersion = Build.VERSION.SDK_INT;
        // API 9 and up opens the settings details action with a package: URI. API 8 targets
        // InstalledAppDetails with a pkg extra, and older versions use the ApplicationPkgName
        // extra instead.
        if (sdkVersion >= 9) {
            paramStr = "android.settings.APPLICATION_DETAILS_SETTINGS";
            localIntent.setAction(paramStr);
            Uri localUri = Uri.fromParts("package", packageNamestr, null);
            localIntent.setData(localUri);
        } else if (sdkVersion >= 8) {
            paramStr = "android.intent.action.VIEW";
            localIntent.setAction(paramStr);
            paramStr = "com.android.settings";
            packageNameKey = "com.android.settings.InstalledAppDetails";
            localIntent.setClassName(paramStr, packageNameKey);
            packageNameKey = "pkg";
            localIntent.putExtra(packageNameKey, packageNamestr);
        } else {
            paramStr = "android.intent.action.VIEW";
            localIntent.setAction(paramStr);
            paramStr = "com.android.settings";
            packageNameKey = "com.android.settings.InstalledAppDetails";
            localIntent.setClassName(paramStr, packageNameKey);
            packageNameKey = "com.android.settings.ApplicationPkgName";
            localIntent.putExtra(packageNameKey, packageNamestr);
        }
        // No FLAG_ACTIVITY_NEW_TASK is added here, unlike the other launches in this class, so the
        // caller should pass an Activity context.
        paramContext.startActivity(localIntent);
    }

    /**
     * The ticker is first the bare message and is then replaced by the name joined to the message,
     * for example name Foo plus 开始安装 gives Foo开始安装.
     */
    public static void showInstallNotification(Context context, String name, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.ic_launcher;
        CharSequence tickerText = message;
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, tickerText, when);
        CharSequence contentTitle = null;
        CharSequence contentText = null;
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        notification.flags = 16;
        notification.tickerText = name.concat(message);
        int id = 123;
        // notify is followed at once by cancel with the same id, so the entry does not stay in the
        // notification shade.
        notificationManager.notify(id, notification);
        notificationManager.cancel(id);
    }

    /**
     * 去安装应用
     *
     * @param appInfo 应用信息
     */
    public static void installApp(AppInfo appInfo) {
        Logger.debug("AppControl", "installApp");
        installApp(appInfo, false);
    }

    /**
     * 去安装应用
     *
     * @param appInfo  应用信息
     * @param checkTag 是否检查标志
     */
    public static void installApp(AppInfo appInfo, boolean checkTag) {
        Logger.debug("AppControl", "installApp");
        // With checkTag false the app is always processed. With it true, an app already in
        // PendingInstallList is skipped, which prevents duplicate installs.
        if (!checkTag || !PendingInstallList.getInstance().contains(appInfo)) {
            PendingInstallList.getInstance().add(appInfo);
            SettingsManager sm = SettingsManager.getInstance(DianjinbibeiApplication.appContext);
            if (sm.isSilentInstallEnabled()) {
                // Another silent install is running and this app isn't the running one, so it
                // waits. An app that is already installing, or an empty installing list, starts
                // straight away.
                if (InstallingAppList.getInstance().size() > 0 && !InstallingAppList.getInstance().contains(appInfo)) {
                    Logger.debug("AppControl", "installNewApp---InstallingAppListBean.getInstance().size() > 0");
                    WaitingInstallList.getInstance().add(appInfo);
                } else {
                    Logger.debug("AppControl", "installNewApp---startSlientInstall(appBean)");
                    startSilentInstall(appInfo);
                }
                //统计静默安装的个数
                AppStatistics.getInstance().countSilentInstall(appInfo.appId);
            } else {
                // Without silent install, the user goes through the system installer for the
                // downloaded file.
                installApkFile(appInfo.downloadUrl);
            }
        }
    }

    /**
     * 采取静默安装的方式安装应用
     *
     * @param applicationInfoBean 应用信息
     */
    private static void startSilentInstall(AppInfo applicationInfoBean) {
        Logger.debug("AppControl", "installApp begin---".concat(applicationInfoBean.name));
        // Marked as installing before the thread starts, so installApp calls that arrive meanwhile
        // are queued instead of starting a second pm process.
        InstallingAppList.getInstance().add(applicationInfoBean);
        // pm install -r
        StringBuffer commands = new StringBuffer();
        // With download dir /sdcard/d/ and URL abc, this builds "pm install -r
        // /sdcard/d/96354.apk" plus a newline, because "abc".hashCode() is 96354. The -r flag of
        // pm reinstalls over an existing package.
        commands.append("pm install -r  "
                + DataObserverRegistry.getInstance().getDownloadDir(DianjinbibeiApplication.appContext)
                + String.valueOf(applicationInfoBean.downloadUrl.hashCode()) + ".apk" + "\n");
        String startInstallText = "开始安装";
        showInstallNotification(DianjinbibeiApplication.appContext, applicationInfoBean.name, startInstallText);
        new InstallThread(commands, applicationInfoBean).start();
    }

    // 安装成功
    static void onSilentInstallSuccess(AppInfo appInfo) {
        Logger.debug("AppControl", "onSlientInstallSuccess");
        Message ms = handler.obtainMessage();
        ms.what = 1;
        ms.obj = appInfo;
        // The success message reaches the handler after a 100 ms delay, carrying the AppInfo as
        // its obj.
        handler.sendMessageDelayed(ms, 100);
    }

    static void onSilentInstallError(AppInfo appInfo) {
        Logger.debug("AppControl", "onSlientInstallError");
    	/* 先移除 标志 */
        InstallingAppList.getInstance().remove(appInfo);
        Message ms = handler.obtainMessage();
        ms.what = 0;
        handler.sendMessage(ms);
        // 静默安装失败时自动调用系统安装
        installApkFile(appInfo.downloadUrl);
    }

    /**
     * 打开应用
     *
     * @param packageName applicationInfo's packageName
     */
    public static void launchApp(String packageName) {
        // The app's own package is ignored, so it never launches itself through this path.
        if (!packageName.equals(DianjinbibeiApplication.appContext.getPackageName())) {
            Intent localIntent = new Intent();
            String paramStr = packageName;
            localIntent = DianjinbibeiApplication.appContext.getPackageManager().getLaunchIntentForPackage(paramStr);
            // Any exception from starting the activity is caught and its message is shown in a
            // short toast.
            try {
                DianjinbibeiApplication.appContext.startActivity(localIntent);
            } catch (Exception localIOException) {
                CharSequence localCharSequence = localIOException.getMessage();
                Toast toast = Toast.makeText(DianjinbibeiApplication.appContext, localCharSequence, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * 卸载应用
     *
     * @param packageName 应用的packagename
     */
    public static void uninstallApp(String packageName) {
        // The app's own package is ignored here too, so it never offers to uninstall itself.
        if (!packageName.equals(DianjinbibeiApplication.appContext.getPackageName())) {
            Uri uri = Uri.fromParts("package", packageName, null);
            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                DianjinbibeiApplication.appContext.startActivity(intent);
            } catch (Exception e) {
                String message = e.getMessage();
                // A toast appears only when the exception carries a non-empty message.
                if (!TextUtils.isEmpty(message)) {
                    DianjinbibeiApplication.showToast(message);
                }
            }
        }
    }

    // 安装apk格式的安装文件
    private static void installApkFile(String packageName) {
        // Callers here pass the download URL, whose hashCode names the file. This is the same name
        // startSilentInstall uses, so both paths open the same APK, and a negative hash gives a
        // name such as -123.apk.
        String path = DataObserverRegistry.getInstance().getDownloadDir(DianjinbibeiApplication.appContext)
                + String.valueOf(packageName.hashCode()) + ".apk";
        Intent installIntent = new Intent();
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 从非Activity的Context启动需要FLAG_ACTIVITY_NEW_TASK

        installIntent.setAction("android.intent.action.VIEW");
        installIntent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");

        // When RootUtils reports no mounted SD card, the file's mode is set to 705 through a shell
        // command, which makes it readable and executable by other users before the installer
        // intent fires.
        if (!RootUtils.isSdCardMounted()) {
            ShellUtils.execCommand(" chmod 705  " + path);
        }
        DianjinbibeiApplication.appContext.startActivity(installIntent);
    }

}
