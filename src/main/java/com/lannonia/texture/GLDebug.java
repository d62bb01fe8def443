package com.lannonia.texture;

import android.opengl.GLES20;
import android.util.Log;

public class GLDebug {

   /**
    * Logs, with the given label, every error GL has recorded since the last check.
    */
   public static void checkError(String label) {
      int error;
      while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
         Log.e("GLDebug", label + ": glError 0x" + Integer.toHexString(error));
      }
   }
}
