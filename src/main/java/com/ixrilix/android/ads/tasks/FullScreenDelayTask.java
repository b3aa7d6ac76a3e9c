/*
 * Background task that sleeps for 100 ms on its worker thread and returns null; an interrupt only
 * shortens the wait.
 */
package com.ixrilix.android.ads.tasks;

import com.ixrilix.android.ads.BackgroundTask;

final class FullScreenDelayTask implements BackgroundTask {
	final AdFullScreenController owner;

	FullScreenDelayTask(AdFullScreenController owner) {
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
