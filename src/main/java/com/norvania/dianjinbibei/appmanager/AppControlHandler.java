/*
 * Drives queued installs from incoming messages. A message with what 1 carries an AppInfo whose
 * install has ended, and that app is removed from the installing and downloading lists. Then,
 * whatever the message, the first app in the waiting queue is handed to AppControl.installApp, so
 * each message starts at most one queued install.
 */
package com.norvania.dianjinbibei.appmanager;

import android.os.Handler;
import android.os.Message;

import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.DownloadingAppList;
import com.norvania.dianjinbibei.bean.InstallingAppList;
import com.norvania.dianjinbibei.bean.WaitingInstallList;
import com.norvania.dianjinbibei.cache.Logger;

class AppControlHandler extends Handler
{
	@Override
	public void handleMessage(Message msg)
	{
		Logger.error("AppControl", "handleMessage-----msg.what=" + msg.what);
		if (msg.what == 1)
		{
			AppInfo appBean = (AppInfo) msg.obj;
			InstallingAppList.getInstance().remove(appBean);
			DownloadingAppList.getInstance().remove(appBean);
		}
		// 存在正在安装的应用
		if (WaitingInstallList.getInstance().size() > 0)
		{
			Logger.error("AppControl", "handleMessage---InstallingAppListBean.getInstance().size() > 0");
			// Taking index 0 makes the waiting queue first-in first-out; the size check above
			// keeps this from running on an empty queue.
			AppInfo appBean = WaitingInstallList.getInstance().removeAt(0);
			AppControl.installApp(appBean);
		}
	}
}
