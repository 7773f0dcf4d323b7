/*
 * Redraws the update page's list on any message; loadData hands this handler to the icon preload
 * thread, and the page's adapter must exist when a message arrives.
 */
package com.norvania.dianjinbibei.appmanager;

import android.os.Handler;
import android.os.Message;

class UpdatePageHandler extends Handler
{
	final UpdatePage page;

	UpdatePageHandler(UpdatePage page)
	{
		super();
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		page.updateAdapter.notifyDataSetChanged();
	}
}
