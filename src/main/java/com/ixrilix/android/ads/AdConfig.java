package com.ixrilix.android.ads;

/**
 * Static settings read by every ad view; the tests move debugFilePath into the app's cache.
 */
public final class AdConfig {
	// the debug file that AdBaseView.start() reads when it exists
	public static String debugFilePath = "/sdcard/IxriLixDebug.txt";

	// the request URL template, set from the debug file's testurl line
	public static String testUrlFormat = null;
}
