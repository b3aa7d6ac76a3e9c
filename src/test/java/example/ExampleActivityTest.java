/*
 * Writes the debug file, then builds ExampleActivity through its full Robolectric lifecycle and
 * waits until its image view holds a drawable. It then checks that the shown image is 48 pixels
 * wide before destroying the activity.
 */
package example;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.Drawable;

import com.ixrilix.android.ads.tasks.AdTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

// The README's example: runs ExampleActivity against the ad server stand-in.
public class ExampleActivityTest extends AdTestBase {
	@Test
	public void exampleShowsTheBanner() throws Exception {
		this.writeDebugFile();
		ActivityController<ExampleActivity> example = Robolectric.buildActivity(ExampleActivity.class).setup();
		waitFor(() -> null != example.get().imageView.getDrawable());

		Drawable image = example.get().imageView.getDrawable();
		System.out.println("image shown: " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight());
		assertEquals(48, image.getIntrinsicWidth());
		// Destroying runs onDestroy, which stops the controller.
		example.destroy();
	}
}
