/*
 * Stand-in for com.google.android.gms.ads.AdView of the Google Mobile Ads SDK (compile and test
 * time only): a blank banner view; loading, pausing, resuming and destroying do nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
