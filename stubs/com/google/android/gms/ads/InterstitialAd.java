// Stand-in for the Google Mobile Ads service, which no registry here serves: it shows no ad.
// loadAd marks it loaded; show clears that and tells the listener that the ad closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean loaded;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * This stub closes at once; the real ad calls onAdClosed only when dismissed.
	 */
	public void show() {
		loaded = false;
		listener.onAdClosed();
	}
}
