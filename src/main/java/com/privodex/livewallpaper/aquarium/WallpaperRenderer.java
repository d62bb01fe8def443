/*
 * A GL renderer that also hosts a scene and exposes its engine.
 */
package com.privodex.livewallpaper.aquarium;

import android.opengl.GLSurfaceView;

import com.app.scene.SceneHost;

public interface WallpaperRenderer extends GLSurfaceView.Renderer, SceneHost {
	AquariumEngineBase getEngine();
}
