/*
 * Test applied to a single GLView through accept.
 */
package com.app.scene;

public interface NodeFilter
{
    public boolean accept(GLView node);
}
