/*
 * Runs one root shell command on its own Looper thread, so the CommandHandler created here
 * receives the result and reports whether the silent install succeeded.
 */
package com.norvania.dianjinbibei.appmanager;

import android.os.Handler;
import android.os.Looper;

import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.cache.RootShell;

class CommandThread extends Thread
{
	private final StringBuffer buffer;

	private final AppInfo appBean;

	CommandThread(StringBuffer buffer, AppInfo appBean)
	{
		super();
		this.buffer = buffer;
		this.appBean = appBean;
	}

	@Override
	public void run()
	{
		// Looper.prepare must come before the Handler is created so the Handler binds to this
		// thread. Looper.loop then blocks until CommandHandler quits the looper.
		Looper.prepare();
		Handler handler = new CommandHandler(this, appBean);
		RootShell.execAsRoot(buffer.toString(), handler);
		Looper.loop();
	}
}
