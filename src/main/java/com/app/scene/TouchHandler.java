/*
 * Callback pair for touch down and touch up on a target GLView, each returning a boolean.
 */
package com.app.scene;

import android.view.MotionEvent;

public interface TouchHandler
{
    public boolean onTouchDown(MotionEvent event, GLView target);
    public boolean onTouchUp  (MotionEvent event, GLView target);
}
