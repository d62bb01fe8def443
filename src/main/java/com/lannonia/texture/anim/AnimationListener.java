package com.lannonia.texture.anim;

/**
 * Hears an animation's start, progress, end and stop. Every callback does nothing unless
 * overridden. A progress is handed to both onProgress and applyTransform, and the end to both
 * onEnd and onAnimationEnd.
 */
public abstract class AnimationListener {

   public void onAnimationStart(AbstractAnimation animation) {
   }

   public void onAnimationProgress(float progress) {
      onProgress(progress);
      applyTransform(progress);
   }

   public void onAnimationEnd(AbstractAnimation animation) {
      onEnd(animation);
   }

   /**
    * The animation was stopped before its end; onEnd is not called.
    */
   public void onAnimationStop(AbstractAnimation animation) {
   }

   public void onProgress(float progress) {
   }

   public void applyTransform(float interpolated) {
   }

   public void onEnd(AbstractAnimation animation) {
   }
}
