/*
 * Runs one launch test against a StoreServer on a free local port, reached through the JVM proxy
 * properties that the app's HTTP calls read. The run helper alternates a short real sleep, which
 * gives worker threads time for network calls, with advancing the main looper's clock, which runs
 * the UI work they post. The print helper walks the visible view tree depth first and prints every
 * non-empty text. The server is stopped in finally even when a step throws.
 */
package com.norvania.dianjinbibei;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import stubserver.StoreServer;

/**
 * The app's start under Robolectric (README: `mvn -q test -Dtest=AppStart`): starts the stand-in
 * store server, points the app's proxy at it, starts LoadingActivity, lets the splash hand over to
 * MainActivityGroup and prints the texts that the screen shows, then those of its menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChildActivity.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// start(0) takes any free port, so the proxy port has to be read back from the server and
		// set before any activity makes a request.
		StoreServer server = new StoreServer().start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		ShadowChildActivity.allowLocalActivities();
		try {
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			Intent next = null;
			// Polls for up to 300 rounds of 100 ms of looper time until the splash starts its next
			// activity; if it never does, next stays null.
			for (int i = 0; i < 300 && next == null; i++) {
				run(100);
				next = shadowOf(loading).getNextStartedActivity();
			}
			MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, next).setup().get();
			ViewGroup container = (ViewGroup) group.findViewById(R.id.container);
			// About ten seconds of looper time so the group's first child page can fetch and draw
			// its data before its texts are printed.
			for (int i = 0; i < 100; i++) {
				run(100);
			}
			System.out.println("== " + group.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
			print(container);
			// Tapping the current page's top_selector opens the menu, which gets one more second
			// before main_frame is printed.
			group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.top_selector).performClick();
			run(1000);
			System.out.println("== menu");
			print(group.findViewById(R.id.main_frame));
		} finally {
			server.stop();
		}
	}

	private static void run(long millis) throws InterruptedException {
		// Real time is a quarter of the looper time, e.g. run(100) sleeps 25 ms and then idles the
		// main looper for 100 ms.
		Thread.sleep(millis / 4);
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	private static void print(View view) {
		// An invisible view hides its whole subtree, so children of a GONE parent are never
		// printed even if they are themselves VISIBLE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
