/*
 * Timer task for ad refresh. When the host has a non-empty ad space id, it makes that id current
 * in AdManager and puts the host's adView into the ERefreshAd state with refreshing on. When the
 * id is null or empty, it stops the adView instead.
 */
package com.ixrilix.android.ads.tasks;

import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.AdRequestState;

import java.util.TimerTask;

final class AdRefreshTimerTask extends TimerTask {
	final AdRefreshHost owner;

	AdRefreshTimerTask(AdRefreshHost owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if ((this.owner.adSpaceId != null)
				&& (this.owner.adSpaceId.length() > 0)) {
			AdManager.setAdspaceId(this.owner.adSpaceId);
			this.owner.adView.setState(AdRequestState.ERefreshAd);
			this.owner.adView.setRefreshing(true);
		} else {
			this.owner.adView.stop();
		}
	}
}
