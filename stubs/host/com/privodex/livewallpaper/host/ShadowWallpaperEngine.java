/*
 * Test-time stand-in for the wallpaper system's side of WallpaperService.Engine under Robolectric.
 * There no system attaches the engine, so Engine.isPreview, which reads the attaching
 * connection, throws NullPointerException. This shadow answers false (the home-screen
 * wallpaper).
 */
package com.privodex.livewallpaper.host;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

	@Implementation
	protected boolean isPreview() {
		return false;
	}
}
