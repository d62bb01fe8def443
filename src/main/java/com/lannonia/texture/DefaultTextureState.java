/*
 * A TextureState that also keeps the factory that built it; the other arguments go to the
 * superclass.
 */
package com.lannonia.texture;

class DefaultTextureState extends TextureState {
   final DefaultStateFactory factory;

   DefaultTextureState(DefaultStateFactory factory, Camera pass, TextureParams textureManagerState, int textureUnit) {
     super(pass, textureManagerState, textureUnit);
     this.factory = factory;
  }
}
