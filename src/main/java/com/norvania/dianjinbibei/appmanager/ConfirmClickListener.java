/*
 * Dialog button listener that starts updating all apps in the activity, whichever button index it
 * receives.
 */
package com.norvania.dianjinbibei.appmanager;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
	final AppManagerActivity activity;

	ConfirmClickListener(AppManagerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.updateAllApps();
	}
}
