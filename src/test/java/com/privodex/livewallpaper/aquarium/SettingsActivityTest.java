/*
 * Drives the preference activity through Robolectric, tapping rows of its list by preference key
 * as a user would. It covers the mask-alpha seek-bar dialog, whose value goes to AquariumPrefs and
 * reaches a running WallpaperLayer. It also covers checkbox rows, the banner, the photo picker,
 * and the store-page rows. Values are stored through AquariumPrefs, so a second open() in the same
 * test shows what the first stored. The interstitial tests check that an ad is loaded and its time
 * stored when the activity opens, but not again within a minute, and not while paused.
 */
package com.privodex.livewallpaper.aquarium;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.privodex.livewallpaper.memorycleaner.R;
import com.privodex.livewallpaper.scene.WallpaperLayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	@Rule
	public final Finger f = new Finger();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup() runs the activity through create, start and resume before returning it.
	 */
	static MyPreferenceActivity open() {
		return Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
	}

	/** Taps the row of the preference with this key, as the user does in the list. */
	static Preference tap(MyPreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		// Scans the adapter's items for the key. On a match it builds that row's view and clicks
		// it with position and id both set to i.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference p = (Preference) list.getAdapter().getItem(i);
			if (key.equals(p.getKey())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				// Idles the main looper so work posted by the click, such as showing a dialog or
				// saving a value, runs before the caller asserts.
				shadowOf(Looper.getMainLooper()).idle();
				return p;
			}
		}
		throw new AssertionError("no row " + key);
	}

	/**
	 * Returns the text of the dialog's value view, which shows the slider's value with a " %"
	 * suffix.
	 */
	private static String shown(SeekBarPreference p) {
		return ((TextView) ReflectionHelpers.getField(p, "valueView")).getText().toString();
	}

	@Test
	public void maskAlphaDialogStoresValueAndRunningLayerTakesIt() {
		// The engine is launched first so a live layer exists to receive the stored value.
		WallpaperLayer layer = f.launch(() -> { }).scene().getLayer();
		MyPreferenceActivity activity = open();

		SeekBarPreference pref = (SeekBarPreference) tap(activity, "key_set_mask_alpha");
		AlertDialog dialog = (AlertDialog) pref.getDialog();
		assertTrue(dialog.isShowing());
		// Before any change, the dialog shows the default of 20.
		assertEquals("20 %", shown(pref));
		((SeekBar) ReflectionHelpers.getField(pref, "seekBar")).setProgress(35);
		assertEquals("35 %", shown(pref));
		// The positive button commits the slider value and dismisses the dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertFalse(dialog.isShowing());
		assertEquals(35, AquariumPrefs.getMaskAlpha(app));
		// The summary holds the bare number, while the dialog's value view shows "35 %".
		assertEquals("35", pref.getSummary().toString());
		// Index 3 of the layer's maskColor is its alpha: 35 / 100 = 0.35.
		assertEquals(0.35f, ((float[]) ReflectionHelpers.getField(layer, "maskColor"))[3], 1e-4f);
	}

	@Test
	public void maskAlphaReopensAtStoredValue() {
		SeekBarPreference pref = (SeekBarPreference) tap(open(), "key_set_mask_alpha");
		((SeekBar) ReflectionHelpers.getField(pref, "seekBar")).setProgress(70);
		((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		MyPreferenceActivity again = open();
		// A new activity instance reads the stored 70 for both the summary and the reopened
		// slider.
		assertEquals("70", again.findPreference("key_set_mask_alpha").getSummary().toString());
		pref = (SeekBarPreference) tap(again, "key_set_mask_alpha");
		assertEquals("70 %", shown(pref));
		assertEquals(70, ((SeekBar) ReflectionHelpers.getField(pref, "seekBar")).getProgress());
	}

	@Test
	public void checkboxesAreStoredAndShownAgainOnReopen() {
		MyPreferenceActivity activity = open();
		CheckBoxPreference mask = (CheckBoxPreference) activity.findPreference("key_enable_wallpaper_mask");
		CheckBoxPreference panel = (CheckBoxPreference) activity.findPreference("key_show_control_panel");
		// Defaults before any tap: the mask is off and the control panel is on.
		assertFalse(mask.isChecked());
		assertTrue(panel.isChecked());

		// Each tap flips its checkbox, and the flipped value is stored at once.
		tap(activity, "key_enable_wallpaper_mask");
		tap(activity, "key_show_control_panel");
		assertTrue(AquariumPrefs.isEnableWallpaperMask(app));
		assertFalse(AquariumPrefs.isShowControlPanel(app));

		MyPreferenceActivity again = open();
		assertTrue(((CheckBoxPreference) again.findPreference("key_enable_wallpaper_mask")).isChecked());
		assertFalse(((CheckBoxPreference) again.findPreference("key_show_control_panel")).isChecked());
	}

	@Test
	public void rowsShowBannerOpenPickerAndStorePages() {
		MyPreferenceActivity activity = open();
		ListView list = activity.getListView();
		ViewGroup banner = (ViewGroup) list.getAdapter().getView(0, null, list);
		// Row 0 is the banner row, and its last child must be the ad view.
		assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof AdView);

		tap(activity, "key_select_photo");
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		assertTrue(picker.findViewById(R.id.wallpaper_gridview) instanceof GridView);

		tap(activity, "key_rating");
		// getNextStartedActivity consumes the intent it returns, so the next check sees only the
		// intent started by the recommended row.
		assertEquals("market://details?id=com.privodex.livewallpaper.memorycleaner",
				shadowOf(app).getNextStartedActivity().getDataString());
		tap(activity, "pref_recommended_1");
		assertEquals("market://details?id=com.privodex.livewallpaper.aquarium",
				shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void interstitialIsShownAtMostOnceAMinute() {
		MyPreferenceActivity first = open();
		// Opening once loads the interstitial and stores the time it was shown.
		long shownAt = AquariumPrefs.getLastAdmobTime(app);
		assertNotNull(first.interstitialAd);
		assertTrue(Math.abs(System.currentTimeMillis() - shownAt) < 5000);

		MyPreferenceActivity second = open();
		// A second open within the minute loads no ad and leaves the stored time unchanged.
		assertNull(second.interstitialAd);
		assertEquals(shownAt, AquariumPrefs.getLastAdmobTime(app));
	}

	@Test
	public void interstitialLoadsAgainAfterAMinute() {
		// Sets the stored time 61 s in the past, just outside the one-minute window, so a new ad
		// must load and a newer time be stored.
		long old = System.currentTimeMillis() - 61000;
		AquariumPrefs.setLastAdmobTime(app, old);
		assertNotNull(open().interstitialAd);
		assertTrue(AquariumPrefs.getLastAdmobTime(app) > old);
	}

	@Test
	public void interstitialLoadedWhilePausedIsNotShown() {
		// The activity is paused before the looper idles, so the ad finishes loading while paused.
		// It is then not shown, and the stored time stays at -1.
		ActivityController<MyPreferenceActivity> c = Robolectric.buildActivity(MyPreferenceActivity.class)
				.create().start().resume().pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(c.get().interstitialAd);
		assertEquals(-1, AquariumPrefs.getLastAdmobTime(app));
	}
}
