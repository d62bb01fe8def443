package com.lannonia.texture;

import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.app.scene.HostHandler;
import com.app.scene.SceneHost;
import com.privodex.math.Dim2f;
import com.privodex.math.PickRay;

/**
 * What a scene needs around it: the handler its views post to, the scene and surface sizes, the
 * camera and its pick ray, the render loop, the texture cache and the touch settings. The scene is
 * sceneWidth units wide and as high as the surface's aspect makes it. The handler runs on the main
 * looper, where the views' taps start activities and show toasts.
 */
public abstract class SceneContext {

   /** HostHandler's message that asks the host for a redraw. */
   public static final int MSG_REDRAW = 2;

   private final Context context;
   private final float sceneWidth;
   private final Dim2f size = new Dim2f(0.0F, 0.0F);
   private final Viewport viewport = new Viewport();
   private final Camera camera = new Camera();
   private final TextureManager textureCache = new TextureManager();
   private final RenderLoop renderLoop;
   private final int touchSlop;
   private final int doubleTapSlop;
   private Size screen;
   SceneHost host;
   private HostHandler handler;

   /**
    * Until setSurfaceSize is called the sizes follow the display.
    */
   public SceneContext(Context context, float sceneWidth) {
      this.context = context;
      this.sceneWidth = sceneWidth;
      this.renderLoop = new RenderLoop(this, camera);
      textureCache.setContext(context);
      ViewConfiguration configuration = ViewConfiguration.get(context);
      touchSlop = configuration.getScaledTouchSlop();
      doubleTapSlop = configuration.getScaledDoubleTapSlop();
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      setSurfaceSize(metrics.widthPixels, metrics.heightPixels);
   }

   public void setHost(SceneHost host) {
      this.host = host;
      this.handler = new HostHandler(host, Looper.getMainLooper());
   }

   public HostHandler getHandler() {
      return handler;
   }

   public Context getContext() {
      return context;
   }

   /**
    * The scene's size in units.
    */
   public Dim2f getSize() {
      return size;
   }

   public Viewport getViewport() {
      return viewport;
   }

   /**
    * The surface's size in pixels.
    */
   public Size getScreen() {
      return screen;
   }

   public RenderLoop getRenderLoop() {
      return renderLoop;
   }

   public TextureManager getTextureCache() {
      return textureCache;
   }

   public PickRay getPickRay() {
      return camera.getPickRay();
   }

   /**
    * In pixels, as are the events' coordinates.
    */
   public int getTouchSlop() {
      return touchSlop;
   }

   public int getDoubleTapSlop() {
      return doubleTapSlop;
   }

   /**
    * Aims the pick ray through the event's point, before the event is dispatched to the views.
    */
   public void onTouchEvent(MotionEvent event) {
      camera.setPickRay(event.getX(), event.getY(), viewport.getPixelWidth(), viewport.getPixelHeight());
   }

   /**
    * Plays one of AudioManager's sound effects, for example 0 for a key click.
    */
   public abstract void playSoundEffect(int effect);

   /**
    * The render loop updates the animation from the next frame on, until it is no longer active.
    */
   public void startAnimation(Playable animation) {
      renderLoop.addAnimation(animation);
      host.requestRedraw();
   }

   /**
    * Resizes the scene to the surface: sceneWidth units across, the height by the aspect. Viewport
    * listeners are told when the size changed. The render loop's GL state cache starts afresh.
    */
   public void setSurfaceSize(int width, int height) {
      renderLoop.resetGlState();
      size.set(sceneWidth, sceneWidth * height / width);
      camera.setSize(size.getWidth(), size.getHeight());
      screen = new Size(width, height);
      viewport.setSize(width, height);
   }

   /**
    * Stops the clock and the pending redraw while the wallpaper is hidden.
    */
   public void pause() {
      renderLoop.pause();
      handler.removeMessages(MSG_REDRAW);
   }

   /**
    * Asks for a redraw, which starts the frames again.
    */
   public void resume() {
      handler.sendEmptyMessage(MSG_REDRAW);
   }

   /**
    * Drops pending messages, animations, listeners and textures. The context is not used after this.
    */
   public void release() {
      handler.removeCallbacksAndMessages(null);
      renderLoop.clearAnimations();
      viewport.clearListeners();
      textureCache.releaseAll();
   }
}
