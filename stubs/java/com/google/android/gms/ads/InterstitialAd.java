/*
 * Stand-in for Google's ads SDK: a full-screen ad that shows nothing. loadAd tells the listener
 * onAdLoaded, posted to the main looper (callers set their listener after loadAd); from then on
 * isLoaded is true. While a test sets noFill there is no ad to serve: loadAd tells onAdFailedToLoad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	/** Set by a test: no ad to serve. */
	public static boolean noFill;
	AdListener listener;
	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = !noFill;
				if (listener != null && noFill)
					listener.onAdFailedToLoad(3);
				else if (listener != null)
					listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
	}
}
