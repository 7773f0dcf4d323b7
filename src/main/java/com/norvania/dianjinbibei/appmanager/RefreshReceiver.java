/*
 * On a broadcast, reloads the installed page, refreshes the download page and asks the update page
 * to redraw if its adapter exists. It then resets the activity's total to updatable apps plus
 * unfinished downloads.
 */
package com.norvania.dianjinbibei.appmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.bean.UpdateListBean;

class RefreshReceiver extends BroadcastReceiver
{
	final AppManagerActivity activity;

	RefreshReceiver(AppManagerActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// 更新已安装列表
		InstalledAppPage installedPage = (InstalledAppPage) activity.pages[2];
		// Only slot 2 is null-checked here; slots 0 and 1 are used directly, so those pages must
		// already exist when this receiver runs.
		if (installedPage != null)
		{
			installedPage.loadData();
		}
		// 更新下载列表
		DownloadPage downloadPage = (DownloadPage) activity.pages[0];
		downloadPage.refreshList();
		UpdatePage updatePage = (UpdatePage) activity.pages[1];
		updatePage.refreshIfLoaded();
		// 重置管理中心的数量
		int total = UpdateListBean.getInstance().getUpdateItems().size()
				+ DownloadManager.getInstance().getUnfinishedTasks().size();
		activity.setAppCount(total);
	}
}
