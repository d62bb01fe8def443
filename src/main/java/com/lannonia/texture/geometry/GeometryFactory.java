package com.lannonia.texture.geometry;

import android.opengl.GLES20;
import android.util.Log;

import com.privodex.gl2.Geometry;
import com.lannonia.texture.GeometryTranslator;

import java.util.HashMap;

public class GeometryFactory {
   /**
    * Each thread gets its own map, so geometry built on one GL thread is never handed to another.
    */
   static ThreadLocal cache = new GeometryCache();

   private static float epsilon = 0.02f;

   /**
    * Builds a textured quad lying in the XZ plane at height sy, with its vertex arrays interleaved.
    * 
    * @param sx the extent along x
    * @param sz the extent along z
    * @param sy the y coordinate of the plane
    * @param centered true to center the quad on the origin, false to put its corner there
    * @return the new geometry
    */

   public static Geometry createPlaneXZ(float sx, float sz, float sy, boolean centered) {
      float x = sx * 0.5f;
      float z = sz * 0.5f;
      // Vertex order is top-left, top-right, bottom-left, bottom-right, matching the texture
      // coordinates below.
      Geometry mesh = new Geometry(GLES20.GL_TRIANGLE_STRIP, 4);
      mesh.setCoordinate(0, -x, sy, z);
      mesh.setCoordinate(1, x, sy, z);
      mesh.setCoordinate(2, -x, sy, -z);
      mesh.setCoordinate(3, x, sy, -z);

      mesh.setTextureCoordinate(0, 0f, 0f); // top left;
      mesh.setTextureCoordinate(1, 1f, 0f); // top right;
      mesh.setTextureCoordinate(2, 0f, 1f); // bottom left;
      mesh.setTextureCoordinate(3, 1f, 1f); // bottom right

      // For example, sx=2 and sz=4 span -1..1 and -2..2. The offset (1, 0, 2) moves them to 0..2
      // and 0..4.
      if(! centered) {
         // move it up to LOWER left corner = based on new origin
         GeometryTranslator.offsetGeometry(mesh, x, 0, z);
      }

      mesh.makeInterleaved();
      return mesh;
   }
   
   public static Geometry createPlaneXY(float sx, float sy, float sz, boolean centered) {
      float x = sx * 0.5f;
      float y = sy * 0.5f;
      Geometry mesh = new Geometry(GLES20.GL_TRIANGLE_STRIP, 4);
      mesh.setCoordinate(0, -x, y, sz);
      mesh.setCoordinate(1, x, y, sz);
      mesh.setCoordinate(2, -x, -y, sz);
      mesh.setCoordinate(3, x, -y, sz);

      mesh.setTextureCoordinate(0, 0f, 0f); // top left;
      mesh.setTextureCoordinate(1, 1f, 0f); // top right;
      mesh.setTextureCoordinate(2, 0f, 1f); // bottom left;
      mesh.setTextureCoordinate(3, 1f, 1f); // bottom right

      // For example, sx=2 and sy=4 span -1..1 and -2..2. The offset (1, 2, 0) moves them to 0..2
      // and 0..4.
      if(! centered) {
         // move it up to LOWER left corner = based on new origin
         GeometryTranslator.offsetGeometry(mesh, x, y, 0);
      }

      mesh.makeInterleaved();
      return mesh;
   }
   
   /**
    * Keys are compared by value, so a ShapeKey whose public fields change after it is stored is no
    * longer found.
    */
   public static Geometry getOrCreate(GeometryKey key) {
      HashMap map = (HashMap) cache.get();
      Geometry g = (Geometry) map.get(key);
      if (g == null) {
         if (key instanceof ShapeKey) {
            g = create((ShapeKey) key);
         }

         // A null result is stored too but, being null, is rebuilt on every call.
         map.put(key, g);
      }
      return g;
   }
   
   /**
    * Builds a new geometry for the key, leaving the cache alone, so the caller may change it in
    * place.
    */
   public static Geometry create(ShapeKey shapeKey) {
      Geometry g = null;
      // shape types 2 and 3 build nothing, 4 is an XZ plane, any other an XY plane
      switch (shapeKey.shapeType) {
      case 2:
         break;
      case 3:
         break;
      case 4:
         g =createPlaneXZ(shapeKey.width, shapeKey.height, shapeKey.depth, shapeKey.centered);
         break;
      default:
         g = createPlaneXY(shapeKey.width, shapeKey.height, shapeKey.depth, shapeKey.centered);
         break;
      }
      return g;
   }

   /**
    * Sets the eight corners of an axis-aligned box, creating an indexed line geometry when none is given.
    */
   public static Geometry setAabbBox(Geometry geom, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
    
  
      if (geom == null) { 
         geom = new Geometry(
               GLES20.GL_LINES, true, 3,
               8, 24);
         
         // The 24 indices form 12 line segments: the minY square 0-3, the maxY square 4-7, and
         // four verticals joining them.
         geom.setIndex(new short[] {  0, 1, 1, 2, 2, 3, 3, 0, 0,
               4, 4, 5, 5, 1, 5, 6, 6, 2, 6, 7, 7, 3, 4, 7 });

      }
  
      // A supplied geometry with fewer than 8 vertices is logged and returned unchanged.
      if (geom.getVertexCount() < 8 ) { 
         Log.e("GeometryUtils", "setAABBBox , but the geometry's vertexCount < 8 ");
      } else {
         geom.setCoordinate(0, minX, minY, minZ);
         geom.setCoordinate(1, minX, minY, maxZ);
         geom.setCoordinate(2, maxX, minY, maxZ);
         geom.setCoordinate(3, maxX, minY, minZ);
  
         geom.setCoordinate(4, minX, maxY, minZ);
         geom.setCoordinate(5, minX, maxY, maxZ);
         geom.setCoordinate(6, maxX, maxY, maxZ);
         geom.setCoordinate(7, maxX, maxY, minZ);
      }

      return geom;
   }

   /**
    * Clears only the calling thread's map.
    */
   public static final void clearCache() {
      ((HashMap) cache.get()).clear();
   }
}
