package com.lannonia.texture;

/**
 * The GL state a shape is drawn with: its texture, blending and depth test. A null member leaves
 * that state as it is.
 */
public class Appearance {

   private Texture texture;
   private BlendState blendState;
   private DepthState depthState;

   public Texture getTexture() {
      return texture;
   }

   public void setTexture(Texture texture) {
      this.texture = texture;
   }

   public BlendState getBlendState() {
      return blendState;
   }

   public void setBlendState(BlendState blendState) {
      this.blendState = blendState;
   }

   public DepthState getDepthState() {
      return depthState;
   }

   public void setDepthState(DepthState depthState) {
      this.depthState = depthState;
   }
}
