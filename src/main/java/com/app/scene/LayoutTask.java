package com.app.scene;

class LayoutTask implements Runnable
{
    final GLView target;

    LayoutTask(GLView target) {
        this.target = target;
    }

    @Override
    public void run() {
        // Runs notifyListener on whichever thread executes the task.
        target.notifyListener();
    }
}
