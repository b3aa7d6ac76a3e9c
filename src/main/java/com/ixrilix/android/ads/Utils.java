/*
 * Small static helpers for the SDK: joining strings, random numbers, reading the device id,
 * closing streams quietly, and decoding bitmaps.
 */
package com.ixrilix.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;

import java.io.Closeable;
import java.io.InputStream;
import java.util.Random;

public final class Utils {
	private static final Random random = new Random();

	public static String concatString(Object... parts) {
		StringBuffer buffer = new StringBuffer();
		for (Object part : parts) {
			// append(Object) uses String.valueOf, so a null part becomes the text "null".
			buffer.append(part);
		}
		return buffer.toString();
	}

	public static int GetRandomNumber() {
		// The bound is exclusive, so results run from 0 to Integer.MAX_VALUE - 1 and are never
		// negative.
		return random.nextInt(Integer.MAX_VALUE);
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return telManager.getDeviceId();
		} catch (Exception e) {
			// Any failure, such as a missing permission, gives null instead of an exception.
			return null;
		}
	}

	public static void closeStream(Closeable stream) {
		try {
			// A null stream is allowed, and errors on close are ignored.
			if (null != stream) {
				stream.close();
			}
		} catch (Exception e) {
		}
	}

	public static Bitmap convertStreamToBitmap(InputStream in) {
		// Returns null when the stream does not hold a decodable image.
		return BitmapFactory.decodeStream(in);
	}
}
