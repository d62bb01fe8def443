/*
 * Runnable that, when it runs, marks a view as long-pressed, but only if the view is still
 * selected and passes its filter at that moment.
 */
package com.app.scene;

class LongPressTask implements Runnable
{
    final       GLView     target;

    LongPressTask(GLView target) {
        this.target = target;

    }

    @Override
    public void run() {
        if (target.isSelected() && target.passesFilter()) {
            target.longPressed = true;
        }
    }
}
