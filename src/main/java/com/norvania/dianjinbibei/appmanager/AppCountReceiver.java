/*
 * On a broadcast, counts the updatable apps and the unfinished download tasks, shows both figures
 * on the activity, and reloads the update page if it exists.
 */
package com.norvania.dianjinbibei.appmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.bean.UpdateListBean;

class AppCountReceiver extends BroadcastReceiver
{
	final AppManagerActivity activity;

	AppCountReceiver(AppManagerActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// 更新可更新列表
		int count = UpdateListBean.getInstance().getUpdateItems().size();
		activity.setUpdateCount(count);
		int unfinishedCount = DownloadManager.getInstance().getUnfinishedTasks().size();
		// The badge total adds both counts; for example, 2 updates and 3 unfinished downloads give
		// 5.
		activity.setAppCount(unfinishedCount + count);
		// Slot 1 of the activity's pages holds the update page; the slot may still be null, so it
		// is checked before use.
		UpdatePage updatePage = (UpdatePage) activity.pages[1];
		if (updatePage != null)
		{
			updatePage.loadData();
		}
	}
}
