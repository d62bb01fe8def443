/*
 * Parent contract for the top of a view tree, covering layout requests, a transform and a name;
 * SceneView implements it as the root's parent.
 */
package com.app.scene;

import com.privodex.math.Matrix4f;

public interface SceneComponent
{
    public void requestLayout();
    public boolean isLayoutRequested();
    public Matrix4f getTransform();
    public String getName();
}
