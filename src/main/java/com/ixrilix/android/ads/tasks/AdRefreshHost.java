package com.ixrilix.android.ads.tasks;

import java.util.Timer;

// runs AdRefreshTimerTask for a view at the period that its ad server asked for
final class AdRefreshHost {
	/**
	 * Read by the refresh task; the tests set it to "" to end refreshing.
	 */
	String adSpaceId = null;
	final AdController adView;
	private Timer timer = null;

	AdRefreshHost(AdController adView) {
		this.adView = adView;
	}

	/**
	 * Replaces any running timer. The period, in ms, is also the delay before the first run.
	 */
	synchronized void schedule(String adSpaceId, long period) {
		this.cancel();
		this.adSpaceId = adSpaceId;
		// A daemon timer thread doesn't keep the process alive.
		this.timer = new Timer(true);
		this.timer.schedule(new AdRefreshTimerTask(this), period, period);
	}

	synchronized void cancel() {
		if (null != this.timer) {
			this.timer.cancel();
			this.timer = null;
		}
	}
}
