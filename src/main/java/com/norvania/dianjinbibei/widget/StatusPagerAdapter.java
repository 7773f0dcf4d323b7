/*
 * Pages a ViewPager through a fixed array of StatusOverlay objects, one page each. instantiateItem
 * adds an overlay's container to the pager and returns that same view as the page key, so
 * isViewFromObject can compare by identity. destroyItem removes the container again. A null array
 * gives zero pages, and no state is saved or restored.
 */
package com.norvania.dianjinbibei.widget;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

public class StatusPagerAdapter extends PagerAdapter {

	private StatusOverlay[] overlays;

	public StatusPagerAdapter(StatusOverlay[] overlays) {
		this.overlays = overlays;
	}

	@Override
	public int getCount() {
		return overlays == null ? 0 : overlays.length;
	}

	@Override
	public void startUpdate(View view) {
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView(overlays[position].getContainer());
		return overlays[position].getContainer();
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(overlays[position].getContainer());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(View view) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

}
