/*
 * Base for animations. It holds a listener list created on first addListener, a start time of -1
 * until a subclass sets it, and a flag that stop() raises for subclasses to act on.
 */
package com.lannonia.texture.anim;

import com.lannonia.texture.Playable;

import java.util.ArrayList;

public abstract class AbstractAnimation extends Playable {

   protected ArrayList listeners = null;
   protected long startTime = -1;
   protected boolean stopped = false;

   public AbstractAnimation() {
      super(true);
   }

   public void addListener(AnimationListener listener) {
      if (listeners == null)
         listeners = new ArrayList();
      listeners.add(listener);
   }

   protected void onStart() {

   }

   public void stop() {
      stopped = true;
   }

   protected void onEnd() {

   }

}
