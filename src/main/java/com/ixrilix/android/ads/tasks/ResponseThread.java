/*
 * Polls the view's pendingQueue every 100 ms. For each URL it marks the view loading, downloads
 * the URL into private app storage, marks the view idle, then calls onLoadFinished with itself so
 * the view can read filePath. filePath holds only the latest download, and onLoadFinished reads it
 * on this same thread before the next URL is taken.
 */
package com.ixrilix.android.ads.tasks;

import android.content.Context;

import com.ixrilix.android.ads.LoadStatus;
import com.ixrilix.android.ads.Utils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

// downloads the material that a request left in the view's pendingQueue into the app's files
public class ResponseThread extends Thread {
	public volatile boolean stopRequested = false;
	private final AdBaseView view;

	// the downloaded material, null when the download failed
	String filePath = null;

	ResponseThread(AdBaseView view) {
		this.view = view;
	}

	@Override
	public void run() {
		while (!this.stopRequested) {
			Object url;
			synchronized (this.view.pendingQueue) {
				url = this.view.pendingQueue.poll();
			}

			if (null != url) {
				this.view.setLoadStatus(LoadStatus.ELoading);
				this.filePath = this.download(url.toString());
				this.view.setLoadStatus(LoadStatus.EIdle);
				this.view.onLoadFinished(this);
			}

			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}
	}

	private String download(String address) {
		InputStream in = null;
		OutputStream out = null;

		try {
			URL url = new URL(address);
			// The file is named after the last part of the URL path, so "/ads/banner.png" gives
			// banner.png, and two materials with the same name share one file.
			String name = new File(url.getPath()).getName();

			in = url.openStream();
			// MODE_PRIVATE replaces any earlier file of that name.
			out = this.view.context.openFileOutput(name, Context.MODE_PRIVATE);
			in.transferTo(out);
			return this.view.context.getFileStreamPath(name).getPath();
		} catch (Exception e) {
			this.view.logger.log(Utils.concatString(
					"Failed to download AdMaterial, err = ", e.toString()));
			return null;
		} finally {
			Utils.closeStream(in);
			Utils.closeStream(out);
		}
	}
}
