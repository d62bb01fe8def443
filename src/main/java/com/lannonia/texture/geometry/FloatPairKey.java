/*
 * A map key made of two floats. Equality and hash both use raw float bits, so NaN equals NaN while
 * 0.0f and -0.0f differ, which keeps equals and hashCode consistent.
 */
package com.lannonia.texture.geometry;

public class FloatPairKey implements GeometryKey {
   public float x;
   public float y;

   /* @see java.lang.Object#equals(java.lang.Object) */
   @Override
   public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      FloatPairKey other = (FloatPairKey) obj;
      if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x)) return false;
      if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y)) return false;
      return true;
   }

   /* @see java.lang.Object#hashCode() */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + Float.floatToIntBits(x);
      result = prime * result + Float.floatToIntBits(y);
      return result;
   }
}
