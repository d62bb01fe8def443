/*
 * Click handler for a HUD button; visiting the clicked view opens the settings screen through the
 * scene.
 */
package com.privodex.livewallpaper.aquarium;

import com.app.scene.GLView;
import com.app.scene.NodeVisitor;

class PreferenceClickListener implements NodeVisitor {
	final LauncherScene scene;

	PreferenceClickListener(LauncherScene scene) {
		this.scene = scene;
	}

	@Override
	public void visit(GLView view) {
		scene.openSettings();
	}

}
