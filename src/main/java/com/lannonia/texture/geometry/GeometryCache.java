/*
 * Gives each thread its own HashMap, created on that thread's first get.
 */
package com.lannonia.texture.geometry;

import java.util.HashMap;

class GeometryCache extends ThreadLocal {

   protected HashMap createMap() {
      return new HashMap();
   }

   @Override
   protected Object initialValue() {
      return createMap();
   }
}
