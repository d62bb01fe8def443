/*
 * Services a scene needs from its host: the root view, posting runnables, the scene context, and
 * redraw requests. It also provides the beginDispatch and endDispatch calls that SceneView and
 * HostHandler wrap around message work.
 */
package com.app.scene;

import com.lannonia.texture.SceneContext;

public interface SceneHost
{
    public RootView     getRoot();
    public boolean      post(Runnable runnable);
    public SceneContext getScene();
    public void         beginDispatch();
    public void         endDispatch();
    public void         requestRedraw();
}
