/*
 * Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads SDK (compile and test
 * time only): just the BANNER size the settings screen asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
