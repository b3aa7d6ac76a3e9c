package com.ixrilix.android.ads.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;

// the ad's close button: hidden until an ad shows; its controller closes the ad on a click
public class AdCloseOverlay extends Button {
	public AdCloseOverlay(Context context) {
		super(context);
		this.setText("X");
		// GONE, so it takes no room until show.
		this.setVisibility(View.GONE);
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
	}
}
