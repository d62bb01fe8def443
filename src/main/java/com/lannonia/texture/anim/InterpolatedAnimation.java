/*
 * Drives an animation from frame times in nanoseconds. update records the first time seen, waits
 * out the delay and fires onStart once. It then maps elapsed milliseconds over the duration to a
 * progress value, optionally reshaped by the interpolator, and reports it to each listener.
 * Reaching the duration reports progress 1 and calls onEnd, which deactivates the animation; after
 * stop(), the next update deactivates it and sends onAnimationStop instead.
 */
package com.lannonia.texture.anim;

import android.view.animation.Interpolator;

import java.util.ArrayList;

public class InterpolatedAnimation extends AbstractAnimation {

  private long duration = 500;
  private long delay = 0L;
  private Interpolator interpolator;
  private float progress;
  private boolean started = false;

  public AbstractAnimation setDuration(long millis) {
    duration = millis;
    return this;
  }

  /**
   * timeNanos is the running time in nanoseconds. For example, 250,000,000 after start gives
   * 250 ms, which is progress 0.5 with the default 500 ms duration.
   */
  @Override
  public void update(long timeNanos, long elapsedNanos) {
    /* Local copy of this.listeners */
    ArrayList listeners = this.listeners;
    int listenersSize;
    if (listeners == null) {
      listenersSize = 0;
    } else {
      listenersSize = listeners.size();
    }
    if (stopped) {
      // Stop is checked first, so on this update a stopped animation reaches neither onStart nor
      // onEnd.
      setActive(false);
      for (int i = 0; i < listenersSize; i++) {
        AnimationListener l = (AnimationListener) listeners.get(i);
        l.onAnimationStop(this);
      }
      return;
    }

    if (startTime == -1)
      startTime = timeNanos;

    // Updates before the delay has passed do nothing; the delay is compared in nanoseconds while
    // duration is compared in milliseconds.
    if (timeNanos - startTime < delay)
      return;
    if (!started) {
      /* Make sure onStart() is only called once. */
      onStart();
      started = true;
    }
    long time = (timeNanos - startTime - delay);
    // Integer division drops sub-millisecond time: 499,999,999 ns gives 499 ms, which is progress
    // 0.998 at the default 500 ms.
    long millis = time / (1000 * 1000);

    // The end frame reports 1 without passing it through the interpolator.
    if (millis >= duration) { /* animation ended, need to notify listeners */
      progress = 1;

      for (int i = 0; i < listenersSize; i++) {
        AnimationListener l = (AnimationListener) listeners.get(i);
        l.onAnimationProgress(1f);
      }

      onEnd();
      return;
    }

    float progress = (float) millis / duration;

    if (interpolator != null)
      progress = interpolator.getInterpolation(progress);
    this.progress = progress;

    /*
     * there are still more frames to go, so just notify listeners of current progress
     */
    for (int i = 0; i < listenersSize; i++) {
      AnimationListener l = (AnimationListener) listeners.get(i);
      l.onAnimationProgress(progress);
    }
  }

  public void setInterpolator(Interpolator i) {
    interpolator = i;
  }

  @Override
  protected void onStart() {
    super.onStart();

    ArrayList listeners = this.listeners;
    int listenersSize;
    if (listeners == null) {
      listenersSize = 0;
    } else {
      listenersSize = listeners.size();
    }
    for (int i = 0; i < listenersSize; i++) {
      AnimationListener l = (AnimationListener) listeners.get(i);
      l.onAnimationStart(this);
    }
  }

  @Override
  public void onEnd() {
    super.onEnd();
    ArrayList listeners = this.listeners;
    int listenersSize;
    if (listeners == null) {
      listenersSize = 0;
    } else {
      listenersSize = listeners.size();
    }
    setActive(false);
    for (int i = 0; i < listenersSize; i++) {
      AnimationListener l = (AnimationListener) listeners.get(i);
      l.onAnimationEnd(this);
    }
  }
}
