// Stand-in for the Youmi ad SDK (net.youmi.android), not the SDK itself: only what YoumiAdView calls.
package net.youmi.android;

import android.content.Context;

public final class AdManager {
	static String appId = null;
	static String appSecret = null;

	public static void init(Context context, String id, String key, int interval, boolean testMode) {
		appId = id;
		appSecret = key;
	}
}
