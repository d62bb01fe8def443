/*
 * Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK (compile and test
 * time only): the callbacks an ad makes, doing nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
