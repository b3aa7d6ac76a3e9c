/*
 * Checks that the ad view is ready when given an id and a key, and is not ready when the key is
 * empty. It also checks that, after layout in an 800 by 600 box, the view's first child is 480 by
 * 75.
 */
package cn.melretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoumiAdViewTest {
	@Test
	public void readyOnlyWithAnIdAndAKeyAndLaidOutAt480x75() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		YoumiAdView ready = new YoumiAdView(activity, "ddKidsEng3", "key", "Test");
		assertTrue(ready.adReady);
		assertFalse(new YoumiAdView(activity, "ddKidsEng3", "", "normal").adReady);

		// The box is larger than 480 by 75, so the test shows that the child keeps that fixed size
		// rather than filling the space.
		ready.layout(0, 0, 800, 600);
		View child = ready.getChildAt(0);
		assertEquals(480, child.getWidth());
		assertEquals(75, child.getHeight());
	}
}
