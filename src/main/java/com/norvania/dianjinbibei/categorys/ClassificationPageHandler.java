/*
 * Rebinds the classification list when a message with code 100 arrives, the code
 * ClassificationLoadCallback gives ImagePreloadThread.
 */
package com.norvania.dianjinbibei.categorys;

import android.os.Handler;
import android.os.Message;

class ClassificationPageHandler extends Handler {
	final ClassificationPage page;

	ClassificationPageHandler(ClassificationPage classificationPage) {
		super();
		page = classificationPage;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 100) {
			page.adapter.notifyDataSetChanged();
		}
	}
}
