/*
 * Wraps an ad view from the net.youmi.android library in a FrameLayout. The constructor
 * initialises that library's AdManager, adds one AdView as the only child and asks it for an ad.
 * The two listener callbacks then keep the public adReady flag matching whether the latest ad load
 * succeeded or failed.
 */
package cn.melretra;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.AdViewListener;

public class YoumiAdView extends FrameLayout implements AdViewListener{
	private AdView view;
	public boolean adReady;
	
	public YoumiAdView(Activity cont, String id, String key, String testmode) {
		super(cont);
		view = null;
		adReady = false;
		
		if(view == null) {
			boolean isTest = false;
			// Any capitalisation of "test" turns on the library's test mode, and any other string
			// leaves it off.
			if(testmode.equalsIgnoreCase("test")){
				isTest = true;
			}
			AdManager.init(cont, id, key, 30, isTest);
			view = new AdView(cont);

			view.setAdViewListener(this);
			addView(view);
			
			view.refreshAd();
		}
	}
	
	/**
	 * Each child is laid out in a fixed 480 by 75 pixel box at the top-left corner, whatever
	 * bounds are passed in.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	   for (int i = 0; i < getChildCount(); ++i) {
	        View child = getChildAt(i);
	        child.layout(0, 0, 480, 75);
	    }
	}
		

	@Override
	public void onAdViewSwitchedAd(AdView adView) {
		Log.i("[IDDSdk]:", "AD Got Youmi");
		adReady = true;
	}

	@Override
	public void onConnectFailed(AdView adView) {
		Log.i("[IDDSdk]:", "AD Failed Youmi");
		adReady = false;
	}

}
