/*
 * Result callback that ignores the data it is given. Whenever onResult runs, it passes the context
 * and extra object captured at construction to the owning AdController's finishListener.
 */
package com.ixrilix.android.ads.tasks;

import android.content.Context;

import com.ixrilix.android.ads.ResultCallback;

final class ActivityFinishCallback implements ResultCallback {
	final AdController owner;
	private final Context context;
	private final Object extra;

	ActivityFinishCallback(AdController owner, Context context, Object extra) {
		this.owner = owner;
		this.context = context;
		this.extra = extra;
	}

	@Override
	public final void onResult(Object data) {
		this.owner.finishListener.finished(this.context, this.extra);
	}
}
