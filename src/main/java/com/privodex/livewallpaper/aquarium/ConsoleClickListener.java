/*
 * Click handler for a HUD button; visiting the clicked view opens the console through the scene.
 */
package com.privodex.livewallpaper.aquarium;

import com.app.scene.GLView;
import com.app.scene.NodeVisitor;

class ConsoleClickListener implements NodeVisitor{

	final LauncherScene scene;
	
	ConsoleClickListener(LauncherScene scene){
		this.scene = scene;
	}

	@Override
	public void visit(GLView view) {
		scene.openConsole();
	}

}
