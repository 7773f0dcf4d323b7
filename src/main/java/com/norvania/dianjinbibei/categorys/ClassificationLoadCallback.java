/*
 * Handles the category list reply for ClassificationPage. On success with data, it merges the
 * categories into the adapter, refreshes the list and starts icon preloading with code 100. A
 * failure or a null result hides the list and shows the error overlay.
 */
package com.norvania.dianjinbibei.categorys;

import android.view.View;

import com.norvania.dianjinbibei.bean.CategoryListBean;
import com.norvania.dianjinbibei.callback.ResponseListener;
import com.norvania.dianjinbibei.cache.ImagePreloadThread;

class ClassificationLoadCallback implements ResponseListener {
	final ClassificationPage page;

	ClassificationLoadCallback(ClassificationPage classificationPage) {
		page = classificationPage;
	}

	@Override
	public void onResult(int state, Object obj) {
		page.hideLoading();
		if (state == 0) {
			page.listView.setVisibility(View.VISIBLE);
			CategoryListBean list = (CategoryListBean) obj;
			if (list != null) {
				page.adapter.categories.merge(list);
				page.adapter.notifyDataSetChanged();
				new ImagePreloadThread(page.handler, list.getIconPaths(),
						100).start();
			} else {
				page.listView.setVisibility(View.GONE);
				page.showError();
			}
		} else {
			page.listView.setVisibility(View.GONE);
			page.showError();
		}
	}
}
