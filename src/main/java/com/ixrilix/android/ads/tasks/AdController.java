/*
 * Runs one banner ad on top of the base view's fetch and download threads. After a fetch it
 * schedules refreshes, then either shows text at once or queues the material URL for download.
 * After a download it decodes the file on a worker thread and shows the bitmap on the UI thread.
 * Each ad that is shown makes the close overlay visible and sends message 17, and failures send
 * 18. A click on the overlay closes the ad through a delay task and a finish callback, and stop
 * also cancels the refresh timer. Subclasses change the ad space, the material URL, the display
 * step and the close step.
 */
package com.ixrilix.android.ads.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.TextView;

import com.ixrilix.android.ads.AdFinishListener;
import com.ixrilix.android.ads.BackgroundTask;
import com.ixrilix.android.ads.MaterialType;
import com.ixrilix.android.ads.ResultCallback;
import com.ixrilix.android.ads.Utils;
import com.ixrilix.android.ads.views.AdCloseOverlay;
import com.ixrilix.android.ads.views.GifImageView;

// the banner ad that an app shows: requests ads, shows their material, refreshes and closes them
public class AdController extends AdBaseView {
	/**
	 * The file that keeps the fcParams of one answer so that the next request can send them as its
	 * fc value.
	 */
	static final String FC_FILE = "ixrilixFC.fc";

	final AdFinishListener finishListener;
	protected final GifImageView imageView;
	protected final TextView textView;
	protected final AdCloseOverlay overlay;
	/**
	 * Each controller gets its own host, and so its own refresh timer.
	 */
	final AdRefreshHost refreshHost = new AdRefreshHost(this);
	protected boolean refreshing = false;

	public AdController(Context context, GifImageView imageView,
			TextView textView, AdCloseOverlay overlay,
			AdFinishListener finishListener) {
		super(context);

		this.imageView = imageView;
		this.textView = textView;
		this.overlay = overlay;
		this.finishListener = finishListener;
		this.overlay.setOnClickListener(view -> this.close());
	}

	// runs the task off the UI thread and hands its result to the callback on the UI thread
	final void runTask(BackgroundTask task, ResultCallback callback) {
		new Thread(() -> {
			// A new thread starts for each task, so tasks running at the same time may deliver
			// their results in any order.
			Object result = task.execute();
			this.handler.post(() -> callback.onResult(result));
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages reach the shared listener only when one is set; returning true marks every
		// message as handled.
		if (null != listener) {
			listener.onMessage(msg.what, msg.obj);
		}
		return true;
	}

	@Override
	protected void onFcParamsLoaded(String fcParams) {
		this.saveFcParams(fcParams, FC_FILE);
	}

	@Override
	protected String getFcParamValue() {
		String value = this.loadFcParams(FC_FILE);
		// When nothing is saved the value is an empty string, so the query carries "&fc=&".
		return (null == value) ? "" : value;
	}

	@Override
	public void onRequestFinished(FetchThread fetch) {
		// A failed fetch has already sent message 18, so nothing more happens, not even a new
		// refresh schedule.
		if (this.fetchFailed) {
			return;
		}

		// refreshParam is in seconds, so "30" schedules a tick every 30000 ms. Each answer
		// reschedules, which replaces the previous timer.
		if (this.refreshParam.length() > 0) {
			try {
				this.refreshHost.schedule(this.adSpaceId.toString(),
						1000L * Long.parseLong(this.refreshParam.toString()));
			} catch (IllegalArgumentException e) {
				this.logger.log(Utils.concatString("Bad refreshParam: ", this.refreshParam));
			}
		}

		if (MaterialType.EAdTXT == this.materialType) {
			// The text is read here into a String, so the posted action does not read the buffer
			// later.
			String text = this.textContent.toString();
			this.handler.post(() -> {
				this.textView.setText(text);
				this.showAd();
			});
		} else if (MaterialType.EAdNONE == this.materialType) {
			// With no material there is nothing to download, and the listener hears message 18.
			this.sendMessage(18, "No AdMaterial");
		} else {
			// pendingQueue is shared with ResponseThread, which polls it under the same lock; the
			// URL waits there until that thread takes it, within about 100 ms.
			synchronized (this.pendingQueue) {
				this.pendingQueue.add(this.getMaterialUrl());
			}
		}
	}

	/**
	 * Banner material comes from imageUrl, while the full-screen subclass returns
	 * fullScreenImageUrl.
	 */
	protected String getMaterialUrl() {
		return this.imageUrl.toString();
	}

	@Override
	public void onLoadFinished(ResponseThread response) {
		// ResponseThread leaves filePath null after a failed download.
		if (null == response.filePath) {
			this.sendMessage(18, "Failed to download AdMaterial");
		} else {
			this.showMaterial(response.filePath);
		}
	}

	protected void showMaterial(String file) {
		// a GIF banner shows as a still
		BackgroundTask loader = (MaterialType.EAdGIF == this.materialType) ? new GifFileLoader(
				this, file) : new ImageFileLoader(this, file);
		// Decoding runs off the UI thread, and showBitmap receives the result on it.
		this.runTask(loader, this::showBitmap);
	}

	private void showBitmap(Object data) {
		// A null result from the loader becomes message 18.
		if (null == data) {
			this.sendMessage(18, "AdMaterial is null");
		} else {
			// During a refresh the old drawable is stopped and cleared before the new bitmap goes
			// in, and the flag then goes back to false.
			if (this.refreshing) {
				this.imageView.reset();
				this.setRefreshing(false);
			}
			// The cast relies on the loaders returning a Bitmap.
			this.imageView.setImageBitmap((Bitmap) data);
			this.showAd();
		}
	}

	/**
	 * The text path and the image path both use this, so every ad that is shown reveals the close
	 * button and sends 17.
	 */
	protected final void showAd() {
		this.overlay.show();
		this.sendMessage(17, "Displayed Ad");
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	protected void close() {
		// The delay task runs first on a worker thread, and then the callback gets the context and
		// the current ad space id. The tests see the finish listener receive the activity and
		// "banner".
		this.runTask(new AdDelayTask(this), new ActivityFinishCallback(this,
				this.context, this.adSpaceId.toString()));
	}

	@Override
	public void stop() {
		// The base stop runs first; after that, cancelling the timer stops further refresh ticks.
		super.stop();
		this.refreshHost.cancel();
	}
}
