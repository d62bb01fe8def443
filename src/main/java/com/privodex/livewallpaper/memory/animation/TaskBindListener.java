/*
 * Visitor that refreshes each visited AppTaskView's memory figure from the scene's shared
 * MemoryCleaner; a node of any other type fails the cast.
 */
package com.privodex.livewallpaper.memory.animation;

import com.app.scene.GLView;
import com.app.scene.NodeVisitor;

class TaskBindListener
    implements NodeVisitor
{
    final TaskScene scene;

    TaskBindListener(TaskScene paramTaskScene)
    {
        this.scene = paramTaskScene;
    }

    public void visit(GLView paramGLView)
    {
        ((AppTaskView)paramGLView).updateMemoryUsage(this.scene.aquarium.getRenderer().getMemoryCleaner());
    }
}
