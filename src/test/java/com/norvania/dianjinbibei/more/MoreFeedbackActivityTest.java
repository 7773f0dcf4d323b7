/*
 * Checks the feedback form of MoreFeedbackActivity. Input that fails validation gets a toast and
 * never starts a submit, and a second submit while one is pending is refused. A valid submit
 * reaches a StoreServer, which records it under code 2013. The first two tests run under
 * NoServerRule with no server answering, so their request can only fail; the last test starts its
 * own server and points the proxy port at it.
 */
package com.norvania.dianjinbibei.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.norvania.dianjinbibei.NoServerRule;
import com.norvania.dianjinbibei.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class MoreFeedbackActivityTest {
	@Rule
	public NoServerRule noServer = new NoServerRule();

	private MoreFeedbackActivity activity;

	/**
	 * Fills both fields, taps submit and idles the looper so any toast gets posted, then returns
	 * the text of the latest toast.
	 */
	private String submit(String advice, String contact) {
		((EditText) activity.findViewById(R.id.more_feedback_advice)).setText(advice);
		((EditText) activity.findViewById(R.id.more_feedback_contact)).setText(contact);
		activity.findViewById(R.id.more_feedback_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void badInputIsRefusedAndNothingIsSent() {
		activity = Robolectric.buildActivity(MoreFeedbackActivity.class).setup().get();
		// Advice made only of spaces counts as empty.
		assertEquals(activity.getString(R.string.idea_null), submit("   ", ""));
		// 251 characters is one over the limit: the remaining-count label reads -1, so the limit
		// is 250.
		assertEquals(activity.getString(R.string.content_length_error), submit("a".repeat(251), ""));
		assertEquals("还可以输入-1字", ((TextView) activity.findViewById(R.id.text_remain)).getText().toString());
		// A contact that does not look like an email address is refused.
		assertEquals(activity.getString(R.string.checking_email), submit("good app", "not-an-email"));
		// None of the refusals set submitting or showed progress.
		assertFalse(activity.submitting);
		assertFalse(activity.isProgressShowing());
	}

	@Test
	public void secondSubmitWhileOneRunsIsRefused() throws Exception {
		activity = Robolectric.buildActivity(MoreFeedbackActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.more_feedback_advice)).setText("good app");
		((EditText) activity.findViewById(R.id.more_feedback_contact)).setText("me@example.com");
		activity.findViewById(R.id.more_feedback_submit).performClick();
		// submitting and the progress display are set as soon as the click happens, before any
		// answer arrives.
		assertTrue(activity.submitting);
		assertTrue(activity.isProgressShowing());
		activity.findViewById(R.id.more_feedback_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The second tap is answered with a toast instead of a new request.
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.submint_idea)));
		// No server answers: the failure ends the progress and allows another try.
		for (int i = 0; i < 500 && activity.submitting; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(activity.isProgressShowing());
		// Once submitting is false, the failure toast is the latest one.
		assertEquals(activity.getString(R.string.submit_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void validSubmitReachesStandIn() throws Exception {
		StoreServer server = new StoreServer().start(0);
		// Only the proxy port is changed here, to the server just started.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			activity = Robolectric.buildActivity(MoreFeedbackActivity.class).setup().get();
			submit("good app", "me@example.com");
			for (int i = 0; i < 600 && activity.submitting; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(activity.getString(R.string.submit_sucess), ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isProgressShowing());
			// Exactly one feedback report is recorded, and its body includes the advice text.
			assertEquals(1, server.getReports(2013).size());
			assertTrue(server.getReports(2013).get(0).toString().contains("good app"));
		} finally {
			// The server is stopped in finally so that a failing assertion does not leave its port
			// open.
			server.stop();
		}
	}
}
