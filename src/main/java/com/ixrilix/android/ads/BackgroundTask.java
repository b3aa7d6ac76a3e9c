/*
 * Work run off the UI thread by runTask; its result goes to a ResultCallback.
 */
package com.ixrilix.android.ads;

public interface BackgroundTask {
	Object execute();
}
