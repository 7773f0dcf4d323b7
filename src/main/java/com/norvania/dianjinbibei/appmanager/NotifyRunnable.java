/*
 * Posted task that tells the update page's adapter its data changed, so the list redraws.
 */
package com.norvania.dianjinbibei.appmanager;

class NotifyRunnable implements Runnable
{
	final UpdatePage page;

	NotifyRunnable(UpdatePage page)
	{
		this.page = page;
	}

	@Override
	public void run()
	{
		page.updateAdapter.notifyDataSetChanged();
	}
}
