/*
 * Drives the app from its splash screen into the main group. The test waits for the splash to
 * start the group and builds the group from that same intent. It then checks the first hosted page
 * and uses the menu to switch to the hot page. Finally it checks that a volume key is left
 * unconsumed and walks the Back sequence to exit. The group's pages run under ShadowChildActivity,
 * so allowLocalActivities must be called before any activity is built, and NoServerRule is applied
 * around the test.
 */
package com.norvania.dianjinbibei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChildActivity.class)
public class StartTest {
	@Rule
	public NoServerRule noServer = new NoServerRule();

	@Test
	public void splashOpensMainGroupOnEssentialAndMenuSwitchesPage() throws Exception {
		// This call must come before the splash starts, because the group it leads to starts its
		// first page as soon as it is created.
		ShadowChildActivity.allowLocalActivities();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The installed-apps scan runs on its own thread; the splash then holds 1500 ms.
		Intent next = null;
		// Each of at most 200 rounds sleeps 10 ms of real time so the background scan can
		// progress, then advances the main looper 100 ms. The loop therefore covers up to 20 s of
		// looper time, well past the 1500 ms hold.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			next = shadowOf(loading).getNextStartedActivity();
		}
		assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
		// The splash must both start the group and finish itself.
		assertTrue(loading.isFinishing());

		// Building the group from the captured intent gives it whatever the splash put in that
		// intent.
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, next).setup().get();
		Activity page = group.getLocalActivityManager().getCurrentActivity();
		assertTrue(page instanceof EssentialActivity);
		// The page's window is what the group's container shows.
		assertSame(page.getWindow().getDecorView(), ((ViewGroup) group.findViewById(R.id.container)).getChildAt(0));
		assertEquals("装机必备", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

		// The page's selector opens the group's menu. Each tap is followed by a second of looper
		// time so posted work finishes before the next view is looked up.
		page.findViewById(R.id.top_selector).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		group.findViewById(R.id.menu_hot).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof HotActivity);

		// A volume key is not consumed, so the window's default handling gets it.
		assertFalse(group.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof HotActivity);

		// Back returns to Essential, then a second Back within 3 s ends the app.
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof EssentialActivity);
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first Back on the home page only arms the exit; the app stays open.
		assertFalse(group.isFinishing());
		// No looper time passes between the two presses, so the second one falls inside the
		// window.
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(group.isFinishing());
	}
}
