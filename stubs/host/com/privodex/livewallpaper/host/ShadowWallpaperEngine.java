/*
 * Test-time stand-in for the wallpaper system's side of WallpaperService.Engine under Robolectric.
 * There no system attaches the engine, so Engine.isPreview, which reads the attaching
 * connection, throws NullPointerException. This shadow answers the preview flag that the
 * system's part (the start or a test) sets for the engine: false, the home-screen wallpaper,
 * unless it is set.
 */
package com.privodex.livewallpaper.host;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

	private boolean preview;

	/** The system attaches the engine for the wallpaper chooser's preview. */
	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	@Implementation
	protected boolean isPreview() {
		return preview;
	}
}
