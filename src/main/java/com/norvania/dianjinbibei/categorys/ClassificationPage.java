/*
 * Lists the subcategories under one parent id, and a tap opens CategoryDetailActivity with that
 * category's request parameters, its index and the whole list. It loads from offset 0 when resumed
 * with nothing shown and when reload is pressed. Pull-to-refresh and load-more do nothing here, so
 * the list stays a single page.
 */
package com.norvania.dianjinbibei.categorys;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.CategoryBean;
import com.norvania.dianjinbibei.bean.CategoryListBean;
import com.norvania.dianjinbibei.bean.CategoryRequestParam;
import com.norvania.dianjinbibei.callback.ApiRequests;
import com.norvania.dianjinbibei.widget.StatusOverlay;
import com.norvania.dianjinbibei.widget.XListView;
import com.norvania.dianjinbibei.widget.XListViewListener;

public class ClassificationPage extends StatusOverlay implements
		AdapterView.OnItemClickListener, XListViewListener {

	XListView listView;
	CategoryAdapter adapter;

	/**
	 * Parent id sent with each request and passed on as the chosen category's app type.
	 */
	private int categoryId;
	Handler handler = new ClassificationPageHandler(this);

	public ClassificationPage(Context context, int cId) {
		super(context);
		categoryId = cId;
	}

	private void loadCategories(int cId) {
		ApiRequests.requestCategories(0, cId,
				new ClassificationLoadCallback(this));
	}

	private void initListView() {
		listView = (XListView) container
				.findViewById(R.id.classification_list);
		adapter = new CategoryAdapter(context, new CategoryListBean());
		listView.setAdapter(adapter);
		listView.setPullEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void setup() {
		super.setup();
		// The layout must be set before initListView, which looks up the list inside container.
		setContentLayout(R.layout.classification);
		initListView();
	}

	@Override
	public void onResume() {
		// Loads only when no overlay is showing and nothing is listed, so returning to the page
		// keeps what was loaded.
		if (!isLoadingShowing() && !isErrorShowing()
				&& (adapter == null || adapter.getCount() == 0)) {
			showLoading();
			loadCategories(categoryId);
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		listView.setVisibility(View.GONE);
		showLoading();
		loadCategories(categoryId);
	}

	@Override
	public View getContainer() {
		return container;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position,
			long id) {
		// position 0 is the list header
		if (position >= 1 && position <= adapter.getCount()) {

			Intent intent = new Intent(context, CategoryDetailActivity.class);

			CategoryBean categoryBean = adapter
					.getCategory(position - 1);
			// The app type is the parent id. CategoryPage passes app type and category id to its
			// list request and uses the name in its source strings.
			CategoryRequestParam pc = new CategoryRequestParam();
			pc.setAppType(categoryId);
			pc.setCategoryName(categoryBean.categoryName.trim());
			pc.setCategoryId(categoryBean.categoryId);
			intent.putExtra("keyword", pc);

			intent.putExtra("selectedPosition", position - 1);
			// Intent extras must be Serializable or Parcelable, so CategoryListBean has to be one
			// of them.
			intent.putExtra("allcategory", adapter.categories);
			context.startActivity(intent);
		}
	}
}
