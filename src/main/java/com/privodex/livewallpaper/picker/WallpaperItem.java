/*
 * Holds one picker entry: its thumbnail drawable for the grid and the wallpaper drawable it
 * selects.
 */
package com.privodex.livewallpaper.picker;

class WallpaperItem
{
	final WallpaperPickerDialog owner;
	
	int thumbResId;

	int wallpaperResId;
	
	public WallpaperItem(final WallpaperPickerDialog owner, final int thumbResId,
			final int wallpaperResId)
	{
		this.owner = owner;
		this.thumbResId = thumbResId;
		this.wallpaperResId = wallpaperResId;
	}
}
