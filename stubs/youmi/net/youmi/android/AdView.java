// Stand-in for the Youmi ad SDK (net.youmi.android), not the SDK itself: only what YoumiAdView calls.
package net.youmi.android;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private AdViewListener listener = null;

	public AdView(Activity activity) {
		super(activity);
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	// an ad comes only for an app that init gave an id and a key
	public void refreshAd() {
		if (null == this.listener) {
			return;
		}
		if ((null != AdManager.appId) && !AdManager.appId.isEmpty()
				&& (null != AdManager.appSecret) && !AdManager.appSecret.isEmpty()) {
			this.listener.onAdViewSwitchedAd(this);
		} else {
			this.listener.onConnectFailed(this);
		}
	}
}
