/*
 * Rebinds the category list rows when a message with code 100 arrives, the code the load callback
 * gives ImagePreloadThread.
 */
package com.norvania.dianjinbibei.categorys;

import android.os.Handler;
import android.os.Message;

class CategoryPageHandler extends Handler {
	final CategoryPage page;

	CategoryPageHandler(CategoryPage categoryPage) {
		super();
		page = categoryPage;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 100) {
			page.adapter.notifyDataSetChanged();
		}
	}
}
