/*
 * Takes a decoded GIF or null. For a decoded GIF, it resets the image view, fits it to the centre,
 * sets the GIF, shows the close overlay and posts message 17 to the owner. For null, it posts
 * message 18 instead.
 */
package com.ixrilix.android.ads.tasks;

import android.widget.ImageView;

import com.ixrilix.android.ads.GifDecoder;
import com.ixrilix.android.ads.ResultCallback;
import com.ixrilix.android.ads.views.AdCloseOverlay;
import com.ixrilix.android.ads.views.GifImageView;

final class FullScreenGifCallback implements ResultCallback {
	final AdController owner;
	private final GifImageView imageView;
	private final AdCloseOverlay overlay;

	FullScreenGifCallback(AdController owner, GifImageView imageView, AdCloseOverlay overlay) {
		this.owner = owner;
		this.imageView = imageView;
		this.overlay = overlay;
	}

	@Override
	public final void onResult(Object data) {
		if (data != null) {
			this.imageView.reset();
			this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Non-null data must be a GifDecoder, or this cast throws ClassCastException.
			this.imageView.setGif((GifDecoder)data);
			this.overlay.show();
			this.owner.sendMessage(17,
				"Displayd FullScreen Ad");
		} else {
			this.owner.sendMessage(18,
					"Gif AdMaterial is null");
		}
	}
}
