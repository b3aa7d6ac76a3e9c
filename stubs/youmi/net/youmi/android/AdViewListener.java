// Stand-in for the Youmi ad SDK (net.youmi.android), not the SDK itself: only what YoumiAdView calls.
package net.youmi.android;

public interface AdViewListener {
	void onAdViewSwitchedAd(AdView view);

	void onConnectFailed(AdView view);
}
