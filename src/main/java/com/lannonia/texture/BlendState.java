package com.lannonia.texture;

import android.opengl.GLES20;

/**
 * Whether a shape is blended over what is drawn before it, and with which factors.
 */
public class BlendState {

   /** Opaque: blending off. */
   public static final BlendState DEFAULT = new BlendState(false, GLES20.GL_ONE, GLES20.GL_ZERO);
   /** Blends by the source alpha. */
   public static final BlendState ALPHA = new BlendState(true, GLES20.GL_SRC_ALPHA,
         GLES20.GL_ONE_MINUS_SRC_ALPHA);

   private final boolean enabled;
   private final int srcFactor;
   private final int dstFactor;

   private BlendState(boolean enabled, int srcFactor, int dstFactor) {
      this.enabled = enabled;
      this.srcFactor = srcFactor;
      this.dstFactor = dstFactor;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public int getSrcFactor() {
      return srcFactor;
   }

   public int getDstFactor() {
      return dstFactor;
   }
}
