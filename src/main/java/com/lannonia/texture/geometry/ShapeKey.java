/*
 * A value key describing a shape: its type, three extents, a centering flag and extra float and
 * int slots. Two keys are equal only when every field matches, with floats compared by raw bits.
 * hashCode folds the same fields, so equal keys hash alike. Only shapeType is final; changing any
 * other public field changes the key's hash.
 */
package com.lannonia.texture.geometry;

public class ShapeKey implements GeometryKey {
   public float width;
   public float height;
   public float depth;
   public boolean centered;

   public float extraX;
   public float extraY;
   public float extraZ;
   public float extraW;

   public int extraIntA;
   public int extraIntB;
   public final int shapeType;

   public ShapeKey(int shapeType, float width, float height, float depth, boolean centered) {
      this.shapeType = shapeType;
      this.width = width;
      this.height = height;
      this.depth = depth;
      this.centered = centered;
   }

   /* @see java.lang.Object#equals(java.lang.Object) */
   @Override
   public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      ShapeKey other = (ShapeKey) obj;
      
      if(centered != other.centered) return false;
      // Floats are compared through floatToIntBits, so NaN matches NaN and 0.0f differs from
      // -0.0f, the same view of the bits that hashCode uses.
      if (Float.floatToIntBits(extraY) != Float.floatToIntBits(other.extraY)) return false;      
      if (Float.floatToIntBits(extraZ) != Float.floatToIntBits(other.extraZ)) return false;
      if (Float.floatToIntBits(extraW) != Float.floatToIntBits(other.extraW)) return false;
      if (Float.floatToIntBits(height) != Float.floatToIntBits(other.height)) return false;
      if (Float.floatToIntBits(extraX) != Float.floatToIntBits(other.extraX)) return false;
      if (extraIntA != other.extraIntA) return false;
      if (extraIntB != other.extraIntB) return false;
      if (shapeType != other.shapeType) return false;
      if (Float.floatToIntBits(width) != Float.floatToIntBits(other.width)) return false;
      return Float.floatToIntBits(depth) == Float.floatToIntBits(other.depth);
   }

   /* @see java.lang.Object#hashCode() */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      int centeredVal = 0;
      // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
      if(centered) centeredVal=1231;
      else centeredVal=1237;
      // Each step multiplies by 31 and adds the next field; for a centered key the first step
      // gives 31*1+1231 = 1262.
      result = prime * result + centeredVal;
      result = prime * result + Float.floatToIntBits(extraY);
      result = prime * result + Float.floatToIntBits(extraZ);
      result = prime * result + Float.floatToIntBits(extraW);
      result = prime * result + Float.floatToIntBits(height);
      result = prime * result + Float.floatToIntBits(extraX);
      result = prime * result + extraIntA;
      result = prime * result + extraIntB;
      result = prime * result + shapeType;
      result = prime * result + Float.floatToIntBits(width);
      result = prime * result + Float.floatToIntBits(depth);
      return result;
   }
}
