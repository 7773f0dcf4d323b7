/*
 * On each broadcast, shows pending update items plus unfinished download tasks as the group's
 * update count; the first broadcast while firstRun is set also clears the flag and runs the update
 * reminder check.
 */
package com.norvania.dianjinbibei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.bean.UpdateListBean;

class CountUpdateReceiver extends BroadcastReceiver {

	final MainActivityGroup activity;

	CountUpdateReceiver(MainActivityGroup activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int updateItemCount = UpdateListBean.getInstance().getUpdateItems().size();
		int taskCount = DownloadManager.getInstance().getUnfinishedTasks().size();
		// For example, 3 update items and 2 unfinished tasks give a count of 5.
		int totalCount = updateItemCount + taskCount;
		activity.setUpdateCount(totalCount);
		if (activity.firstRun) {
			activity.firstRun = false;
			activity.checkUpdateReminder();
		}
	}

}
