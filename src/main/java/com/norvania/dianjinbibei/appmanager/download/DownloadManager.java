/*
 * Keeps the app's single list of DownloadTask objects, persisted to a cache file through FileCache
 * and restored on first access. Adding or starting a download first checks the wifi-only
 * preference; on a non-wifi network it shows a warning whose second button opens a settings dialog
 * with two switches. Every change to the list sends the same pair of broadcasts so screens can
 * refresh. Only save() writes the list to disk, so callers such as the download listener must call
 * it after changes they want kept.
 */
package com.norvania.dianjinbibei.appmanager.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Window;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.AppCachePreferences;
import com.norvania.dianjinbibei.AppConstants;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.BaseBean;
import com.norvania.dianjinbibei.cache.DeviceUtils;
import com.norvania.dianjinbibei.cache.FileCache;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.widget.switchview.SwitchButton;

import java.io.Serializable;
import java.util.ArrayList;

public class DownloadManager extends BaseBean implements Serializable {

    /**
     * Created by getInstance; save() writes whatever this holds.
     */
    private static DownloadManager instance;

    /**
     * Holds at most one task per download URL for tasks added through addTask, which removes any
     * earlier one first; insertion order is kept.
     */
    private ArrayList<DownloadTask> tasks;

    private DownloadManager() {
        tasks = new ArrayList<>();
    }

    public static synchronized DownloadManager getInstance() {
        // Synchronized so two threads cannot both load the file and register two bookkeepers;
        // after the first call the cached instance is returned without touching the file.
        if (instance != null) {
            return instance;
        }
        // A list saved by a previous run wins over a new empty one; a null read, as on first
        // launch, falls back to the constructor.
        instance = (DownloadManager) FileCache.readObject(AppConstants.downloadListFile);
        if (instance == null) {
            instance = new DownloadManager();
        }
        // 没有页面监听时也要记录任务完成
        DataObserverRegistry.getInstance().addListener(new TaskBookkeeper());
        // By now a TaskBookkeeper is registered, once per process, since later calls return early
        // above.
        return instance;
    }

    // 仅允许wifi下载而当前不是wifi网络时提示
    private void showWifiWarning(final Context context) {
        // The positive button has no listener and only closes the warning; the negative one builds
        // the settings dialog through SettingsDialogClickListener.
        new AlertDialog.Builder(context).setTitle("提示:")
                .setMessage("当前仅允许在wifi网络下载!")
                .setPositiveButton("暂不下载", null)
                .setNegativeButton("更改设置", new SettingsDialogClickListener(this, context))
                .show();
    }

    private void removeTask(DownloadTask task) {
        if (task != null) {
            tasks.remove(task);
        }
        // Broadcasts even when task is null, so callers passing a failed findTask still trigger a
        // refresh.
        sendUpdateBroadcasts();
    }

    /**
     * 创建自定义对话框
     */
    final AlertDialog createSettingsDialog(Context context) {
        AppCachePreferences settings = AppCachePreferences.getInstance(context);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown; setting the content afterwards replaces it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.download_setting_dialog);
        SwitchButton justWifi = (SwitchButton) window.findViewById(
                R.id.just_download_with_wifi_switch);
        SwitchButton autoInstall = (SwitchButton) window.findViewById(
                R.id.doanloaded_auto_install_switch);
        // Switches start from the stored preferences, and the listener is attached only after
        // setChecked so these initial values are not written back.
        justWifi.setChecked(settings.isJustDownloadWithWifi());
        autoInstall.setChecked(settings.isAutoInstall());

