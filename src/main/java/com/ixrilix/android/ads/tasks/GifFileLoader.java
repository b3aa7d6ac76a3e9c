/*
 * Background task that opens the file at filePath and returns what Utils.convertStreamToBitmap
 * produces from it. On any exception it posts message 18 to the owner and returns null, and the
 * stream is closed either way.
 */
package com.ixrilix.android.ads.tasks;

import com.ixrilix.android.ads.BackgroundTask;
import com.ixrilix.android.ads.Utils;

import java.io.FileInputStream;

final class GifFileLoader implements BackgroundTask {
	final AdController owner;
	private final String filePath;

	GifFileLoader(AdController owner, String file) {
		this.owner = owner;
		this.filePath = file;
	}

	@Override
	public final Object execute() {

		FileInputStream in = null;
		try {
			in = new FileInputStream(this.filePath);
			return Utils.convertStreamToBitmap(in);
		} catch (Exception e) {
			this.owner.sendMessage(18,
					"Gif AdMaterial is null");
			return null;
		} finally {
			Utils.closeStream(in);
		}
		
	}
}
