/*
 * Serializable record of one app download: the app's info, the last reported progress and a
 * finished flag, saved as part of DownloadManager's list.
 */
package com.norvania.dianjinbibei.appmanager.download;

import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.BaseBean;

import java.io.Serializable;

public class DownloadTask extends BaseBean implements Serializable {

    public AppInfo info;
    public float progress;

    private boolean finished = false;

    public DownloadTask(AppInfo info) {
        this.info = info;
    }

    public float getProgress() {
        // A stored 100 reads back as 0: after setProgress(100) this returns 0, while 42.5 comes
        // back unchanged.
        if (progress == 100){
            return 0;
        }else{
            return progress;
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getUrl() {
        // info must be non-null.
        return info.downloadUrl;
    }

    public String getAppName() {
        return info.appName;
    }

    public AppInfo getInfo() {
        return info;
    }

    public boolean isFinished() {
        return finished;
    }

    public void markFinished() {
        // Sets the flag, then saves the whole manager list and broadcasts, so disk and screens
        // stay in step.
        this.finished = true;
        DownloadManager.save();
        DownloadManager.getInstance().sendUpdateBroadcasts();
    }
}
