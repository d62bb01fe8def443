/*
 * Shifts every vertex of a geometry by a fixed delta. Each coordinate is read into one reused
 * vector, offset and written back.
 */
package com.lannonia.texture;

import com.privodex.gl2.Geometry;
import com.privodex.math.Vector3f;

public class GeometryTranslator {
   public static void offsetGeometry(Geometry geometry, float xDelta, float yDelta,
         float zDelta) {
      final int vcount = geometry.getVertexCount();
      final Vector3f vertex = new Vector3f();
      for (int i = 0; i < vcount; i++) {
         geometry.getCoordinate(i, vertex);
         vertex.offset(xDelta, yDelta, zDelta);
         geometry.setCoordinate(i, vertex);
      }
   }
}
