package com.norvania.dianjinbibei.search;

/**
 * Redraws the result list when the icon preload finishes.
 */
class PageRefreshHandler extends android.os.Handler{

	final SearchPage page;
	
	PageRefreshHandler(SearchPage page){
		this.page = page;
	}
	
	// message 100 is sent once the result icons have been preloaded
	@Override
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		if (msg.what == 100 ){
			if (page.resultAdapter != null){
				page.resultAdapter.notifyDataSetChanged();
			}
		}
	};
	
}
