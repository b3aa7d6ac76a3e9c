/*
 * An image view that takes a GIF decoded by the platform and starts it animating, and that stops
 * any running animation before it is cleared.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixrilix.android.ads.GifDecoder;

// shows an ad's image; plays a GIF that it is given
public class GifImageView extends ImageView {
	public GifImageView(Context context) {
		super(context);
	}

	public void reset() {
		// Stopping first keeps an animated drawable from running on after the view lets go of it.
		if (this.getDrawable() instanceof Animatable) {
			((Animatable) this.getDrawable()).stop();
		}
		this.setImageDrawable(null);
	}

	public void setGif(GifDecoder gif) {
		Drawable image = gif.getImage();
		this.setImageDrawable(image);
		if (image instanceof Animatable) {
			((Animatable) image).start();
		}
	}
}
