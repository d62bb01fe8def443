/*
 * Tests the settings screen's wallpaper picker dialog under Robolectric. openPicker opens the
 * settings activity through SettingsActivityTest and taps the "key_select_photo" preference, and
 * small helpers find the dialog's grid and preview and read which drawable resource a view was
 * built from. The tests check four things: a thumbnail tap previews its wallpaper and OK stores
 * the name; cancel, or OK without a fresh tap, stores nothing; the gallery cell starts an image
 * pick and stores the returned file path; and a reopened picker previews the saved choice. The
 * activity field lives across calls within a test, so later openPicker calls reuse the same
 * activity until it is set back to null.
 */
package com.privodex.livewallpaper.aquarium;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.privodex.livewallpaper.memorycleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPickerTest {

	/** The media store as seen by the picked image's URI: one row with its file path. */
	public static class Images extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each query ignores the URI, projection and selection and answers the same single
			// row. So any picked content URI under this authority, such as .../images/7, resolves
			// to /sdcard/DCIM/cat.jpg.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { "/sdcard/DCIM/cat.jpg" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private MyPreferenceActivity activity;

	private AlertDialog openPicker() {
		// The first call opens the activity and later calls tap the same one again. A test sets
		// activity to null to force a fresh activity that reads the newly saved preference.
		if (activity == null) {
			activity = SettingsActivityTest.open();
		}
		SettingsActivityTest.tap(activity, "key_select_photo");
		// Right after the tap, the most recently shown dialog is the picker.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static GridView grid(AlertDialog d) {
		return (GridView) d.findViewById(R.id.wallpaper_gridview);
	}

	private static ImageView preview(AlertDialog d) {
		return (ImageView) d.findViewById(R.id.wallpaper_selected);
	}

	private static int resId(ImageView v) {
		// Reads the resource id the drawable was created from, so the assertions compare
		// R.drawable ids rather than pixels.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static void tapCell(GridView grid, int position) {
		// Builds a fresh cell view to pass as the clicked view, and uses the position as the item
		// id as well.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Presses a dialog button and lets the dialog handle it. */
	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Running the main looper's pending work lets the button's handler dismiss the dialog and
		// write the preference before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String summary() {
		return activity.findPreference("key_select_photo").getSummary().toString();
	}

	@Test
	public void choosingThumbnailPreviewsItAndOkStoresItsName() {
		AlertDialog d = openPicker();
		ListAdapter cells = grid(d).getAdapter();
		// There are seven cells: the gallery entry at 0, then six wallpaper thumbnails.
		assertEquals(7, cells.getCount());
		int[] thumbs = { R.drawable.icon_gallery, R.drawable.wallpaper_thumb, R.drawable.wallpaper_thumb_1,
				R.drawable.wallpaper_thumb_2, R.drawable.wallpaper_thumb_3, R.drawable.wallpaper_thumb_4,
				R.drawable.wallpaper_thumb_5 };
		for (int i = 0; i < thumbs.length; i++) {
			assertEquals("cell " + i, thumbs[i], resId((ImageView) cells.getView(i, null, grid(d))));
		}

		// Cell 3 shows wallpaper_thumb_2, and tapping it previews wallpaper_default_2, the name
		// that OK then stores.
		tapCell(grid(d), 3);
		assertEquals(R.drawable.wallpaper_default_2, resId(preview(d)));
		press(d, DialogInterface.BUTTON_POSITIVE);

		assertEquals("wallpaper_default_2", AquariumPrefs.getWallpaperPath(app));
		assertEquals("wallpaper_default_2", summary());
	}

	@Test
	public void cancelOrOkWithoutTapChangesNothing() {
		AlertDialog d = openPicker();
		tapCell(grid(d), 2);
		press(d, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(d.isShowing());
		assertNull(AquariumPrefs.getWallpaperPath(app));

		// The second dialog starts without the earlier tap on cell 2, so pressing OK here must
		// still store nothing.
		d = openPicker();
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertNull("an earlier tap is not applied", AquariumPrefs.getWallpaperPath(app));
	}

	@Test
	public void galleryEntryPicksImageAndStoresItsFilePath() {
		Robolectric.setupContentProvider(Images.class, "t6.images");
		AlertDialog d = openPicker();
		tapCell(grid(d), 0);
		// The gallery cell closes the picker at once instead of previewing anything.
		assertFalse(d.isShowing());
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

		// A cancelled pick with no data leaves the stored path unset.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(AquariumPrefs.getWallpaperPath(app));

		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://t6.images/images/7")));
		assertEquals("/sdcard/DCIM/cat.jpg", AquariumPrefs.getWallpaperPath(app));
		assertEquals("/sdcard/DCIM/cat.jpg", summary());
	}

	@Test
	public void reopenedPickerPreviewsSavedWallpaper() throws Exception {
		AquariumPrefs.setWallpaperPath(app, "wallpaper_default_4");
		// A stored name selects the matching full-size wallpaper resource for the preview.
		assertEquals(R.drawable.wallpaper_default_4, resId(preview(openPicker())));

		// A 1000x500 file must be scaled down to fit the preview: for example 120x60 passes the
		// check below, which keeps both sides at 120 or less and the width above 100.
		String file = WallpaperLayerTest.writePng(1000, 500);
		AquariumPrefs.setWallpaperPath(app, file);
		activity = null;
		AlertDialog d = openPicker();
		assertEquals(file, summary());
		Bitmap shown = ((BitmapDrawable) preview(d).getDrawable()).getBitmap();
		assertTrue(shown.getWidth() + "x" + shown.getHeight(),
				shown.getWidth() <= 120 && shown.getHeight() <= 120 && shown.getWidth() > 100);
	}
}
