package com.privodex.livewallpaper.scene;

import com.privodex.livewallpaper.aquarium.LauncherScene;

/**
 * A view that is told which LauncherScene it belongs to.
 */
public interface SceneController {
	void setScene(LauncherScene scene);
}
