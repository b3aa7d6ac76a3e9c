/*
 * Runs the banner and full-screen controllers against the local test ad server, choosing the ad
 * space through the debug file or AdManager, and waits for listener messages. The tests cover
 * image material, GIF material shown as a still, text material, and failed downloads. They also
 * cover refreshes that end once the host's ad space id is emptied, and close clicks that reach the
 * finish listener.
 */
package com.ixrilix.android.ads.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.ixrilix.android.ads.AdManager;

import java.util.List;

import org.junit.Test;

public class AdControllerTest extends AdTestBase {
	@Test
	public void materialShowsInTheViews() throws Exception {
		this.writeDebugFile("bannerAdSpaceId:banner");
		AdController controller = this.start(false);
		waitFor(() -> 1 == this.count("17 Displayed Ad"));
		assertEquals(48, ((BitmapDrawable) this.imageView.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, this.overlay.getVisibility());

		// The drawable is cleared so that the next check proves a new one arrived.
		this.imageView.setImageDrawable(null);
		AdManager.setAdspaceId("gif");
		// Calling start again on the same controller sends the next request with the new id.
		controller.start();
		waitFor(() -> 2 == this.count("17 Displayed Ad"));
		// A GIF banner arrives as a BitmapDrawable, that is, a single still frame.
		assertEquals(32, ((BitmapDrawable) this.imageView.getDrawable()).getBitmap().getHeight());

		AdManager.setAdspaceId("text");
		controller.start();
		waitFor(() -> 3 == this.count("17 Displayed Ad"));
		assertEquals("Learn English with ddKids", this.textView.getText().toString());

		AdManager.setAdspaceId("broken");
		controller.start();
		waitFor(() -> this.messages.contains("18 Failed to download AdMaterial"));
	}

	@Test
	public void refreshShowsNewAdsUntilTheHostHasNoAdSpace() throws Exception {
		this.writeDebugFile("bannerAdSpaceId:refresh");
		AdController controller = this.start(false);
		Thread fetch = controller.fetchThread;
		Thread response = controller.responseThread;
		waitFor(() -> 2 <= this.count("17 Displayed Ad"));

		// Emptying the host's id should stop the controller and both of its threads, and the check
		// after the sleep shows that no request follows for 1.5 s.
		controller.refreshHost.adSpaceId = "";
		waitFor(() -> controller.stopped && !fetch.isAlive() && !response.isAlive());
		int requests = this.server.queries.size();
		Thread.sleep(1500L);
		assertEquals(requests, this.server.queries.size());
	}

	@Test
	public void closeClickReachesTheFinishListener() throws Exception {
		this.writeDebugFile("bannerAdSpaceId:banner");
		this.start(false);
		waitFor(() -> this.messages.contains("17 Displayed Ad"));

		this.overlay.performClick();
		waitFor(() -> List.of(this.activity, "banner").equals(this.closed));
	}

	@Test
	public void fullScreenPlaysItsGifAndCloses() throws Exception {
		this.writeDebugFile("fullScreenAdSpaceId:gif");
		AdController controller = this.start(true);
		waitFor(() -> this.messages.contains("17 Displayd FullScreen Ad"));
		assertTrue(((AnimatedImageDrawable) this.imageView.getDrawable()).isRunning());

		// The full-screen close reaches the finish listener with the activity and the full-screen
		// ad space id.
		this.overlay.performClick();
		waitFor(() -> List.of(this.activity, "gif").equals(this.closed));

		// A broken full-screen id makes the GIF path fail with message 18.
		AdManager.setFullScreenAdspaceId("broken");
		controller.start();
		waitFor(() -> this.messages.contains("18 Gif AdMaterial is null"));
	}
}
