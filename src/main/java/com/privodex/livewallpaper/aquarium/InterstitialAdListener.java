/*
 * Shows the interstitial ad as soon as it loads, unless the preferences activity is paused, and
 * records when it was shown. Load failures are only printed.
 */
package com.privodex.livewallpaper.aquarium;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
  final MyPreferenceActivity activity;

  InterstitialAdListener(MyPreferenceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAdFailedToLoad(int reason) {
    System.out.println("Ad Failed to Load");
  }

  @Override
  public void onAdLoaded() {
    // show when the preferences activity is active
    if (!activity.paused) {
      activity.interstitialAd.show();
      // The time is saved in milliseconds since the epoch, just after show() is called.
      AquariumPrefs.setLastAdmobTime(activity.getApplicationContext(), System.currentTimeMillis());
    }
  }
}
