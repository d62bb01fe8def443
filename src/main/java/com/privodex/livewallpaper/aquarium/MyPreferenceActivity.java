/*
 * Runs the wallpaper settings screen. It builds the preferences from XML, seeds each control from
 * AquariumPrefs, and routes changes and clicks back to this activity. Value changes are saved
 * through onPreferenceChange. Clicks open the photo picker, single-choice dialogs whose listeners
 * receive this activity, or a store page. A picker result with request code 10028 becomes the
 * stored wallpaper path. The banner preference follows the activity's pause, resume and destroy,
 * and an interstitial is loaded on creation unless the last recorded ad time is under a minute
 * old.
 */
package com.privodex.livewallpaper.aquarium;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.privodex.livewallpaper.ad.AdPreference;
import com.privodex.livewallpaper.memorycleaner.R;
import com.privodex.livewallpaper.picker.WallpaperPickerDialog;

public class MyPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private AdPreference adPreference;
	private WallpaperPickerDialog photoDialog;

	InterstitialAd interstitialAd;

	private void showInterstitialAd() {
		boolean timeout = false;
		long lastTime = AquariumPrefs.getLastAdmobTime(getApplicationContext());
		// The ad loads when no time is recorded or at least 60000 ms have passed. For example, a
		// last time 30 s ago skips loading, while 90 s ago loads.
		if (!(lastTime != -1 && System.currentTimeMillis() - lastTime < 1000 * 60)) {
			timeout = true;
		}
		if (timeout == true) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			interstitialAd.setAdListener(new InterstitialAdListener(this));

			AdRequest request = new AdRequest.Builder().build();
			interstitialAd.loadAd(request);
		}
	}

	/**
	 * Maps a content URI to a file path through the media DATA column, using the URI's own path
	 * when no cursor or no row comes back; a null URI yields null.
	 */
	public String getPathFromUri(Uri uri) {
		String realPath = null;
		if (uri != null) {
			Cursor c = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (c != null && c.moveToFirst()) {
				int idx = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				realPath = c.getString(idx);
			} else {
				realPath = uri.getPath();
			}
		}
		return realPath;
	}

	public void applyWallpaperPath(String path) {
		AquariumPrefs.setWallpaperPath(getApplicationContext(), path);
		// The summary shows the new path, or clears to null when the path was blank and therefore
		// removed.
		findPreference("key_select_photo").setSummary(path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 10028 is the request code whose result carries an image URI in data.
		case 10028:
			if (resultCode == RESULT_OK) {
				applyWallpaperPath(getPathFromUri(data.getData()));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The XML must define every key looked up below; otherwise findPreference returns null and
		// the calls that follow throw.
		addPreferencesFromResource(R.xml.preference_settings);

		adPreference = (AdPreference) findPreference("pref_ad_preference");

		SeekBarPreference seekBarPreference = (SeekBarPreference) findPreference("key_set_mask_alpha");
		// The summary, the current value and the default all take the stored alpha, so the dialog
		// opens at the saved level.
		seekBarPreference.setSummary(getString(R.string.pref_set_mask_alpha_summary, AquariumPrefs.getMaskAlpha(this)));
		seekBarPreference.setValue(AquariumPrefs.getMaskAlpha(this));

		seekBarPreference.setDefaultValue(AquariumPrefs.getMaskAlpha(this));
		seekBarPreference.setOnPreferenceChangeListener(this);

		Preference preferenceSelectPhoto = findPreference("key_select_photo");
		preferenceSelectPhoto.setOnPreferenceClickListener(this);
		String path = AquariumPrefs.getWallpaperPath(this);
		if (path != null) {
			preferenceSelectPhoto.setSummary(path);
		}

		findPreference("key_rating").setOnPreferenceClickListener(this);
		findPreference("pref_recommended_1").setOnPreferenceClickListener(this);

		// Checkboxes are set from AquariumPrefs rather than from their own keys, so the
		// AquariumPrefs values are what the screen shows.
		CheckBoxPreference checkBoxPreference = ((CheckBoxPreference) findPreference("key_enable_wallpaper_mask"));
		checkBoxPreference.setChecked(AquariumPrefs.isEnableWallpaperMask(this));
		checkBoxPreference.setOnPreferenceChangeListener(this);

		CheckBoxPreference showControlPanel = (CheckBoxPreference) findPreference("key_show_control_panel");
		showControlPanel.setChecked(AquariumPrefs.isShowControlPanel(getApplicationContext()));
		showControlPanel.setOnPreferenceChangeListener(this);

		getPreferenceManager().setSharedPreferencesName("privodex.lwp.prefs");

		showInterstitialAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adPreference != null) {
			adPreference.destroyAd();
		}
	}

	/**
	 * Set in onPause and cleared in onResume.
	 */
	boolean paused;

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		if (adPreference != null) {
			adPreference.pauseAd();
		}
	}

	/**
	 * Each handled value is written twice in "privodex.lwp.prefs": under the AquariumPrefs key and
	 * under the preference's own key.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final String key = preference.getKey();
		final SharedPreferences prefs = getSharedPreferences("privodex.lwp.prefs", MODE_PRIVATE);
		if ("key_enable_wallpaper_mask".equals(key)) {
			AquariumPrefs.setEnableWallpaperMask(getApplicationContext(), Boolean.class.cast(newValue));
			prefs.edit().putBoolean(key, Boolean.class.cast(newValue)).commit();
		} else if ("key_set_mask_alpha".equals(key)) {
			// The seek bar reports an Integer; parsing its string form also accepts any value
			// whose text is a number.
			int alpha = Integer.parseInt(newValue.toString());
			preference.setSummary(getString(R.string.pref_set_mask_alpha_summary, alpha));
			AquariumPrefs.setMaskAlpha(this, alpha);
			prefs.edit().putInt(key, alpha).commit();
		} else if ("key_show_control_panel".equals(key)) {
			AquariumPrefs.setShowControlPanel(getApplicationContext(), Boolean.class.cast(newValue));
			prefs.edit().putBoolean(key, Boolean.class.cast(newValue)).commit();
		} else if ("key_enable_scroll_wallpaper".equals(key)) {
		}
		// Returning true lets the preference accept the new value for every key, including keys
		// not handled above.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		final String key = preference.getKey();
		if ("key_select_photo".equals(key)) {
			// The picker dialog is created on first use and reused on later clicks.
			if (photoDialog == null) {
				photoDialog = new WallpaperPickerDialog(this);
			}
			photoDialog.getDialog().show();
		} else if ("key_quantity".equals(key)) {
		} else if ("key_size".equals(key)) {
			// The checked item is the stored size index, and SizeOptionClickListener receives this
			// activity to act on the choice; speed and background follow the same pattern.
			new AlertDialog.Builder(this).setSingleChoiceItems(R.array.option_size, AquariumPrefs.getSize(getApplicationContext()), new SizeOptionClickListener(this)).setNegativeButton(R.string.tip_cancel, null).create().show();
		} else if ("key_speed".equals(key)) {
			new AlertDialog.Builder(this).setSingleChoiceItems(R.array.option_speed, AquariumPrefs.getSpeed(getApplicationContext()), new SpeedOptionClickListener(this)).setNegativeButton(R.string.tip_cancel, null).create().show();
		} else if ("key_background".equals(key)) {
			new AlertDialog.Builder(this).setSingleChoiceItems(R.array.option_background, AquariumPrefs.getBackground(getApplicationContext()), new BackgroundOptionClickListener(this)).setNegativeButton(R.string.tip_cancel, null).create().show();
		} else if ("pref_recommended_1".equals(key)) {
			// The recommended entry opens a fixed package's store page, while rating opens this
			// app's own page.
			AppActions.openAppPage(getApplicationContext(), "com.privodex.livewallpaper.aquarium");
		} else if ("key_rating".equals(key)) {
			AppActions.openAppPage(getApplicationContext(), getPackageName());
		} else if ("key_store".equals(key)) {
		}
		return true;
	}

	@Override
	protected void onResume() {
		// The flag is cleared before super.onResume, so it is already false while the rest of
		// resume runs.
		paused = false;
		super.onResume();
		if (adPreference != null) {
			adPreference.resumeAd();
		}
	}
}