        // One listener serves both switches and tells them apart by view id.
        SettingsCheckedListener listener = new SettingsCheckedListener(this);
        justWifi.setOnCheckedChangeListener(listener);
        autoInstall.setOnCheckedChangeListener(listener);
        return dialog;
    }

    public static void save() {
        // Persists the static instance; getInstance must have run first for there to be a list to
        // write.
        FileCache.saveObject(AppConstants.downloadListFile, instance);
    }

    public DownloadTask findTask(String url) {
        for (DownloadTask task : tasks) {
            AppInfo info = task.getInfo();
            // TextUtils.equals treats two nulls as equal, so a null url matches a task whose
            // downloadUrl is null; tasks with null info are skipped and the first match wins.
            if (info != null && TextUtils.equals(info.downloadUrl, url)) {
                return task;
            }
        }
        return null;
    }

    public void startWaitingTasks(Context context) {
        // Works on a copy holding only the unfinished tasks and starts each with its own
        // one-element startDownloads call; the wifi-only setting is not checked here.
        ArrayList<DownloadTask> tasks = getUnfinishedTasks();
        for (DownloadTask task : tasks) {
            DataObserverRegistry.getInstance().startDownloads(context, new String[]{task.getUrl()});
        }
    }

    public void addTask(Context context, DownloadTask task, String layer) {
        // When wifi-only is on and wifi is off, the task is neither added nor started, yet the
        // broadcasts at the end still fire.
        if (AppCachePreferences.getInstance(DianjinbibeiApplication.appContext).isJustDownloadWithWifi()
                && !DeviceUtils.isWifiConnected(context)) {
            showWifiWarning(context);
        } else if (task != null && task.getInfo() != null) {
            //记录下载来源页
            com.a.a.d.b(context, "下载来源页", layer);

            //如果任务已存在，先删除
            removeTask(findTask(task.getInfo().downloadUrl));

            // The task is added before its download starts, so listener callbacks for that URL can
            // find it; the start uses the application context whatever the caller passed.
            tasks.add(task);
            //此处开始下载
            DataObserverRegistry.getInstance().startDownload(DianjinbibeiApplication.appContext, task.getUrl());
            Logger.log("post", "DownloadListBean add()" + task.toString());
        }
        // A successful add broadcasts twice, once from removeTask and once here.
        sendUpdateBroadcasts();
    }

    /**
     * 开始下载，先检查仅wifi下载的设置
     */
    public void startTask(Context context, String url) {
        if (AppCachePreferences.getInstance(DianjinbibeiApplication.appContext).isJustDownloadWithWifi()
                && !DeviceUtils.isWifiConnected(context)) {
            showWifiWarning(context);
        } else {
            // Unlike addTask, this only starts the download by URL and leaves the list unchanged.
            DataObserverRegistry.getInstance().startDownload(context, url);
        }
    }

    public void deleteTask(DownloadTask task) {
        // Does not persist the list; the download listener calls save() afterwards.
        // local_app_change goes out three times in all: from removeTask, here, and from
        // sendUpdateBroadcasts.
        removeTask(task);
        Intent intent = new Intent("local_app_change");
        DianjinbibeiApplication.appContext.sendBroadcast(intent);
        sendUpdateBroadcasts();
    }

    public void removeTaskByInfo(AppInfo info) {
        // info must be non-null; removal is not persisted.
        removeTask(findTask(info.downloadUrl));
        sendUpdateBroadcasts();
    }

    public ArrayList<DownloadTask> getTasks() {
        // Returns the live list, so a caller's changes alter the manager and what save() writes.
        return tasks;
    }

    public ArrayList<DownloadTask> getUnfinishedTasks() {
        ArrayList<DownloadTask> unfinishedTasks = new ArrayList<>();
        for (DownloadTask task : tasks) {
            if (!task.isFinished()) {
                unfinishedTasks.add(task);
            }
        }
        return unfinishedTasks;
    }

    public ArrayList<DownloadTask> getFinishedTasks() {
        ArrayList<DownloadTask> finishedTasks = new ArrayList<>();
        for (DownloadTask task : tasks) {
            if (task.isFinished()) {
                finishedTasks.add(task);
            }
        }
        return finishedTasks;
    }

    public String[] getIconUrls() {
        // Array positions match task order; every task must have non-null info.
        String[] iconUrls = new String[tasks.size()];
        for (int i = 0; i < iconUrls.length; i++) {
            DownloadTask task = tasks.get(i);
            iconUrls[i] = task.getInfo().iconUrl;
        }
        return iconUrls;
    }


    public void sendUpdateBroadcasts() {
        Logger.info("sendBrodcastToMenuText");
        // Sends two separate broadcasts, the canupdatelist action then local_app_change, through
        // the application context so callers need no Context.
        Intent intent = new Intent();
        intent.setAction("com.norvania.dianjinbibei.canupdatelist");
        DianjinbibeiApplication.appContext.sendBroadcast(intent);

        intent = new Intent();
        intent.setAction("local_app_change");
        DianjinbibeiApplication.appContext.sendBroadcast(intent);
    }

}
