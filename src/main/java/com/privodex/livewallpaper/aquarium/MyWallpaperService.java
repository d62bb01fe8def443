/*
 * Supplies the system with the engines that draw this live wallpaper.
 */
package com.privodex.livewallpaper.aquarium;

import android.service.wallpaper.WallpaperService;

public class MyWallpaperService extends AquariumService {

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new AquariumWallpaperEngine(this);
	}
}
