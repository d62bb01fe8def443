/*
 * Feeds the dialog's options array to its grid, showing each entry's thumbnail in a 120 by 120
 * ImageView, with the position doubling as the item id.
 */
package com.privodex.livewallpaper.picker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class WallpaperAdapter extends BaseAdapter
{
	final WallpaperPickerDialog owner;

	WallpaperAdapter(final WallpaperPickerDialog owner){
		this.owner = owner;
	}
	
	@Override
	public int getCount()
	{
		return owner.options.length;
	}

	@Override
	public Object getItem(final int position)
	{
		return owner.options[position];
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent)
	{
		final WallpaperItem item = owner.options[position];

		ImageView view;
		// A recycled view keeps its scale type and size, so only new views need them set.
		if (convertView == null)
		{
			view = new ImageView(owner.activity);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setLayoutParams(new AbsListView.LayoutParams(120, 120));
		}
		else
		{
			view = (ImageView) convertView;
		}
		// Set on every call because a recycled view may still show another entry's thumbnail.
		view.setImageResource(item.thumbResId);

		return view;
	}
}
