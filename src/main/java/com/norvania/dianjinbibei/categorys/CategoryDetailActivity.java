/*
 * Shows one category's apps in a two-page pager of CategoryPage instances, with a side menu
 * revealed by sliding the content layout left by 150 dp. Page 0's menu has a sort group and a
 * category group; page 1's has only a category group, and showMenuAdapter swaps them on each page
 * change. The slide listeners call onMenuOpened, or, 50 ms after a close, onMenuClosed followed by
 * refreshCategoryList for any menu tap. The animating flag serializes toggles, and a mask view
 * catches touches while the menu is open.
 */
package com.norvania.dianjinbibei.categorys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvania.dianjinbibei.BaseLoadingActivity;
import com.norvania.dianjinbibei.MessageListener;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.CategoryBean;
import com.norvania.dianjinbibei.bean.CategoryListBean;
import com.norvania.dianjinbibei.bean.CategoryRequestParam;
import com.norvania.dianjinbibei.bean.SortOption;
import com.norvania.dianjinbibei.cache.FormatUtil;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.widget.OnItemClickListener;
import com.norvania.dianjinbibei.widget.StatusPagerAdapter;
import com.norvania.dianjinbibei.widget.ViewPagerTitleIndicator;

import java.util.ArrayList;

public class CategoryDetailActivity extends BaseLoadingActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		MessageListener, OnItemClickListener {
	/**
	 * Indexes 0 and 1 match the pager pages and currentPage; refreshCategoryList relies on exactly
	 * two entries by using 1 - currentPage.
	 */
	private CategoryPage[] fragments;
	private StatusPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private ExpandableListView expandableList;
	private CategoryExpandableAdapter categoryAdapter;
	private CategoryExpandAdapter subCategoryAdapter;

	private final int ANIMATION_DURATION = 400;
	private LinearLayout contentLayout;
	private TranslateAnimation menuCloseAnimation;
	private TranslateAnimation menuOpenAnimation;
	private Animation.AnimationListener openEndListener;
	/**
	 * Kept as its concrete type so selectAndSlide can store the tapped group and child before
	 * closing.
	 */
	private SlideAnimationListener closeEndListener;

	/**
	 * True only between onMenuOpened and onMenuClosed; it decides toggleMenu's direction and
	 * whether touches and Back close the menu.
	 */
	private boolean menuOpen = false;
	private TextView interruptView;
	private TextView titleText;

	/**
	 * Category list passed in the intent; menu children and refreshCategoryList index into it by
	 * child position.
	 */
	private CategoryListBean allCategories;

	private int menuWidth;

	private int currentPage = 0;
	/**
	 * While true, toggleMenu starts nothing; only onMenuOpened and onMenuClosed clear it.
	 */
	private boolean animating = false;
	private ViewPagerTitleIndicator indicator;

	private void createAnimationListeners() {
		openEndListener = new OpenAnimationListener(this);
		closeEndListener = new SlideAnimationListener(this);
	}

	/**
	 * Runs when menuOpenAnimation ends. The fill-after translation is cleared and replaced by
	 * margins of -menuWidth, so the content is not shifted twice. The mask is then raised on top to
	 * catch touches.
	 */
	final void onMenuOpened() {
		contentLayout.clearAnimation();

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout
				.getLayoutParams();
		lp.leftMargin = -menuWidth;
		lp.rightMargin = menuWidth;

		contentLayout.setLayoutParams(lp);
		// 显示蒙版
		interruptView.setVisibility(View.VISIBLE);
		interruptView.bringToFront();
		this.menuOpen = true;
		animating = false;
	}

	/**
	 * Runs 50 ms after menuCloseAnimation ends. It restores zero margins and hides the mask.
	 */
	final void onMenuClosed() {
		contentLayout.clearAnimation();

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout
				.getLayoutParams();
		lp.leftMargin = 0;
		lp.rightMargin = 0;

		contentLayout.setLayoutParams(lp);

		// 隐藏蒙版
		interruptView.setVisibility(View.GONE);
		interruptView.bringToFront();

		this.menuOpen = false;
		animating = false;
	}

