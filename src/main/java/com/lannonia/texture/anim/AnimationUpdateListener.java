package com.lannonia.texture.anim;

/**
 * A listener that must apply every progress step.
 */
public abstract class AnimationUpdateListener extends AnimationListener {

   @Override
   public abstract void applyTransform(float interpolated);
}
