package com.norvania.dianjinbibei.appmanager;

import android.os.Handler;
import android.os.Message;

import com.norvania.dianjinbibei.bean.AppInfo;

class CommandHandler extends Handler
{
	final CommandThread thread;

	private final AppInfo appBean;

	CommandHandler(CommandThread thread, AppInfo appBean)
	{
		super();
		this.thread = thread;
		this.appBean = appBean;
	}

	/**
	 * Succeeds only when what is 0 and obj reads "input"; any other result counts as an error. obj
	 * must not be null.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 0 && "input".equals(msg.obj.toString()))
		{
			AppControl.onSilentInstallSuccess(appBean);
		}
		else
		{
			AppControl.onSilentInstallError(appBean);
		}
		// The one result is in, so CommandThread's Looper.loop returns and the thread ends.
		getLooper().quit();
	}
}
