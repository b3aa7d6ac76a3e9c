package com.ixrilix.android.ads;

import android.content.Context;

/**
 * Told when an ad is closed; the tests receive the activity and the closed ad's space id.
 */
public interface AdFinishListener {
	void finished(Context context, Object data);
}
