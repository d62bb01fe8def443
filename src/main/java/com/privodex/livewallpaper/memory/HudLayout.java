package com.privodex.livewallpaper.memory;

import com.privodex.layout.gravity.GravityLayout;
import com.privodex.livewallpaper.aquarium.LauncherScene;
import com.privodex.livewallpaper.scene.SceneController;

/**
 * The HUD root: lays the HUD buttons out by gravity. It is told the scene it belongs to and needs
 * nothing of it.
 */
public class HudLayout extends GravityLayout implements SceneController {

    public HudLayout(String name) {
        super(name);
        // Only its buttons take touches: a touch that misses them goes on to the scene.
        setTapEnabled(false);
        setLongPressEnabled(false);
    }

    @Override
    public void setScene(LauncherScene scene) {
    }
}
