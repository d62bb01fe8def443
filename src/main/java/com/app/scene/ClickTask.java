package com.app.scene;

class ClickTask implements Runnable
{
    final GLView target;

    ClickTask(GLView target) {
        this.target = target;
    }

    @Override
    public void run() {
        // Runs performClick on whichever thread executes the task.
        target.performClick();
    }
}
