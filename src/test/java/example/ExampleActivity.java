/*
 * Builds a vertical screen of a close overlay, a GIF image view, a text view and a Youmi banner
 * view, then sets the ad space id and app name on AdManager and starts an AdController over the
 * overlay, image and text views. The controller is stopped in onDestroy, so its run is tied to the
 * activity's lifecycle.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melretra.YoumiAdView;

import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.tasks.AdBaseView;
import com.ixrilix.android.ads.tasks.AdController;
import com.ixrilix.android.ads.views.AdCloseOverlay;
import com.ixrilix.android.ads.views.GifImageView;

// The example: an app's screen with an IxriLix banner, its close button and a Youmi banner.
public class ExampleActivity extends Activity {
	GifImageView imageView;
	private AdController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		AdCloseOverlay overlay = new AdCloseOverlay(this);
		this.imageView = new GifImageView(this);
		TextView textView = new TextView(this);
		layout.addView(overlay);
		layout.addView(this.imageView);
		layout.addView(textView);
		layout.addView(new YoumiAdView(this, "ddKidsEng3", "exampleKey", "test"));
		this.setContentView(layout);

		AdManager.setAdspaceId("banner");
		AdManager.setAppName("ddKidsEng3");
		AdBaseView.setListener((what, message) -> System.out.println(what + " " + message));
		// The last argument is called with a context and an ad space id; here it ignores both and
		// closes the activity.
		this.controller = new AdController(this, this.imageView, textView, overlay,
				(context, adSpaceId) -> this.finish());
		this.controller.start();
	}

	@Override
	protected void onDestroy() {
		// Stopped before super.onDestroy, while the activity still exists.
		this.controller.stop();
		super.onDestroy();
	}
}