	@Override
	public void onPageSelected(int item) {
		int position = item % fragments.length;
		fragments[position].onResume();
		currentPage = position;

		// Swaps the menu to the adapter for the new page, so its groups match that page.
		showMenuAdapter();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		indicator.onPageScrolled(position, positionOffset);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Closes the menu first; the tapped group and child are applied by refreshCategoryList
		// once the close animation ends plus 50 ms.
		selectAndSlide(groupPosition, childPosition);

		// On page 0, group 0 holds the sort options, so a tap there only highlights the option.
		// Group 1 holds categories, and that selection is mirrored into the page 1 adapter at its
		// single group 0. On page 1 the menu has only the category group, and the same child is
		// mirrored back into the page 0 adapter.
		if (currentPage == 0) {
			if (groupPosition == 0) {
				categoryAdapter.setHighlightChild(childPosition);
			} else {
				categoryAdapter.setSelectedChild(childPosition);
				subCategoryAdapter.setSelected(0, childPosition);
				subCategoryAdapter.notifyDataSetChanged();
			}
			categoryAdapter.notifyDataSetChanged();
		} else {
			categoryAdapter.setSelectedChild(childPosition);
			subCategoryAdapter.setSelected(groupPosition, childPosition);
			categoryAdapter.notifyDataSetChanged();
			subCategoryAdapter.notifyDataSetChanged();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.more_top:
			toggleMenu();
			break;
		default:
			break;
		}
	}

	private void toggleMenu() {
		// Ignores calls while a slide runs, so a double tap cannot start the opposite animation
		// mid-flight.
		if (animating) {
			return;
		} else {
			animating = true;
		}

		// menuOpenAnimation slides the content left to reveal the menu; menuCloseAnimation
		// slides it back.
		if (!menuOpen) {
			contentLayout.startAnimation(menuOpenAnimation);
		} else {
			contentLayout.startAnimation(menuCloseAnimation);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_detail_activity);
		initViews();

		// Must come before startSlideAnimations, which uses this width as the translation
		// distance; onMenuOpened reuses it for the margins.
		menuWidth = FormatUtil.dpToPx(this, 150.0F);
		// create animations
		startSlideAnimations(menuWidth, ANIMATION_DURATION);

		fragments[0].onResume();
		// Pager touches go to onTouch, so while the menu is open they close it instead of swiping.
		viewPager.setOnTouchListener(this);

	}

