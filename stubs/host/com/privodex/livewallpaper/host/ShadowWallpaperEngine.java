/*
 * Test-time stand-in for the wallpaper system's side of WallpaperService.Engine under Robolectric.
 * There no system attaches the engine, so Engine.isPreview, which reads the attaching
 * connection, throws NullPointerException. This shadow answers false (the home-screen
 * wallpaper) unless a test sets it to a preview.
 */
package com.privodex.livewallpaper.host;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

	private boolean preview;

	@Implementation
	protected boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}
}
