/*
 * Starts a task reload on its scene; TaskLoadCallback posts it 15 s after each load.
 */
package com.privodex.livewallpaper.memory.animation;

class RefreshRunnable
    implements Runnable
{
    final TaskScene scene;

    RefreshRunnable(TaskScene paramTaskScene)
    {
        this.scene = paramTaskScene;
    }

    public void run()
    {
        this.scene.loadTasks();
    }
}
