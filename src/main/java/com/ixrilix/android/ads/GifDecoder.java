package com.ixrilix.android.ads;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.nio.ByteBuffer;

// a GIF decoded by the platform: an animated drawable when it has several frames
public final class GifDecoder {
	private final Drawable image;

	private GifDecoder(Drawable image) {
		this.image = image;
	}

	/**
	 * ImageDecoder needs API 28. It throws IOException on data it cannot decode.
	 */
	public static GifDecoder decode(byte[] data) throws IOException {
		return new GifDecoder(ImageDecoder.decodeDrawable(ImageDecoder
				.createSource(ByteBuffer.wrap(data))));
	}

	public Drawable getImage() {
		return this.image;
	}
}