	@Override
	protected void onDestroy() {
		fragments[currentPage].onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Consuming the click keeps groups from collapsing, so every group stays expanded as
		// expandAllGroups left it.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open menu and is consumed; otherwise the activity finishes and the
			// key still goes to the superclass.
			if (menuOpen) {
				toggleMenu();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		fragments[currentPage].onStop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		fragments[currentPage].onStart();
	}

	private void expandAllGroups() {
		// Counts groups from the adapter that matches currentPage, which must be the one set on
		// the list: two groups on page 0, one on page 1.
		if (currentPage == 0) {
			for (int i = 0; i < categoryAdapter.getGroupCount(); i++) {
				expandableList.expandGroup(i);
			}
		} else {
			for (int i = 0; i < subCategoryAdapter.getGroupCount(); i++) {
				expandableList.expandGroup(i);
			}
		}

	}

	private void initViews() {
		// The intent must carry both "keyword" and "allcategory"; setupAdapters needs
		// allCategories, so that extra is read first.
		CategoryRequestParam keyword = (CategoryRequestParam) getIntent()
				.getSerializableExtra("keyword");
		allCategories = (CategoryListBean) getIntent().getSerializableExtra(
				"allcategory");
		setupAdapters(keyword.getCategoryName());

		titleText = (TextView) findViewById(R.id.title_text);

		titleText.setText(keyword.getCategoryName());
		findViewById(R.id.back_button).setOnClickListener(this);

		indicator = (ViewPagerTitleIndicator) findViewById(R.id.category_detail_indicator);
		indicator.setOnItemClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.category_detail_vPager);
		fragments = new CategoryPage[2];
		fragments[0] = new CategoryPage(this, keyword, 1);
		fragments[1] = new CategoryPage(this, keyword, 2);
		pagerAdapter = new StatusPagerAdapter(fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		findViewById(R.id.more_top).setOnClickListener(this);
		expandableList = (ExpandableListView) findViewById(R.id.top_listview);
		expandableList.setAdapter(categoryAdapter);
		expandableList.setGroupIndicator(null);
		expandableList.setOnGroupClickListener(this);
		expandableList.setOnChildClickListener(this);
		expandAllGroups();

		contentLayout = (LinearLayout) findViewById(R.id.main_category_layout);
		contentLayout.setOnTouchListener(this);

		interruptView = (TextView) findViewById(R.id.interupt_touch);
		interruptView.setOnTouchListener(this);
	}

	final void refreshCategoryList(int groupPosition, int childPosition) {
		Logger.error("refreshCategoryList", "groupPosition=" + groupPosition
				+ "---childPosition=" + childPosition);
		// A sort option (group 0 on page 0) only switches the current page's tab to that child
		// index. Any category tap builds a request from allCategories at the child position,
		// reloads the current page, hands the same request to the other page marked as loading,
		// and retitles the screen. For example, child 3 in group 1 on page 0 reloads page 0 with
		// category 3 and primes page 1.
		if (groupPosition != 0 || currentPage != 0) {
			CategoryRequestParam config = buildSubCategory(allCategories
					.getCategories().get(childPosition));
			fragments[currentPage].refreshWithParam(config);
			fragments[1 - currentPage].setLoading(true);
			fragments[1 - currentPage].setRequestParam(config);
			titleText.setText(config.getCategoryName());
		} else {
			fragments[currentPage].selectTab(childPosition);
		}
	}

	private void setupAdapters(String keyword) {
		// Group order matters: onChildClick and refreshCategoryList treat group 0 as the sort
		// options and group 1 as the categories.
		ArrayList<String> group = new ArrayList<String>();
		group.add(getString(R.string.category_order));
		group.add("\u5206\u7c7b");

		ArrayList<SortOption> options = new ArrayList<SortOption>();
		options.add(new SortOption(getString(R.string.order_by_start),
				R.drawable.star));
		options.add(new SortOption(getString(R.string.order_by_comment),
				R.drawable.chat));
		options.add(new SortOption(getString(R.string.order_by_download_week),
				R.drawable.week_download));
		options.add(new SortOption(getString(R.string.order_by_download),
				R.drawable.download));

		categoryAdapter = new CategoryExpandableAdapter(this, group, options,
				allCategories.getCategories());

		ArrayList<String> subGroup = new ArrayList<String>();
		subGroup.add("\u5206\u7c7b");

		subCategoryAdapter = new CategoryExpandAdapter(this, subGroup,
				allCategories.getCategories());

		categoryAdapter.setSelectedChild(getIntent().getIntExtra("selectedPosition", 0));
		subCategoryAdapter.setSelected(0, getIntent().getIntExtra("selectedPosition", 0));
	}

	private void showMenuAdapter() {
		if (currentPage == 0) {
			expandableList.setAdapter(categoryAdapter);
		} else {
			expandableList.setAdapter(subCategoryAdapter);
		}

		// List settings are reapplied and the groups re-expanded after every adapter swap, since
		// the groups of a newly set adapter start collapsed.
		expandableList.setGroupIndicator(null);
		expandableList.setOnGroupClickListener(this);
		expandableList.setOnChildClickListener(this);
		expandAllGroups();
	}

	public CategoryRequestParam buildSubCategory(CategoryBean categoryBean) {
		CategoryRequestParam keyword = new CategoryRequestParam();

		keyword.setCategoryName(categoryBean.categoryName.trim());
		keyword.setCategoryId(categoryBean.categoryId);
		return keyword;
	}

	@Override
	public void onMessage(String msg) {
		// Any message redraws the list of the page currently shown, whatever its text.
		fragments[currentPage].redrawList();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the menu is open, any touch on the content, pager or mask slides it shut (once,
		// through toggleMenu's guard) and is consumed.
		if (menuOpen) {
			toggleMenu();
			return true;
		}
		return false;
	}

	private void startSlideAnimations(float move, long duration) {
		createAnimationListeners();

		// Open moves the content left by move pixels and close moves it right by the same amount
		// from the current layout. Because onMenuOpened sets margins of -move, the close
		// translation ends back at the original spot.
		menuOpenAnimation = new TranslateAnimation(0f, -move, 0f, 0f);
		menuOpenAnimation.setDuration(duration);
		// Fill-after holds the end position until the end handlers replace it with margins.
		menuOpenAnimation.setFillAfter(true);
		menuOpenAnimation.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.decelerate_interpolator));
		// menuOpenAnimation ends in onMenuOpened; menuCloseAnimation ends in onMenuClosed via
		// closeEndListener.
		menuOpenAnimation.setAnimationListener(openEndListener);

		menuCloseAnimation = new TranslateAnimation(0f, move, 0f, 0f);
		menuCloseAnimation.setDuration(duration);
		menuCloseAnimation.setFillAfter(true);
		menuCloseAnimation.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.decelerate_interpolator));
		menuCloseAnimation.setAnimationListener(closeEndListener);
	}

	private void selectAndSlide(int groupPosition, int childPosition) {
		// The tap is stored before the close starts, so the delayed PendingSlideTask finds it and
		// calls refreshCategoryList.
		closeEndListener.setPending(groupPosition, childPosition);

		contentLayout.startAnimation(menuCloseAnimation);
	}

	@Override
	public void onItemClick(int position, String name) {
		// Smooth-scrolls to the tapped title; onPageSelected then resumes that page and swaps the
		// menu.
		viewPager.setCurrentItem(position, true);
	}
}
