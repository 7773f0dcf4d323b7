/*
 * Works out a numeric display state for an app entry, writes it into appInfo.state and returns it.
 * checkAppStatus checks the install and waiting queues first, then the loaded installed-app list,
 * then compares versions through isOlderVersion, and finally lets updateDownloadStatus override
 * the result from the download manager's tasks. isDownloading combines the downloader registry's
 * state with the application's ready flag. The remaining methods are regex and string helpers, one
 * of which feeds the version comparison.
 */
package com.norvania.dianjinbibei.cache;

import android.text.TextUtils;

import com.norvania.downloader.core.DataObserverRegistry;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.appmanager.download.DownloadTask;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.AppInfoListBean;
import com.norvania.dianjinbibei.bean.InstallingAppList;
import com.norvania.dianjinbibei.bean.InstalledAppInfo;
import com.norvania.dianjinbibei.bean.WaitingInstallList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppStateChecker {

    /**
     * The order of checks sets precedence: a queued install beats every other state, and download
     * progress can replace "not installed" or "update available" but never "installed".
     */
    public static int checkAppStatus(AppInfo appInfo) {
        AppInfoListBean appInfoListBean = AppInfoListBean.getInstance();

        if (InstallingAppList.getInstance().isInstalling(appInfo.downloadUrl)
                || WaitingInstallList.getInstance().isWaiting(appInfo.downloadUrl)) {
            // 6: 正在安装或等待安装
            appInfo.state = 6;
        } else {
            // Until the installed-app list has finished loading, every app not queued for install
            // is reported as 1, with no download check.
            if (appInfoListBean.getLoadStatus() == AppInfoListBean.LOADED_APPINFO) {
                InstalledAppInfo installedAppInfo = appInfoListBean.getAppInfoBean(appInfo.identifier);
                if (installedAppInfo == null) {
                    // 1: 未安装
                    appInfo.state = 1;
                    // May overwrite the 1 just set with 5, 3 or 4 when a download task with the
                    // same URL exists.
                    updateDownloadStatus(appInfo);
                } else {
                    // If either version string is empty, the app is treated as installed and
                    // current (0).
                    if (!TextUtils.isEmpty(appInfo.appVersion) && !TextUtils.isEmpty(installedAppInfo.versionName)) {
                        if (installedAppInfo.versionName.equals(appInfo.appVersion)) {
                            // 0: 已安装
                            appInfo.state = 0;
                        } else {
                            // Example: installed "1.2" against offered "1.2.1" gives true, so the
                            // state is 2 and download progress is checked next.
                            if (isOlderVersion(installedAppInfo.versionName, appInfo.appVersion)) {
                                // 2: 已安装旧版本，需要更新
                                appInfo.state = 2;
                                updateDownloadStatus(appInfo);
                            } else {
                                // Reached when the installed version is newer or cannot be parsed,
                                // because isOlderVersion returns false in both cases.
                                appInfo.state = 0;
                            }
                        }
                    } else {
                        appInfo.state = 0;
                    }
                }
            } else {
                appInfo.state = 1;
            }
        }

        return appInfo.state;
    }

    /**
     * Compiles the pattern on every call; matches() requires the whole string to match, not a
     * substring.
     */
    public static Boolean matchesRegex(String regex, String data) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(data);
        return matcher.matches();
    }

    public static boolean isValidEmail(String str) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        return matchesRegex(regex, str);
    }

    /**
     * 去除所有包含字母，不管是大写字母还是小写字母
     */
    public static String stripLetters(String str) {
        // Example: "v1.2.3beta" becomes "1.2.3" before the version segments are parsed.
        String regEx = "[A-Za-z]";
        return str.replaceAll(regEx, "");
    }

    /**
     * Leaves appInfo.state unchanged when no task has the same download URL; if several tasks
     * match, the last one in the list decides.
     */
    public static void updateDownloadStatus(AppInfo appInfo) {
        for (DownloadTask task : DownloadManager.getInstance().getTasks()) {
            if (task.getInfo().downloadUrl.equals(appInfo.downloadUrl)) {
                if (task.isFinished()) {
                    // 5: 已下载完成
                    appInfo.state = 5;
                } else {
                    // 3: 下载中或等待下载, 4: 已暂停
                    appInfo.state = isDownloading(appInfo.downloadUrl) ? 3 : 4;
                    Logger.error("onDownload1", "checkDownloadState---bean" + appInfo.appName + "bean.status" + appInfo.state);
                }
            }
        }
    }

    /**
     * 通过版本号判断但前版本号是否是旧版本
     */
    public static boolean isOlderVersion(String localVersion, String updateVersion) {
        // Compares dot-separated integer segments from left to right after trimming and removing
        // letters; empty input on either side returns false.
        if (!TextUtils.isEmpty(localVersion) && !TextUtils.isEmpty(updateVersion)) {
            localVersion = localVersion.trim();
            updateVersion = updateVersion.trim();
            localVersion = stripLetters(localVersion);
            updateVersion = stripLetters(updateVersion);
            int localPos = 0;
            int updatePos = 0;
            int localOffset = 0;
            int updateOffset = 0;
            while (true) {
                // The offsets from the previous pass are checked here, so the loop ends once
                // either version's last segment has been compared without a difference.
                if (localOffset == -1) {
                    return false;
                }
                if (updateOffset == -1) {
                    return false;
                }
                // A segment that is not an integer, such as an empty one or "2-rc", throws
                // NumberFormatException, which makes the result false.
                try {
                    localOffset = localVersion.indexOf(".", localPos);
                    updateOffset = updateVersion.indexOf(".", updatePos);
                    int updateVer;
                    int localVer;
                    if (updateOffset == -1) {
                        updateVer = Integer.valueOf(updateVersion.substring(updatePos));
                    } else {
                        updateVer = Integer.valueOf(updateVersion.substring(updatePos, updateOffset));
                    }
                    if (localOffset == -1) {
                        localVer = Integer.valueOf(localVersion.substring(localPos));
                    } else {
                        localVer = Integer.valueOf(localVersion.substring(localPos, localOffset));
                    }

                    if (localVer < updateVer) {
                        return true;
                    } else if (localVer > updateVer) {
                        return false;
                    }

                    // Trace "1.2" against "1.2.1": both segments are equal, local has no more dots
                    // while update does, so the longer update version counts as newer.
                    if ((localOffset == -1) && updateOffset != -1) {
                        return true;
                    }
                    // Moves both cursors past their dots; for "1.2.1" the update cursor goes from
                    // 0 to 2.
                    localPos = localOffset + 1;
                    updatePos = updateOffset + 1;
                } catch (Exception e) {
                    Logger.error("tag", e.getMessage());
                    return false;
                }
            }

        }
        return false;
    }

    public static boolean isDownloading(String downloadUrl) {
        // The registry's state is read twice, once for each status compared.
        Logger.error("onDownload1", "isDownloading----url=" + downloadUrl);
        // 101: 下载中, 102: 等待下载
        boolean isDownloading = DataObserverRegistry.getInstance().getDownloadState(downloadUrl) == DataObserverRegistry.STATUS_RUNNING;
        boolean isDownloadWaiting = DataObserverRegistry.getInstance().getDownloadState(downloadUrl) == DataObserverRegistry.STATUS_WAITING;
        Logger.error("onDownload1", "isDownloading----url=" + downloadUrl + "isDownloading" + isDownloading + "isDownloadWaiting" + isDownloadWaiting);
        // Both running and waiting downloads count, but only after DianjinbibeiApplication.ready
        // is set; before that this is always false.
        return DianjinbibeiApplication.ready && (isDownloading || isDownloadWaiting);
    }
}
