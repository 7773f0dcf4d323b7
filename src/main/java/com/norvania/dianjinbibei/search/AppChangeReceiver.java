/*
 * The intent's action and extras are not read, so every broadcast this receiver gets triggers the
 * same refresh; pages[0] must be a SearchPage or the cast throws.
 */
package com.norvania.dianjinbibei.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the search results when its broadcast arrives. It reads the first pager page as a
 * SearchPage.
 */
class AppChangeReceiver extends BroadcastReceiver {

	final SearchActivity activity;
	
	AppChangeReceiver(SearchActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		((SearchPage)(activity.pages[0])).refreshResults();
	}

}
