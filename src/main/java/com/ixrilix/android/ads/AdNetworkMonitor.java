/*
 * Answers whether the device has a connected active network, and logs each answer.
 */
package com.ixrilix.android.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdNetworkMonitor {
	private final Context context;
	private FileLogger logger = null;

	public AdNetworkMonitor(Context context) {
		this.context = context;
	}

	public void setLogger(FileLogger logger) {
		this.logger = logger;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null info, and so false; a network that exists but is not
		// connected also gives false.
		boolean available = (null != info) && info.isConnected();
		// Expects setLogger to have been called first, because the logger is used with no null
		// check.
		this.logger.log(Utils.concatString("Network available: ", available));
		return available;
	}
}
