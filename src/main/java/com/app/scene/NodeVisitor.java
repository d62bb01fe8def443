/*
 * Callback that receives a GLView through visit.
 */
package com.app.scene;

public interface NodeVisitor {
    public void visit(GLView node);
}
