package com.lannonia.texture;

import android.opengl.GLES20;

import com.app.gl.SceneDrawer;
import com.app.render.RenderQueue;
import com.app.scene.FrustumCuller;
import com.app.scene.RootView;

import java.util.ArrayList;

/**
 * Draws a frame: runs the started animations, culls the host's root into the scene queue and the
 * HUD queue, and draws the scene and then the HUD over it. It must run on the GL thread.
 */
public class RenderLoop {

   private final SceneContext scene;
   private final Camera camera;
   private final FrustumCuller culler = new FrustumCuller();
   private final RenderQueue sceneQueue = new RenderQueue();
   private final RenderQueue hudQueue = new RenderQueue();
   private final GlStateCache glState = new GlStateCache();
   private final SceneDrawer drawer;
   private final ArrayList animations = new ArrayList();

   /** Running time in nanoseconds; time while paused is left out. */
   private long time;
   /** System.nanoTime of the last frame, -1 when the next frame is the first after a pause. */
   private long lastFrame = -1;
   private float delta;

   RenderLoop(SceneContext scene, Camera camera) {
      this.scene = scene;
      this.camera = camera;
      this.drawer = new SceneDrawer(camera, glState);
   }

   /**
    * Callers pass 0 for both arguments: the loop times its frames by its own clock, which stands
    * still while paused.
    */
   public void drawFrame(long frameTime, long frameElapsed) {
      long now = System.nanoTime();
      long elapsed = lastFrame == -1 ? 0L : now - lastFrame;
      lastFrame = now;
      time += elapsed;
      delta = elapsed / 1000000000.0F;

      if (runAnimations(time, elapsed)) {
         scene.host.requestRedraw();
      }

      // A clip left on by the last frame would limit the clears below to it.
      if (glState.scissorRect != null) {
         GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
         glState.scissorRect = null;
      }
      Viewport viewport = scene.getViewport();
      GLES20.glViewport(0, 0, viewport.getPixelWidth(), viewport.getPixelHeight());
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

      RootView root = scene.host.getRoot();
      if (root == null) {
         return;
      }
      culler.cull(camera, sceneQueue, hudQueue, root);
      drawer.drawOpaque(sceneQueue);
      // The HUD is drawn over the whole scene.
      GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
      drawer.drawTransparent(hudQueue);
   }

   /**
    * Seconds between the last two frames.
    */
   public float getDelta() {
      return delta;
   }

   /**
    * Updates every active animation and drops the ones no longer active. Returns true while some
    * are left, so that more frames are asked for.
    */
   private boolean runAnimations(long time, long elapsed) {
      Object[] current;
      synchronized (animations) {
         current = animations.toArray();
      }
      for (int i = 0; i < current.length; i++) {
         Playable animation = (Playable) current[i];
         if (animation.isActive()) {
            animation.update(time, elapsed);
         }
      }
      synchronized (animations) {
         for (int i = animations.size() - 1; i >= 0; i--) {
            if (!((Playable) animations.get(i)).isActive()) {
               animations.remove(i);
            }
         }
         return !animations.isEmpty();
      }
   }

   void addAnimation(Playable animation) {
      synchronized (animations) {
         if (!animations.contains(animation)) {
            animations.add(animation);
         }
      }
   }

   void clearAnimations() {
      synchronized (animations) {
         animations.clear();
      }
   }

   /**
    * Forgets the cached GL state: a new surface may come with a new GL context.
    */
   void resetGlState() {
      glState.currentProgram = -1;
      glState.currentTexture = null;
      glState.blendEnabled = false;
      glState.depthTestEnabled = false;
      glState.scissorRect = null;
   }

   void pause() {
      lastFrame = -1;
   }
}
