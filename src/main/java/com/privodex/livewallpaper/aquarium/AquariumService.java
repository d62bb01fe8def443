/*
 * Wallpaper service that loads a native library once per class load and gives each engine request
 * a new AquariumEngineBase.
 */
package com.privodex.livewallpaper.aquarium;

import android.service.wallpaper.WallpaperService;

public class AquariumService extends WallpaperService {
	
	static {
		System.loadLibrary("ksmath");
	}
	
	@Override
	public Engine onCreateEngine() {
		return new AquariumEngineBase(this);
	}

}
