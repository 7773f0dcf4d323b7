/*
 * Reacts to package install and removal broadcasts by updating the app lists and notifying
 * UpdateListenerHub. On install, an app this client was downloading gets an install notice and may
 * start the reward chain. After either action it requests an update check and sends a
 * local_app_change broadcast. The tag field is shared with the two chain listeners for logging.
 */
package com.norvania.dianjinbibei.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.norvania.dianjinbibei.UpdateListenerHub;
import com.norvania.dianjinbibei.appmanager.AppControl;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.AppInfoListBean;
import com.norvania.dianjinbibei.bean.DownloadingAppList;
import com.norvania.dianjinbibei.bean.InstalledAppInfo;
import com.norvania.dianjinbibei.bean.InstallingAppList;
import com.norvania.dianjinbibei.bean.UpdateListBean;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.callback.ApiRequests;

import java.util.List;

/**
 * 当应用安装，卸载时候，更新列表并通知界面
 */
public class PackageChangedReceiver extends BroadcastReceiver {
    /**
     * Read by InstallCompleteListener and LaunchAppListener so their logs share this receiver's
     * tag.
     */
    String tag = "PackageChangedReceiver";

    /**
     * Shows the install notice for each launcher activity of the package; a nonzero
     * advEssentialAward starts reportInstallComplete, then reportAppAction, and the app opens only if
     * both return 0. Exceptions are printed and dropped so onReceive goes on.
     */
    private void launchApp(Context context, AppInfo appInfo) {
        Logger.log(tag, "runApplication执行--packagename=" + appInfo.identifier + "----");
        PackageManager pm = context.getPackageManager();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Queries launcher activities of every installed app; the loop keeps only those whose
            // package equals appInfo.identifier.
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : list) {
                if (appInfo.identifier.equals(resolveInfo.activityInfo.applicationInfo.packageName)) {
                    String name = resolveInfo.activityInfo.name;
                    AppControl.showInstallNotice(context, appInfo.appName, "安装成功");
                    if (appInfo != null && appInfo.advEssentialAward != 0) {
                        // The resolved activity name is carried through both listeners so
                        // startLauncher can open exactly that activity.
                        ApiRequests.reportInstallComplete(appInfo.appId, new InstallCompleteListener(this, context, appInfo.identifier, name, appInfo.appId));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context
     * such as a receiver.
     */
    final void startLauncher(Context context, String packagename, String name) {
        Intent laucherIntent = new Intent(Intent.ACTION_MAIN, null);
        laucherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(packagename, name);
        laucherIntent.setComponent(cn);
        laucherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(laucherIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Package broadcasts carry data like "package:com.example.app". Dropping the 8 characters
        // of "package:" leaves "com.example.app".
        String packageName = intent.getDataString().substring(8);
        Logger.error(tag, "onReceive---packageName=" + packageName);
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            Logger.error(tag, "intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)---packageName=" + packageName);
            // 1.安装成功后运行应用
            AppInfo appInfo = DownloadingAppList.getInstance().removeByPackageName(packageName);
            // Removed from the installing list whether or not it was a download.
            InstallingAppList.getInstance().removeByPackageName(packageName);
            if (appInfo != null) {
                Logger.error(tag, "getInstallingAppBean !=" + packageName);
                launchApp(context, appInfo);
            }
            // If no installed info can be loaded, the method returns here. The update request and
            // the local broadcast below are then skipped too.
            InstalledAppInfo info = InstalledAppInfo.loadByPackageName(packageName);
            if (info == null)
                return;
            // 2. 插入 已安装列表
            // 3. 通知更新 已安装列表
            AppInfoListBean.getInstance().add(info);
            Logger.log("thread", "新安装应用 add");
            // Package sizes are recomputed after the add so the list includes the new app.
            AppInfoListBean.getInstance().initAppPackageSize();
            UpdateListenerHub.getInstance().notifyListeners(packageName);

        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // Removal drops the package from the installed list and notifies listeners. Other
            // actions fall through to the common tail.
            AppInfoListBean.getInstance().remove(packageName);
            UpdateListenerHub.getInstance().notifyListeners(packageName);

        }
        // Runs for both actions and for any other action this receiver gets, unless the install
        // branch returned early.
        UpdateListBean.requestUpdate();

        Intent intentActionLocal = new Intent();
        // The broadcast has no component or package, so any receiver registered for
        // local_app_change gets it.
        intentActionLocal.setAction("local_app_change");
        context.sendBroadcast(intentActionLocal);
    }
}
