/*
 * Background task that reads a file byte by byte into memory and returns the GifDecoder.decode
 * result for those bytes. An empty file gives null. Any exception posts message 18 to the owner
 * and returns null, and both streams are closed in finally.
 */
package com.ixrilix.android.ads.tasks;

import com.ixrilix.android.ads.BackgroundTask;
import com.ixrilix.android.ads.GifDecoder;
import com.ixrilix.android.ads.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

final class GifBytesLoader implements BackgroundTask {
	final AdController owner;
	private final String filePath;

	GifBytesLoader(AdController owner, String file) {
		this.owner = owner;
		this.filePath = file;
	}

	@Override
	public final Object execute() {

		FileInputStream in = null;
		ByteArrayOutputStream bytes = null;

		try {
			byte[] buf;
			
			in = new FileInputStream(this.filePath);
			bytes = new ByteArrayOutputStream();
			
			int ch;
			while((ch = in.read()) != -1) {
				bytes.write(ch);
			}
			
			buf = bytes.toByteArray();
			// toByteArray never returns null, so only an empty file reaches the null return below.
			if(buf != null && buf.length > 0) {
				return GifDecoder.decode(buf);
			}
			
			return null;
		} catch (Exception e) {
			this.owner.sendMessage(18,
					"Gif AdMaterial is null");
			return null;
		} finally {
			Utils.closeStream(in);
			Utils.closeStream(bytes);
		}
		
	}
}
