/*
 * Saves the speed picked in a dialog, by the zero-based item index, then closes the dialog and
 * leaves the activity open.
 */
package com.privodex.livewallpaper.aquarium;

import android.content.DialogInterface;

class SpeedOptionClickListener implements DialogInterface.OnClickListener {
  final MyPreferenceActivity activity;

  SpeedOptionClickListener(MyPreferenceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AquariumPrefs.setSpeed(activity.getApplicationContext(), which);
    dialog.dismiss();
  }
}
