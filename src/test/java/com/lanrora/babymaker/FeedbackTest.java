/*
 * Builds MainActivity through create, start and resume, clicks tips_image, and checks by class
 * name that the next started activity is FeedbackActivity. If nothing is started, started is null
 * and the test fails on the component lookup.
 */
package com.lanrora.babymaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.umeng.fb.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The welcome screen's tips_image opens the feedback screen through FeedbackAgent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void tipsImageOpensFeedbackScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.tips_image).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
	}
}
