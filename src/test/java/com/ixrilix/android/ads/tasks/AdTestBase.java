/*
 * Keeps SDK state that lives in statics apart between tests: setUp resets the debug file path, the
 * test URL template, debug and log modes, and the listener. start builds a banner or full-screen
 * controller and keeps it, so tearDown can stop the controller's threads before the server stops.
 * waitFor polls a condition while running the main looper, so work posted to the UI thread happens
 * while the test waits.
 */
package com.ixrilix.android.ads.tasks;

import static org.junit.Assert.assertTrue;

import adserver.AdServerStandIn;

import android.app.Activity;
import android.widget.TextView;

import com.ixrilix.android.ads.AdConfig;
import com.ixrilix.android.ads.AdFinishListener;
import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.views.AdCloseOverlay;
import com.ixrilix.android.ads.views.GifImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

// Each test gets a fresh ad server stand-in, the views that an app lays out, and the messages that its listener hears.
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
	protected AdServerStandIn server;
	/**
	 * Both lists are CopyOnWriteArrayList, because callbacks fill them while the test thread reads
	 * them.
	 */
	protected final List<String> messages = new CopyOnWriteArrayList<String>();
	protected final List<Object> closed = new CopyOnWriteArrayList<Object>();
	protected Activity activity;
	protected GifImageView imageView;
	protected TextView textView;
	protected AdCloseOverlay overlay;
	protected AdController controller;

	@Before
	public void setUp() throws Exception {
		this.server = new AdServerStandIn();
		this.activity = Robolectric.buildActivity(Activity.class).setup().get();
		this.imageView = new GifImageView(this.activity);
		this.textView = new TextView(this.activity);
		this.overlay = new AdCloseOverlay(this.activity);

		// The debug file lives in the activity's cache dir, so each test decides whether it
		// exists.
		AdConfig.debugFilePath = new File(this.activity.getCacheDir(), "IxriLixDebug.txt").getPath();
		// This is reset because an earlier test's debug file may have set it.
		AdConfig.testUrlFormat = null;
		AdManager.setDebugMode(false);
		AdManager.setLogMode(false);
		AdBaseView.setListener((what, message) -> this.messages.add(what + " " + message));
	}

	@After
	public void tearDown() {
		if (null != this.controller) {
			this.controller.stop();
		}
		this.server.stop();
	}

	protected final void writeDebugFile(String... lines) throws Exception {
		// The first line always sets testurl to this test's server, and the given lines follow one
		// per line, for example "bannerAdSpaceId:banner".
		Files.writeString(new File(AdConfig.debugFilePath).toPath(),
				"testurl:" + this.server.url() + "\n" + String.join("\n", lines));
	}

	protected final AdController start(boolean fullScreen) {
		// The finish listener records the context and then the data, so tests compare against
		// List.of(activity, id).
		AdFinishListener finish = (context, data) -> this.closed.addAll(List.of(context, data));
		this.controller = fullScreen
				? new AdFullScreenController(this.activity, this.imageView, this.textView, this.overlay, finish)
				: new AdController(this.activity, this.imageView, this.textView, this.overlay, finish);
		this.controller.start();
		return this.controller;
	}

	protected final int count(String message) {
		return (int) this.messages.stream().filter(message::equals).count();
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The loop tries at most 200 times, 50 ms apart; if the condition is still false after
		// about 10 s, the final assert fails the test.
		for (int i = 0; (i < 200) && !condition.getAsBoolean(); i++) {
			Thread.sleep(50L);
			// Idling the main looper on each pass lets work posted to it, such as showing an ad,
			// run while the test thread waits.
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}
}
