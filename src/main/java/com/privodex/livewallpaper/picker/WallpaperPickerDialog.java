/*
 * Shows a grid of wallpaper thumbnails with a preview and OK and Cancel buttons, and saves the
 * chosen wallpaper through the activity. getDialog builds the dialog once. Each time it is shown,
 * onShow reloads the saved path, clears the selection and previews the saved wallpaper. Tapping
 * entry 0 closes the dialog and opens the system image picker; tapping any other entry records
 * that drawable's resource name and previews it. OK applies the recorded name only when it differs
 * from the saved one. showPreview accepts either a drawable name or a file path, decoding a file
 * at reduced size.
 */
package com.privodex.livewallpaper.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.privodex.livewallpaper.aquarium.AquariumPrefs;
import com.privodex.livewallpaper.aquarium.MyApplication;
import com.privodex.livewallpaper.aquarium.MyPreferenceActivity;
import com.privodex.livewallpaper.memorycleaner.R;

public class WallpaperPickerDialog implements
		DialogInterface.OnClickListener,
		DialogInterface.OnShowListener,
		AdapterView.OnItemClickListener
{
	/**
	 * onItemClick treats position 0 as the gallery launcher and never reads its wallpaperResId.
	 */
	WallpaperItem[] options = {
			new WallpaperItem(this, R.drawable.icon_gallery,
					R.drawable.icon_gallery),
			new WallpaperItem(this, R.drawable.wallpaper_thumb,
					R.drawable.wallpaper_default),
			new WallpaperItem(this, R.drawable.wallpaper_thumb_1,
					R.drawable.wallpaper_default_1),
			new WallpaperItem(this, R.drawable.wallpaper_thumb_2,
					R.drawable.wallpaper_default_2),
			new WallpaperItem(this, R.drawable.wallpaper_thumb_3,
					R.drawable.wallpaper_default_3),
			new WallpaperItem(this, R.drawable.wallpaper_thumb_4,
					R.drawable.wallpaper_default_4),
			new WallpaperItem(this, R.drawable.wallpaper_thumb_5,
					R.drawable.wallpaper_default_5) };

	MyPreferenceActivity activity;
	private Dialog dialog;
	private GridView gridView;
	private ImageView previewView;

	/**
	 * A drawable resource entry name, or null until an entry is tapped after the latest onShow.
	 */
	private String selectedPath;
	private String savedPath;

	public WallpaperPickerDialog(final MyPreferenceActivity context)
	{
		this.activity = context;
	}

	private void showPreview(final String path)
	{
		final Resources resources = activity.getResources();
		// getIdentifier returns 0 when no drawable has that name, so names stored by onItemClick
		// show as resources and any other string is treated as a file path.
		final int id = resources.getIdentifier(path, "drawable",
				MyApplication.packageName);

		if (id != 0)
		{
			previewView.setImageResource(id);
		}
		else
		{
			// Decode image size
			try
			{
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, decodeFile reads only the dimensions into options
				// and allocates no pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				// When the file cannot be decoded, both sizes are -1, so the plain decode runs,
				// returns null, and the preview is cleared.
				final int w = options.outWidth;
				final int h = options.outHeight;
				
				Bitmap bitmap;
				if (w > 120 || h > 120)
				{
					// Round the sample size up so the longer side fits in 120 pixels
					final int maxSize = Math.max(w, h);
					// For example, a 1000 by 500 image gives 1000 / 120 = 8 with a remainder of
					// 40, so the sample size becomes 9.
					int sampleSize = maxSize / 120;
					if (maxSize % 120 != 0) sampleSize ++;
					
					final BitmapFactory.Options resampleOptions = new BitmapFactory.Options();
					resampleOptions.inSampleSize = sampleSize;
					bitmap = BitmapFactory.decodeFile(path, resampleOptions);
				}
				else
				{
					bitmap = BitmapFactory.decodeFile(path);
				}							

				previewView.setImageBitmap(bitmap);
			}
			catch (Exception e)
			{
				// On failure, the stack trace is printed and the preview keeps whatever it showed
				// before.
				e.printStackTrace();
			}
		}
	}

	public Dialog getDialog()
	{
		// Built once and then reused, so the views, adapter and listeners below are set up a
		// single time.
		if (dialog != null) return dialog;

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		final View view = LayoutInflater.from(activity).inflate(
				R.layout.wallpaper_gallery, null);

		// previewView and gridView are assigned only here, so the other methods depend on
		// getDialog having run first.
		previewView = (ImageView) view.findViewById(R.id.wallpaper_selected);
		gridView = (GridView) view.findViewById(R.id.wallpaper_gridview);

		gridView.setAdapter(new WallpaperAdapter(this));
		gridView.setOnItemClickListener(this);

		// Both buttons call onClick, which acts only on BUTTON_POSITIVE, so Cancel just closes the
		// dialog.
		dialog = builder
				.setTitle(R.string.dialog_title_set_wallpaper)
				.setView(view)
				.setPositiveButton(R.string.tip_ok, this)
				.setNegativeButton(R.string.tip_cancel, this)
				.create();

		// Runs on every showing, so the selection never carries over from an earlier one.
		dialog.setOnShowListener(this);

		return dialog;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		// Choosing the wallpaper that is already saved, or tapping nothing, makes OK a no-op.
		if (which == DialogInterface.BUTTON_POSITIVE && selectedPath != null 
				&& !selectedPath.equals(savedPath))
		{
			// Apply chosen wallpaper
			activity.applyWallpaperPath(selectedPath);
		}
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id)
	{
		if (position == 0)
		{
			// Pick a wallpaper from gallery
			dialog.dismiss();
			
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			activity.startActivityForResult(intent, 10028);
		}
		else
		{
			final WallpaperItem item = options[position];
			
			final Resources resources = activity.getResources();
			// Stores the entry name rather than the id, the same form showPreview resolves through
			// getIdentifier and the form passed to applyWallpaperPath.
			selectedPath = resources.getResourceEntryName(item.wallpaperResId);

			// Show preview for selected wallpaper
			previewView.setImageResource(item.wallpaperResId);
		}
	}

	@Override
	public void onShow(final DialogInterface dialog)
	{
		savedPath = AquariumPrefs.getWallpaperPath(activity);
		selectedPath = null;

		if (savedPath != null)
		{
			showPreview(savedPath);
		}
		else
		{
			// Resource id 0 clears the preview when no wallpaper has been saved.
			previewView.setImageResource(0);
		}
	}
}
