/*
 * Applies one keyword-suggestion reply to the activity's shared keyword list, replacing its
 * adapter with suggestion rows whose clicks go back to the activity.
 */
package com.norvania.dianjinbibei.search;

import com.norvania.dianjinbibei.bean.AppNameListBean;
import com.norvania.dianjinbibei.callback.ResponseListener;

class SuggestCallback implements ResponseListener{

	final SearchActivity activity;
	boolean	cancelled;
	
	SuggestCallback(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResult(int responseCode, Object result) {
		// Progress is hidden even for a cancelled or failed reply.
		activity.hideProgress();
		if (!cancelled &&  responseCode== 0){
			if (result != null){
				AppNameListBean suggestions = (AppNameListBean) result;
				activity.historyList.setAdapter(new AssociateAdapter(activity, suggestions.getAppNames(), activity));
			}
		}
	}

}
