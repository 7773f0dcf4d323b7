/*
 * Routes a choice from the action dialog for one installed app to the matching AppControl call. It
 * uses the package name of the app and the context it was built with.
 */
package com.norvania.dianjinbibei.appmanager;

import android.content.Context;
import android.content.DialogInterface;

import com.norvania.dianjinbibei.bean.InstalledAppInfo;

class ActionDialogListener implements DialogInterface.OnClickListener
{
	private final InstalledAppInfo appBean;

	private final Context context;

	ActionDialogListener(InstalledAppInfo appBean, Context context)
	{
		this.appBean = appBean;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Index 1 launches the app, 2 opens its details screen using the stored context, and 3
		// uninstalls it; any other index, 0 included, does nothing.
		switch (which)
		{
		case 1:
			AppControl.launchApp(appBean.packageName);
			break;
		case 2:
			AppControl.openAppDetails(context, appBean.packageName);
			break;
		case 3:
			AppControl.uninstallApp(appBean.packageName);
			break;
		}
	}
}
