/*
 * Replaces Activity.getParent for every activity in a test that lists this class as a shadow, and
 * swaps the sandbox flags object held in a static field for one with a single flag forced off.
 * allowLocalActivities has to run before any hosted page is started, because it only changes a
 * static field that later flag reads consult.
 */
package com.norvania.dianjinbibei;

import android.app.Activity;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets MainActivityGroup host its pages under Robolectric: getParent() answers the parent that
 * LocalActivityManager attached (Robolectric's own shadow answers null), and allowLocalActivities()
 * turns off the SDK-sandbox check that ActivityThread.startActivityNow can't pass here.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
	@RealObject
	Activity realActivity;

	@Implementation
	protected Activity getParent() {
		// mParent is read by reflection. It is null for a top-level activity, and in that case the
		// inherited answer is returned.
		Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
		return parent != null ? parent : super.getParent();
	}

	public static void allowLocalActivities() {
		// The fake is built over a real implementation, and only this one flag is set on it.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}
}
