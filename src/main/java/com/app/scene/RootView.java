/*
 * Top of the view tree, holding two children: a scene root and a HUD root, both given unspecified
 * size specs. FrustumCuller culls them in separate passes. Touch events go to the HUD root first
 * and reach the scene root only when the HUD does not consume them.
 */
package com.app.scene;

import android.view.MotionEvent;

import com.privodex.layout.gravity.GravityLayout;
import com.privodex.livewallpaper.memory.HudLayout;

public class RootView extends GLView
{
    protected GLView sceneRoot      =  new GravityLayout("SceneRoot");
    protected GLView hudRoot        =  new HudLayout("HUDRoot");

    public RootView() {
        super("RootView");
        sceneRoot.setLayoutParams(SizeSpec.unspecified());
        hudRoot.setLayoutParams(SizeSpec.unspecified());

        addChild(sceneRoot);
        addChild(hudRoot);
    }

    /**
     * Hook that FrustumCuller.cull calls after updating the root transform and before either pass;
     * it is empty here so subclasses can override it.
     */
    protected void onBeforeCull() {

    }

    /**
     * Adds a view under the scene root.
     */
    public void addToScene(GLView child) {
        sceneRoot.addChild(child);
    }

    /**
     * Returns true as soon as the HUD consumes the event, so scene views under it never see that
     * event.
     */
    @Override
    protected boolean dispatchTouchEvent(MotionEvent event) {
        // HUD hit tested first to enforce ordering
        if (hudRoot.dispatchTouchEvent(event)) return true;
        else                            return sceneRoot.dispatchTouchEvent(event);
    }

    public GLView getSceneRoot() {
        return sceneRoot;
    }

    /* Adds a view to the HUD root */
    public void addToHud(GLView item) {
        hudRoot.addChild(item);
    }

    public GLView getHudRoot() {
        return hudRoot;
    }
}
