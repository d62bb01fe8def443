package com.lannonia.texture;

/**
 * Makes the per-pass texture state that TextureParams.obtain hands out.
 */
public interface StateFactory {

   TextureState create(Camera pass, TextureParams state, int textureUnit);
}
