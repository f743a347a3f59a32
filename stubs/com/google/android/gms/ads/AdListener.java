// Stand-in for the Google Mobile Ads service, which no registry here serves: the interstitial's
// listener.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
