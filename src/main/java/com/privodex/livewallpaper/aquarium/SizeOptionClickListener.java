/*
 * Saves the size picked in a dialog, by the zero-based item index, then closes the dialog and
 * leaves the activity open.
 */
package com.privodex.livewallpaper.aquarium;

import android.content.DialogInterface;

class SizeOptionClickListener implements DialogInterface.OnClickListener {
  final MyPreferenceActivity activity;

  SizeOptionClickListener(MyPreferenceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AquariumPrefs.setSize(activity.getApplicationContext(), which);
    dialog.dismiss();
  }
}
