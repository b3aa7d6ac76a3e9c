/*
 * Receives a BackgroundTask's result on the UI thread, through runTask.
 */
package com.ixrilix.android.ads;

public interface ResultCallback {
	void onResult(Object data);
}
