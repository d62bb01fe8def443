package com.app.scene;

import android.view.MotionEvent;

/**
 * The event comes first in the argument list, then the view.
 */
public interface TouchListener
{
    /**
     * Called when a view has been touched.
     *
     * @param v The view that was touched.
     * @param event The MotionEvent object containing full information about
     *        the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    boolean onTouch(MotionEvent event, GLView v);
}
