/*
 * Pairs each depth comparison with its GLES20 comparison constant; getValue returns that int for
 * handing to OpenGL.
 */
package com.lannonia.texture;

import android.opengl.GLES20;

public enum DepthFunc {

   ALWAYS(GLES20.GL_ALWAYS),
   NEVER(GLES20.GL_NEVER),
   EQUAL(GLES20.GL_EQUAL),
   NOT_EQUAL(GLES20.GL_NOTEQUAL),
   LESS(GLES20.GL_LESS),
   LESS_OR_EQUAL(GLES20.GL_LEQUAL),
   GREATER(GLES20.GL_GREATER),
   GREATER_OR_EQUAL(GLES20.GL_GEQUAL);

   private final int value;

   DepthFunc(int value) {
      this.value = value;
   }

   public final int getValue() {
      return value;
   }
}
