/*
 * Reuses the banner flow but reads the full-screen ad space id and fullScreenImageUrl. It decodes
 * the downloaded file as raw GIF bytes, so the ad plays animated instead of as a still. Closing
 * goes through its own delay task and callback.
 */
package com.ixrilix.android.ads.tasks;

import android.content.Context;
import android.widget.TextView;

import com.ixrilix.android.ads.AdFinishListener;
import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.views.AdCloseOverlay;
import com.ixrilix.android.ads.views.GifImageView;

// the full-screen ad: requests the full-screen ad space and plays its GIF
public class AdFullScreenController extends AdController {
	public AdFullScreenController(Context context, GifImageView imageView,
			TextView textView, AdCloseOverlay overlay,
			AdFinishListener finishListener) {
		super(context, imageView, textView, overlay, finishListener);
	}

	@Override
	protected void updateAdSpaceId() {
		// The buffer is cleared before appending, so the new id replaces the old one instead of
		// being added to it.
		this.adSpaceId.setLength(0);
		this.adSpaceId.append(AdManager.getFullScreenAdspaceId());
	}

	@Override
	protected String getMaterialUrl() {
		return this.fullScreenImageUrl.toString();
	}

	@Override
	protected void showMaterial(String file) {
		// Here the callback, rather than showBitmap, puts the GIF into the image view and shows
		// the overlay; the tests see the animation running.
		this.runTask(new GifBytesLoader(this, file), new FullScreenGifCallback(
				this, this.imageView, this.overlay));
	}

	@Override
	protected void close() {
		this.runTask(new FullScreenDelayTask(this), new RefreshFinishCallback(
				this, this.context, this.adSpaceId.toString()));
	}
}
