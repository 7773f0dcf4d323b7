package com.norvania.dianjinbibei.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the search results when its broadcast arrives. It reads the first pager page as a
 * SearchPage.
 */
class HistoryReceiver extends BroadcastReceiver {

	final SearchActivity activity;
	
	HistoryReceiver(SearchActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		((SearchPage)(activity.pages[0])).refreshResults();
	}

}
