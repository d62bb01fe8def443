package com.lannonia.texture;

import java.util.ArrayList;

/**
 * Holds a texture's states, one for each pass (camera) it is drawn in; a null pass is a pass too.
 */
public class TextureParams {

   private final ArrayList states;

   /**
    * @param units the number of passes expected
    */
   public TextureParams(int units) {
      states = new ArrayList(units);
   }

   /**
    * Returns the state for the pass, made by the factory on the first call for that pass.
    */
   public TextureState obtain(Camera pass, StateFactory factory) {
      for (int i = 0; i < states.size(); i++) {
         TextureState state = (TextureState) states.get(i);
         if (state.pass == pass) {
            return state;
         }
      }
      TextureState state = factory.create(pass, this, 0);
      states.add(state);
      return state;
   }
}
