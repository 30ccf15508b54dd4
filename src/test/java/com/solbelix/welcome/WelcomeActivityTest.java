/*
 * Checks the launch flow over two starts within one test. launch() starts WelcomeActivity, waits
 * for it to finish, and returns the Intent it started. The first start must open the three-page
 * guide, whose enter button on the last page starts MainActivity and finishes the guide. A second
 * start must then go straight to MainActivity, so the order of the steps matters.
 */
package com.solbelix.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.easy.shipu.R;
import com.solbelix.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/** Starts the launcher and waits for the screen it opens after its two seconds. */
	private static Intent launch() throws InterruptedException {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Polls in real time for up to 100 times 50 ms, five seconds in all, because the
		// two-second delay is waited out with sleeps, not by advancing a clock.
		for (int i = 0; i < 100 && !welcome.isFinishing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageEntersTheApp() throws Exception {
		Intent guide = launch();
		assertEquals(WelcomeFirstActivity.class.getName(), guide.getComponent().getClassName());

		Activity first = Robolectric.buildActivity(WelcomeFirstActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) first.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Running the looper lets the pager settle on its last page before the enter button is
		// clicked.
		shadowOf(first.getMainLooper()).idle();
		first.findViewById(R.id.wlcome03_enterIB).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());

		// This second launch relies on the guide having been completed above.
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}
}
