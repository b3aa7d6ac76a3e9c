package com.ixrilix.android.ads;

/**
 * One listener serves all views, since AdBaseView.setListener is static.
 */
public interface AdListener {
	// what: 17 when an ad is shown, 18 when it failed; message tells more
	void onMessage(int what, Object message);
}
