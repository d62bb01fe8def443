/*
 * Saves the background picked in a dialog, by the item's zero-based index, then closes both the
 * dialog and the preference activity.
 */
package com.privodex.livewallpaper.aquarium;

import android.content.DialogInterface;

class BackgroundOptionClickListener implements DialogInterface.OnClickListener {
  final MyPreferenceActivity activity;

  BackgroundOptionClickListener(MyPreferenceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The zero-based item index is stored unchanged as the background value.
    AquariumPrefs.setBackground(activity.getApplicationContext(), which);
    dialog.dismiss();

    activity.finish();
  }
}
