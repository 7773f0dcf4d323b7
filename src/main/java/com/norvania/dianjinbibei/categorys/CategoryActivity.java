/*
 * Hosts a two-page pager of ClassificationPage instances, built with 1 and 2, inside a child tab,
 * linked to a title indicator. Swipes move the indicator and resume the newly selected page.
 * Tapping an indicator title scrolls the pager to that page. onCreate must run initViews before
 * resuming page 0, because the pager reports no selection for its initial page.
 */
package com.norvania.dianjinbibei.categorys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norvania.dianjinbibei.ChildTabActivity;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.widget.OnItemClickListener;
import com.norvania.dianjinbibei.widget.StatusOverlay;
import com.norvania.dianjinbibei.widget.StatusPagerAdapter;
import com.norvania.dianjinbibei.widget.ViewPagerTitleIndicator;

public class CategoryActivity extends ChildTabActivity implements
		ViewPager.OnPageChangeListener, OnItemClickListener {
	private StatusPagerAdapter pagerAdapter;
	private StatusOverlay[] fragments;
	private ViewPager viewPager;
	private ViewPagerTitleIndicator indicator;

	private void initViews() {
		((TextView) findViewById(R.id.title_text)).setText("\u5206\u7c7b");

		indicator = (ViewPagerTitleIndicator) findViewById(R.id.category_indicator);
		indicator.setOnItemClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.category_vPager);
		fragments = new StatusOverlay[2];
		fragments[0] = new ClassificationPage(this, 1);
		fragments[1] = new ClassificationPage(this, 2);
		pagerAdapter = new StatusPagerAdapter(fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageSelected(int item) {
		// The modulo keeps the index inside the two-element array; for item 3, 3 % 2 gives 1.
		int position = item % fragments.length;
		fragments[position].onResume();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Forwards only the page index and offset fraction; the pixel offset is not used.
		indicator.onPageScrolled(position, positionOffset);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onItemClick(int position, String name) {
		// Smooth-scrolls to the tapped page; the resulting onPageSelected then resumes it.
		viewPager.setCurrentItem(position, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._category_activity);
		initViews();
		// Must follow initViews, which creates fragments. The first page is started explicitly
		// here.
		fragments[0].onResume();
	}
}
