/*
 * Builds each TextureState as a DefaultTextureState tied back to this factory.
 */
package com.lannonia.texture;

class DefaultStateFactory implements StateFactory {
   
      @Override
      public TextureState create(Camera pass, TextureParams state, int textureUnit) {
         return new DefaultTextureState(this, pass, state, textureUnit);
      }
}
