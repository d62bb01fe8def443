package com.app.scene;

import com.privodex.math.Matrix4f;

public interface SceneComponent
{
    public void attach();
    public boolean isAttached();
    /**
     * SceneView creates its matrix lazily on the first call.
     */
    public Matrix4f getTransform();
    public String getName();
}
