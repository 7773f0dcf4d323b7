/*
 * Turns a tap on an app's action control into the step its state number calls for, using the
 * numbers DetailDownloadListener assigns as downloads run. A null appInfo, or a state outside 0 to
 * 5, does nothing. The from tag reaches DownloadManager only when a new task is created.
 */
package com.norvania.dianjinbibei;

import android.content.Context;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.appmanager.AppControl;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.appmanager.download.DownloadTask;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.cache.Logger;

public class DownloadLauncher {

    public static void dispatchAction(Context context, AppInfo appInfo, String from) {
        if (null != appInfo) {
            switch (appInfo.state) {
                //非下载状态
                case 1:
                // States 1 and 2 start a new download, 0 launches the installed app, and 3
                // pauses the running download.
                case 2:{

                    startDownload(context, appInfo, from);
                }
                break;
                //已安装
                case 0:{

                    AppControl.launchApp(appInfo.identifier);
                }
                break;
                //下载中
                case 3:{

                    DataObserverRegistry.getInstance().pauseDownloads(context, new String[]{appInfo.downloadUrl});
                }
                break;

                //暂停
                case 4:{
                    // State 4 resumes the existing task by its URL rather than building a new
                    // DownloadTask.
                    DownloadManager.getInstance().startTask(context, appInfo.downloadUrl);
                }
                break;
                //下载完成
                case 5:{
                    // State 5 hands the app to AppControl for installation.
                    AppControl.installApp(appInfo);
                }
                break;
                default:
            }

        }
    }

    /**
     * Builds a new DownloadTask from the app and queues it with the from tag; save runs after
     * addTask, so it sees the task just added.
     */
    private static void startDownload(Context context, AppInfo appItem, String from) {
        DownloadTask task = new DownloadTask(appItem);
        DownloadManager.getInstance().addTask(context, task, from);
        DownloadManager.save();
        Logger.log("post", "startDownload add()" + appItem.toString());
    }

}
