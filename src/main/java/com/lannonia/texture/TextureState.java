package com.lannonia.texture;

/**
 * A texture's GL name for one pass. The id is -1 while no GL texture has been generated.
 */
public class TextureState {

   final Camera pass;
   private int textureId = -1;

   TextureState(Camera pass, TextureParams params, int textureUnit) {
      this.pass = pass;
   }

   public int getTextureId() {
      return textureId;
   }

   public void setTextureId(int textureId) {
      this.textureId = textureId;
   }
}
