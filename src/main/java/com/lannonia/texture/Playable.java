package com.lannonia.texture;

/**
 * Something the render loop advances once per frame for as long as it stays active.
 */
public abstract class Playable {

   private boolean active;

   public Playable(boolean active) {
      this.active = active;
   }

   public boolean isActive() {
      return active;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   /**
    * @param time the running time in nanoseconds
    * @param elapsed nanoseconds since the previous frame
    */
   public abstract void update(long time, long elapsed);
}
