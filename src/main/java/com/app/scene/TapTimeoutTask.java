/*
 * Runnable that, when it runs, schedules a long-press check on its view through
 * GLView.postLongPress, passing the system tap timeout.
 */
package com.app.scene;

import android.view.ViewConfiguration;

class TapTimeoutTask implements Runnable
{
    final GLView target;

    TapTimeoutTask(GLView target) {
        this.target = target;
    }

    @Override
    public void run() {
        GLView.postLongPress(target, ViewConfiguration.getTapTimeout());
    }
}
