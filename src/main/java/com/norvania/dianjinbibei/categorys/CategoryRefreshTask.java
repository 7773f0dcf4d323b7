/*
 * Rebinds every row of a CategoryPage list; CategoryPage.onStart posts it.
 */
package com.norvania.dianjinbibei.categorys;

class CategoryRefreshTask implements Runnable {
	final CategoryPage page;

	CategoryRefreshTask(CategoryPage categoryPage) {
		page = categoryPage;
	}

	@Override
	public void run() {
		page.adapter.notifyDataSetChanged();
	}
}
