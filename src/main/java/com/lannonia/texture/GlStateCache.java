package com.lannonia.texture;

import android.graphics.Rect;

/**
 * The GL state last set on the current context, so that unchanged state is not sent again.
 */
public class GlStateCache {

   /** The program in use; -1 before the first draw. */
   public int currentProgram = -1;
   public Texture currentTexture;
   public boolean blendEnabled;
   public boolean depthTestEnabled;
   /** The scissor box, or null while the scissor test is off. */
   public Rect scissorRect;
}
