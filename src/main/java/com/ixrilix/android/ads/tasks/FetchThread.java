/*
 * Polls the view every 100 ms. Whenever the view's state is not ENone, it resets the state to
 * ENone, performs one HTTP request, records failure in fetchFailed, then calls onRequestFinished.
 * The fetch checks connectivity, builds either the template URL or the normal URL, writes the raw
 * answer to the output log and hands a copy of it to readAdServerInfo. Any exception becomes a log
 * line and message 18, and the loop runs until stopRequested is set.
 */
package com.ixrilix.android.ads.tasks;

import com.ixrilix.android.ads.AdConfig;
import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.AdRequestState;
import com.ixrilix.android.ads.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// requests an ad from the ad server whenever the view's state asks for one
public class FetchThread extends Thread {
	public volatile boolean stopRequested = false;
	private final AdBaseView view;

	FetchThread(AdBaseView view) {
		this.view = view;
	}

	@Override
	public void run() {
		while (!this.stopRequested) {
			if (AdRequestState.ENone != this.view.state) {
				// The state is reset before fetching, so a refresh requested during this fetch is
				// not lost but starts another fetch on a later pass.
				this.view.setState(AdRequestState.ENone);
				this.view.fetchFailed = !this.fetch();
				this.view.onRequestFinished(this);
			}

			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}
	}

	private boolean fetch() {
		HttpURLConnection connection = null;
		InputStream in = null;

		try {
			if (!this.view.networkMonitor.isNetworkAvailable()) {
				throw new IOException("Network is not available");
			}

			// The template URL is used only when debug mode is on and testUrlFormat has been set.
			String url = (AdManager.isDebugMode() && (null != AdConfig.testUrlFormat)) ? this.view
					.buildAdUrlFromTemplate() : this.view.buildAdUrl();
			this.view.logger.log(Utils.concatString("Request:", url));

			connection = (HttpURLConnection) new URL(url).openConnection();
			in = connection.getInputStream();
			// Reading all the bytes first lets the same answer go both to the output log and to
			// the parser.
			byte[] answer = in.readAllBytes();
			this.view.logger.output(new String(answer, "utf-8"));

			this.view.readAdServerInfo(new ByteArrayInputStream(answer));
			return true;
		} catch (Exception e) {
			String error = Utils.concatString("Failed to fetch ad, err = ",
					e.toString());
			this.view.logger.log(error);
			this.view.sendMessage(18, error);
			return false;
		} finally {
			Utils.closeStream(in);
			if (null != connection) {
				connection.disconnect();
			}
		}
	}
}
