/*
 * Helpers shared by the app manager tests: they open the manager through the real menu path,
 * switch its pager tabs by touch, and check that a view lies inside the visible pager area.
 * openFromMenu calls allowLocalActivities itself but needs the calling test to run with the
 * ShadowChildActivity shadow. The other two helpers take the AppManagerActivity that openFromMenu
 * returns.
 */
package com.norvania.dianjinbibei.appmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norvania.dianjinbibei.MainActivityGroup;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.ShadowChildActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

/** The app manager as a user reaches it from the app's start (tests run with ShadowChildActivity). */
final class AppManagerScreen {

	/** Starts the main group, opens the menu and taps "应用管理". */
	static AppManagerActivity openFromMenu() {
		ShadowChildActivity.allowLocalActivities();
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.top_selector).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// The menu's download entry replaces the hosted page with the app manager, which is why
		// the result is cast.
		group.findViewById(R.id.menu_download).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		return (AppManagerActivity) group.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps the title of tab 0, 1 or 2 and lets the pager settle. */
	static void tapTab(AppManagerActivity manager, int tab) {
		View titles = manager.findViewById(R.id.downloadmanager_indicator);
		// This assumes three equal title cells. For tab 1 on a 300 px strip, x = 300 × 1.5 / 3 =
		// 150, the middle of the second cell.
		float x = titles.getWidth() * (tab + 0.5f) / 3;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap rather than a drag; y = 5 is just
		// below the strip's top edge.
		titles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		titles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
		// Robolectric draws no frames, so the pager's smooth scroll is stepped here as drawing would.
		for (int frame = 0; frame < 2; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			manager.viewPager.computeScroll();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view is laid out with some height inside the part of the pager that the screen shows. */
	static void assertShown(AppManagerActivity manager, View view) {
		shadowOf(Looper.getMainLooper()).idle();
		Rect pager = new Rect();
		Rect shown = new Rect();
		// getGlobalVisibleRect returns false when nothing of the view is visible, so these checks
		// also catch a zero height or a view clipped away entirely.
		assertTrue("pager on screen", manager.viewPager.getGlobalVisibleRect(pager));
		assertTrue("view on screen", view.getGlobalVisibleRect(shown));
		assertTrue(shown + " inside " + pager, pager.contains(shown));
	}
}
