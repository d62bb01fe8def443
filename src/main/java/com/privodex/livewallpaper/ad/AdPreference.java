/*
 * A settings row that carries a banner ad inside its own view. The hosting screen passes its
 * pause, resume and destroy on to the current AdView; each of these does nothing until a view has
 * been created.
 */
package com.privodex.livewallpaper.ad;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdPreference extends Preference {

	AdView adView;

	public AdPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AdPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdPreference(Context context) {
		super(context);
	}

	public void pauseAd() {
		if (adView != null) {
			adView.pause();
		}
	}

	public void resumeAd() {
		if (adView != null) {
			adView.resume();
		}
	}

	public void destroyAd() {
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The cast below requires the preference layout's root view to be a LinearLayout, and the
		// Activity cast requires the preference to have been inflated by an Activity.
		View view = super.onCreateView(parent);
		Activity context = (Activity) getContext();

		// Each view creation destroys the previous AdView and builds a fresh one.
		destroyAd();
		adView = new AdView(context);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);

		((LinearLayout) view).addView(adView);
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);

		return view;
	}
}
