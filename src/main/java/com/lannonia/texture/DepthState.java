package com.lannonia.texture;

/**
 * Whether a shape is depth tested, and with which comparison.
 */
public class DepthState {

   /**
    * Depth test on, passing equal depths too so that shapes in one plane draw in queue order.
    */
   public static final DepthState DEFAULT = new DepthState(true, DepthFunc.LESS_OR_EQUAL);

   private final boolean enabled;
   private final DepthFunc function;

   private DepthState(boolean enabled, DepthFunc function) {
      this.enabled = enabled;
      this.function = function;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public DepthFunc getFunction() {
      return function;
   }
}
