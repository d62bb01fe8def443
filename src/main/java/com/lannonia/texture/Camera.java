package com.lannonia.texture;

import android.opengl.Matrix;

import com.privodex.math.Frustum;
import com.privodex.math.Matrix4f;
import com.privodex.math.PickRay;
import com.privodex.math.Plane;

/**
 * An orthographic camera on the z axis, looking down -z with x to the right and y up. The scene,
 * width x height units centred on the origin, exactly fills the surface, so pixel (0, 0), the top
 * left of the surface, sees the scene point (-width / 2, height / 2). The HUD uses the same
 * extents without the view matrix and its own depth range.
 */
public class Camera {

   private static final float EYE_Z = 10.0F;
   private static final float NEAR = 1.0F;
   private static final float FAR = 20.0F;

   private final Matrix4f projection = new Matrix4f();
   private final Matrix4f view = new Matrix4f();
   private final Matrix4f projectionView = new Matrix4f();
   private final Matrix4f hudProjectionView = new Matrix4f();
   private final Matrix4f inverseProjectionView = new Matrix4f();
   private final Frustum sceneFrustum = new Frustum();
   private final Frustum hudFrustum = new Frustum();
   private final Frame frame = new Frame();
   private final PickRay pickRay = new PickRay();
   private final float[] ndc = new float[4];
   private final float[] nearPoint = new float[4];
   private final float[] farPoint = new float[4];

   /**
    * The camera frame, whose plane SceneDrawer hands to the render queue.
    */
   public static class Frame {
      private final Plane plane = new Plane();

      public Plane getPlane() {
         return plane;
      }
   }

   public Camera() {
      view.setTranslate(0.0F, 0.0F, -EYE_Z);
   }

   /**
    * Fits the projection to a scene of the given size in units.
    */
   public void setSize(float width, float height) {
      float halfWidth = width * 0.5F;
      float halfHeight = height * 0.5F;
      Matrix.orthoM(projection.getArray(), 0, -halfWidth, halfWidth, -halfHeight, halfHeight, NEAR, FAR);
      projectionView.multiply(projection, view);
      Matrix.orthoM(hudProjectionView.getArray(), 0, -halfWidth, halfWidth, -halfHeight, halfHeight, -EYE_Z, EYE_Z);
      Matrix.invertM(inverseProjectionView.getArray(), 0, projectionView.getArray(), 0);
   }

   public Matrix4f getProjectionView() {
      return projectionView;
   }

   /**
    * The HUD's projection-view, used for the transparent queue.
    */
   public Matrix4f getTransparentProjectionView() {
      return hudProjectionView;
   }

   public Matrix4f getViewMatrix() {
      return view;
   }

   public Frame getFrame() {
      return frame;
   }

   public Frustum getSceneFrustum() {
      return sceneFrustum;
   }

   public Frustum getHudFrustum() {
      return hudFrustum;
   }

   public PickRay getPickRay() {
      return pickRay;
   }

   /**
    * Sets the pick ray through surface pixel (x, y), y growing downward: the pixel is unprojected
    * on the near and the far plane through the inverse projection-view, and the ray runs from the
    * near point towards the far one.
    */
   public void setPickRay(float x, float y, int pixelWidth, int pixelHeight) {
      float nx = 2.0F * x / pixelWidth - 1.0F;
      float ny = 1.0F - 2.0F * y / pixelHeight;
      unproject(nx, ny, -1.0F, nearPoint);
      unproject(nx, ny, 1.0F, farPoint);
      float dx = farPoint[0] - nearPoint[0];
      float dy = farPoint[1] - nearPoint[1];
      float dz = farPoint[2] - nearPoint[2];
      float length = Matrix.length(dx, dy, dz);
      pickRay.set(nearPoint[0], nearPoint[1], nearPoint[2], dx / length, dy / length, dz / length);
   }

   private void unproject(float nx, float ny, float nz, float[] out) {
      ndc[0] = nx;
      ndc[1] = ny;
      ndc[2] = nz;
      ndc[3] = 1.0F;
      Matrix.multiplyMV(out, 0, inverseProjectionView.getArray(), 0, ndc, 0);
      out[0] /= out[3];
      out[1] /= out[3];
      out[2] /= out[3];
   }
}
