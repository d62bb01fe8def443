/*
 * Runnable that sends a synthetic ACTION_CANCEL at (0, 0) to a view. The given time is used as
 * both down time and event time, and the event is recycled after dispatch.
 */
package com.app.scene;

import android.view.MotionEvent;

class CancelTouchTask implements Runnable
{
    final GLView target;
    private final long time;

    CancelTouchTask(GLView target, long time) {
        this.target = target;
        this.time = time;
    }

    @Override
    public void run() {
        final MotionEvent event = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);

        target.dispatchTouchEvent(event);
        event.recycle();
    }
}
