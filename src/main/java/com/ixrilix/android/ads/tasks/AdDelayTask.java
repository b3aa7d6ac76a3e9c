/*
 * Background task that blocks its thread for 100 ms and returns null; an interrupt simply ends the
 * sleep early.
 */
package com.ixrilix.android.ads.tasks;

import com.ixrilix.android.ads.BackgroundTask;

final class AdDelayTask implements BackgroundTask {
	final AdController owner;

	AdDelayTask(AdController owner) {
		this.owner = owner;
	}

	@Override
	public final Object execute() {
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
		}
		return null;
	}
}
