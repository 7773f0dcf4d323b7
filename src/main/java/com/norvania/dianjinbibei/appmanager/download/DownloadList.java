/*
 * Keeps the app's download tasks as a serializable singleton that ObjectStore persists to
 * PathConfig.downloadListFile, and bridges them to the download SDK. getInstance restores the
 * saved list on first use, and save writes the current instance back, so changes survive only if
 * save is called. Adding or starting a download is gated by the wifi-only setting, which shows a
 * dialog instead when not on wifi. Tasks are matched by AppInfo.downloadUrl, and each change
 * broadcasts the update-list and local_app_change actions so menus and app lists refresh.
 */
package com.norvania.dianjinbibei.appmanager.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Window;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.PathConfig;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.SettingsManager;
import com.norvania.dianjinbibei.apkcache.Logger;
import com.norvania.dianjinbibei.apkcache.ObjectStore;
import com.norvania.dianjinbibei.apkcache.RootUtils;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.BaseBean;
import com.norvania.dianjinbibei.widget.switchview.SwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadList extends BaseBean implements Serializable {
    private static DownloadList instance;

    /**
     * Insertion order is kept. addDownload replaces any task with the same downloadUrl, so adds
     * made through it leave one task per URL.
     */
    private ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();

    /**
     * Synchronized so two threads can't both load from disk and create separate instances. When
     * ObjectStore returns null, an empty list is used.
     */
    public static synchronized DownloadList getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = (DownloadList) ObjectStore.load(PathConfig.downloadListFile);
        if (null == instance) {
            instance = new DownloadList();
        }
        return instance;
    }

    private DownloadList() {
    }

    /**
     * 发送广播通知菜单文字改变
     */
    public void sendBrodcastToMenuText() {
        // Two broadcasts go out: the update-list action for menu text and local_app_change for app
        // lists.
        Logger.log("sendBrodcastToMenuText");
        Intent intent = new Intent();
        intent.setAction("com.norvania.dianjinbibei.canupdatelist");
        DianjinbibeiApplication.appContext.sendBroadcast(intent);
        Intent intent2 = new Intent();
        intent2.setAction("local_app_change");
        DianjinbibeiApplication.appContext.sendBroadcast(intent2);
    }

    private void showWifiOnlyDialog(Context context) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        // The positive button only closes the dialog, and the negative one hands this list and the
        // context to WifiSettingsClickListener to change the setting.
        ad.setTitle("提示:")
                .setMessage("当前仅允许在wifi网络下载!")
                .setPositiveButton("暂不下载", null)
                .setNegativeButton("更改设置", new WifiSettingsClickListener(this, context)).show();
    }

    /**
     * Accepts null so callers can pass a failed lookup directly. The broadcast is sent either way.
     */
    private void removeTask(DownloadTask downloadTask) {
        if (downloadTask != null) {
            downloadTasks.remove(downloadTask);
        }
        sendBrodcastToMenuText();
    }

    /**
     * 显示下载设置对话框
     */
    final AlertDialog showSettingsDialog(Context context) {
        SettingsManager settingsManager = SettingsManager.getInstance(context);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // show() runs first so the dialog's own layout is installed before the custom layout
        // replaces it; setting the content earlier would be overwritten.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.download_setting_dialog);
        SwitchButton wifiOnlySwitch = (SwitchButton) window.findViewById(R.id.just_download_with_wifi_switch);
        SwitchButton autoInstallSwitch = (SwitchButton) window.findViewById(R.id.doanloaded_auto_install_switch);
        wifiOnlySwitch.setChecked(settingsManager.isWifiOnly());
        autoInstallSwitch.setChecked(settingsManager.isAutoInstall());
        // One listener serves both switches and tells them apart itself.
        SettingSwitchListener listener = new SettingSwitchListener(this);
        wifiOnlySwitch.setOnCheckedChangeListener(listener);
        autoInstallSwitch.setOnCheckedChangeListener(listener);
        return dialog;
    }

    /**
     * 查找任务
     */
    public DownloadTask findTaskByPackageName(String packageName) {
        // Linear search that returns the first task whose AppInfo.downloadUrl equals the argument.
        // Tasks without AppInfo are skipped, and the result is null when nothing matches.
        DownloadTask task;
        Iterator<DownloadTask> iterator = downloadTasks.iterator();
        while (iterator.hasNext()) {
            task = iterator.next();
            AppInfo appInfo = task.getAppInfo();
            if (appInfo != null && TextUtils.equals(appInfo.downloadUrl, packageName)) {
                return task;
            }
        }
        task = null;
        return task;
    }

    /**
     * 继续下载
     */
    public void resumeAll(Context context) {
        // Iterates a separate list, so tasks can be added to or removed from downloadTasks while
        // downloads start without breaking the loop.
        ArrayList<DownloadTask> listReplica = getUnfinishedTasks();
        for (DownloadTask task : listReplica) {
            DataObserverRegistry.getInstance().startDownloads(context, new String[]{task.getUrl()});
        }
    }

    public void addDownload(Context context, DownloadTask task,
                            String pageSource) {
        // With wifi-only enabled and no wifi connection, nothing is added and only the dialog
        // appears.
        if (SettingsManager.getInstance(DianjinbibeiApplication.appContext)
                .isWifiOnly() && !RootUtils.isWifiConnected(context)) {
            showWifiOnlyDialog(context);
        } else if (task != null && task.getAppInfo() != null) {
            com.a.a.d.b(context, "下载来源页", pageSource);
            // Drops any existing task for the same URL before appending, so re-adding moves the
            // app to the end instead of duplicating it.
            removeTask(findTaskByPackageName(task.getAppInfo().downloadUrl));
            downloadTasks.add(task);
            // The SDK file is named by the URL's hashCode plus .apk, for example abc gives
            // 96354.apk, matching the name AppInstaller later installs from.
            DataObserverRegistry.getInstance().addDownload(DianjinbibeiApplication.appContext, task.getUrl(),
                    String.valueOf(task.getUrl().hashCode()) + ".apk", false);
            Logger.log("post", "DownloadListBean add()" + task.toString());
        }
        // Runs even when the wifi check blocked the add or the task was null.
        sendBrodcastToMenuText();
    }

    public void startDownload(Context context, String downloadId) {
        if (SettingsManager.getInstance(DianjinbibeiApplication.appContext).isWifiOnly() && !RootUtils.isWifiConnected(context)) {
            showWifiOnlyDialog(context);
        } else {
            DataObserverRegistry.getInstance().startDownload(context, downloadId);
        }
    }

    /**
     * 移除下载任务并通知应用列表变化
     *
     * @param downloadTask 下载任务
     */
    public void removeDownload(DownloadTask downloadTask) {
        // removeTask already broadcasts both actions, so listeners receive local_app_change three
        // times and the update-list action twice per removal.
        removeTask(downloadTask);
        Intent intent = new Intent("local_app_change");
        DianjinbibeiApplication.appContext.sendBroadcast(intent);
        sendBrodcastToMenuText();
    }

    /**
     * 从下载列表中移除APP
     *
     * @param appInfo 应用信息
     */
    public void removeTaskForApp(AppInfo appInfo) {
        removeTask(findTaskByPackageName(appInfo.downloadUrl));
        sendBrodcastToMenuText();
    }

    /**
     * Writes the static instance, so it persists whatever getInstance last loaded or created.
     */
    public static void save() {
        ObjectStore.save(PathConfig.downloadListFile, instance);
    }

    public ArrayList<DownloadTask> getTasks() {
        // Returns the live list; callers that change it change the singleton's state directly.
        return downloadTasks;
    }

    /**
     * 获取未完成的任务列表
     *
     * @return 未完成的任务列表
     */
    public ArrayList<DownloadTask> getUnfinishedTasks() {
        // Builds a new list each call, so callers may change it without touching downloadTasks.
        ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
        for (DownloadTask task : downloadTasks) {
            if (!task.isFinished()) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public ArrayList<DownloadTask> getFinishedTasks() {
        ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
        for (DownloadTask task : downloadTasks) {
            if (task.isFinished()) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * The array has the same length and order as downloadTasks, and packageNameCount always equals
     * i.
     */
    public String[] getPackageNames() {
        int packageNameCount = 0;
        int size = downloadTasks.size();
        String[] packages = new String[size];
        for (int i = 0; i < size; i++) {
            DownloadTask task = downloadTasks.get(i);
            packages[packageNameCount++] = task.getAppInfo().packageName;
        }
        return packages;
    }

}
