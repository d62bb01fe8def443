/*
 * Connects a GL render thread to the wallpaper's scene graph. The first sized surface reaching
 * onSurfaceChanged builds the scene once through initScene, and each onDrawFrame then runs one
 * pass of the host's render loop. Frames, touch dispatch, tasks run between beginDispatch and
 * endDispatch, and host teardown all take the one fair renderLock, so none of them overlaps
 * another. Shared-preference changes are routed to the wallpaper layer, the sound settings or the
 * HUD buttons, and release undoes the setup step by step.
 */
package com.privodex.livewallpaper.aquarium;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.MotionEvent;

import com.privodex.livewallpaper.receiver.CleanerActionReceiver;
import com.privodex.math.Dim2f;
import com.lannonia.texture.SceneContext;
import com.app.scene.GLView;
import com.app.scene.RootView;
import com.app.scene.SceneView;
import com.app.scene.SizeSpec;

import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AquariumRenderer implements SharedPreferences.OnSharedPreferenceChangeListener, WallpaperRenderer{

	/**
	 * Created with no Looper argument, so post queues tasks on the looper of the thread that
	 * constructs this renderer, not on the GL thread.
	 */
	private Handler handler = new Handler();
	
	private IconCache iconCache;
	private com.privodex.livewallpaper.cleaner.MemoryCleaner cleaner;
	private CleanerActionReceiver receiver;
	
	private Context context;

	private SceneView sceneView;

	private SceneContext host;

	private SizeSpec sizeSpec;

	/**
	 * Fair mode hands the lock out in arrival order, so a touch waiting on a continuously drawing
	 * GL thread gets its turn after the current frame.
	 */
	private ReentrantLock renderLock = new ReentrantLock(true);

	private LauncherScene launcherScene;
	
	private SharedPreferences preferences;
	
	/**
	 * Size of the last surface passed to onSurfaceChanged; static, so it is shared by every
	 * renderer instance.
	 */
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Becomes true after the first onSurfaceChanged, so initScene runs at most once per renderer.
	 */
	private boolean initialized;
	
	private AquariumEngineBase engine;
	
	/**
	 * Uses the application context and resets the update-my-fish preference each time a renderer
	 * is constructed.
	 */
	public AquariumRenderer(AquariumService service, AquariumEngineBase engine){
		this.engine = engine;
		this.context = service.getApplicationContext();
		this.host = new AquariumSceneContext(context);
		host.setHost(this);
		this.iconCache = new IconCache(context);
		this.cleaner = new com.privodex.livewallpaper.cleaner.MemoryCleaner(
				this, iconCache);
		AquariumPrefs.resetUpdateMyFish(context);
	}
	
	private void applySettings() {
		AquariumPrefs.loadSettings(this.context);
		AquariumPrefs.applySoundSettings(this.context);
	}

	@Override
	public RootView getRoot() {
		// sceneView exists only after attachRoot, so this returns null before initScene and after
		// release.
		return sceneView !=null ? sceneView.getRoot() : null;
	}
	
	/**
	 * Scroll offsets that arrive before initScene, or after release, are dropped.
	 */
	public void setOffsets(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset) {
		if (this.launcherScene != null)
			this.launcherScene.getLayer().setOffsets(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
	}

	public void resize(int newWidth, int newHeight) {
	}

	/**
	 * The SceneView is built once on the host handler's looper and reused; later calls only swap
	 * the root and pass the current sizeSpec.
	 */
	public void attachRoot(RootView rootView) {
		
		if (this.sceneView == null) {
			sceneView = new SceneView(host.getHandler()
					.getLooper(), host, this);
		}
		sceneView.attachRoot(rootView, this.sizeSpec);
	}
	
	/**
	 * Always returns true, so the event counts as consumed even before a scene exists; the host
	 * sees it first, then the scene under the lock so it cannot run mid-frame.
	 */
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (launcherScene == null)
			return true;
		this.host.onTouchEvent(motionEvent);
		renderLock.lock();
		try {
			this.launcherScene.dispatchTouchEvent(motionEvent);
		} finally {
			renderLock.unlock();
		}
		return true;
	}

	@Override
	public boolean post(Runnable task) {
		return handler.post(task);
	}

	@Override
	public SceneContext getScene() {
		return host;
	}

	@Override
	public void beginDispatch() {
		renderLock.lock();
	}

	@Override
	public void endDispatch() {
		renderLock.unlock();
	}

	@Override
	public void requestRedraw() {
		engine.requestRender();
	}
	
	/**
	 * Stops the cleaner's automatic scans before pausing the host; resume restarts them and
	 * reloads the task list.
	 */
	public void pause(){
		cleaner.disableAutoScan();
		host.pause();
		if (launcherScene != null)
			launcherScene.onPause();
	}
	
	public void resume() {
		cleaner.resumeAutoScan();
		host.resume();
		if (launcherScene != null)
			launcherScene.refresh();
	}
	
	/**
	 * Runs on the GL thread from the first onSurfaceChanged. The scene is shifted by half its size
	 * to centre it, e.g. a host size of 4 x 6 gives position (-2, -3, 0).
	 */
	public void initScene() {
		Dim2f screenSize = host.getSize();
		float width = screenSize.getWidth();
		float height = screenSize.getHeight();

		// Order matters: sizeSpec must be set before attachRoot, which passes it to SceneView.
		launcherScene = new LauncherScene(this, host);

		// The receiver is registered here only, so release must handle the case where it was never
		// created.
		receiver = new CleanerActionReceiver(launcherScene);
		IntentFilter filter = new IntentFilter("com.privodex.lwp.memorycleaner.ACTION_OP");
		context.registerReceiver(receiver, filter);
		
		host.getViewport().addListener(launcherScene);

		launcherScene.setPosition(-width * 0.5f, -height * 0.5f, 0);

		sizeSpec = SizeSpec.ofFloats(screenSize.getWidth(), screenSize.getHeight(), 1f);
		launcherScene.createHudButtons();

		this.attachRoot(launcherScene);

		applySettings();
		
		// Registered last, so preference callbacks never reach a renderer whose scene is not built
		// yet.
		preferences = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		preferences.registerOnSharedPreferenceChangeListener(this);
	}
	
	public com.privodex.livewallpaper.cleaner.MemoryCleaner getMemoryCleaner(){
		return cleaner;
	}
	
	public void release() {
		// Order of teardown: stop the cleaner and preference callbacks first so nothing new
		// reaches the scene while it is dismantled.
		System.out.println("Engine.release..");
		cleaner.stop();
		if (preferences != null)
			preferences.unregisterOnSharedPreferenceChangeListener(this);
		// Under renderLock, so a frame never sees host cleared between its check and its use.
		renderLock.lock();
		try {
			if (host != null){
				host.release();
				host = null;
			}
		} finally {
			renderLock.unlock();
		}
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		if (iconCache != null) {
			iconCache.clearCache();
		}
		if (launcherScene != null) {
			launcherScene.removeAllChildren();
			launcherScene =null;
		}
		sceneView = null;
	}

	public Context getContext() {
		return context;
	}
	
	@Override
	public AquariumEngineBase getEngine() {
		return engine;
	}

	/**
	 * After release clears host, frames still take the lock but draw nothing.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		renderLock.lock();
		try {
			if (host != null) {
				host.getRenderLoop().drawFrame(0L, 0L);
			}
		} finally {
			renderLock.unlock();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Each key is compared with its literal name; keys whose branch is empty, or that match no
		// branch, change nothing.
		if ("mask_alpha".equals(key)) {
			if (launcherScene != null) {
				final float alpha = AquariumPrefs.getMaskAlpha(context);
				launcherScene.getLayer().setMaskAlpha(alpha);
			}
		}
		
		else if ("wallpaper_path".equals(key)) {
			if (launcherScene != null) {
				launcherScene.getLayer().applyState();
			}
		} 
		
		else if ("enable_wallpaper_mask".equals(key)) {
			if (launcherScene != null) {
				boolean enable = AquariumPrefs.isEnableWallpaperMask(context);
				launcherScene.getLayer().setMaskEnabled(enable);
			}
		}
		
		else if ("background".equals(key)) {
		}
		
		else if ("sounds_on".equals(key)) {
			AquariumPrefs.applySoundSettings(context);
		}
		
		else if ("update_my_fish".equals(key)) {
		}
		
		else if ("enable_free_food".equals(key)) {
		}
		
		else if ("show_control_panel".equals(key)) {
			// Maps the stored boolean to VISIBLE or GONE for both HUD buttons.
			launcherScene
					.setHudButtonsVisibility(AquariumPrefs
							.isShowControlPanel(context) ? GLView.VISIBLE
							: GLView.GONE);
		}
		
		else if ("enable_scroll_wallpaper".equals(key)) {
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Once host is cleared by release, later surface changes are ignored.
		if (host != null) {
			host.setSurfaceSize(width, height);
			if (!initialized) {
				initScene();
				initialized = true;
			}
			screenWidth = width;
			screenHeight = height;
			Dim2f dim2f = host.getSize();
			// Rebuilt on every size change from the host's current size and pushed into the
			// existing SceneView.
			sizeSpec = SizeSpec.ofFloats(dim2f.getWidth(), dim2f.getHeight(), 0f);
			sceneView.setSizeSpec(sizeSpec);
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

}
