/*
 * Root of the wallpaper's scene graph. It holds a task scene, added first, and a wallpaper layer,
 * plus two HUD buttons that open the console and the settings screen. Scene size comes from the
 * host and is refreshed on viewport changes, the root is kept centred at minus half that size, and
 * toScreenX and toScreenY map scene coordinates to viewport pixels. Each cull pass schedules the
 * next redraw, every 50 in preview and after frameDelay otherwise.
 */
package com.privodex.livewallpaper.aquarium;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.privodex.gl2.Geometry;
import com.privodex.livewallpaper.activity.ConsoleActivity;
import com.privodex.livewallpaper.memorycleaner.R;
import com.privodex.livewallpaper.scene.SceneController;
import com.privodex.livewallpaper.scene.WallpaperLayer;
import com.privodex.livewallpaper.memory.animation.TaskScene;
import com.privodex.math.Dim2f;
import com.lannonia.texture.AppContext;
import com.lannonia.texture.GLRenderContext;
import com.lannonia.texture.SceneContext;
import com.lannonia.texture.Texture;
import com.lannonia.texture.ViewportListener;
import com.lannonia.texture.geometry.GeometryFactory;
import com.lannonia.texture.geometry.UniformBinding;
import com.privodex.gl2.support.RenderableFactory;
import com.app.scene.GLView;
import com.app.scene.RootView;
import com.privodex.layout.gravity.GravityLayoutParams;

import java.util.List;

public class LauncherScene extends RootView implements ViewportListener {
	/**
	 * Repaint delay used by onBeforeCull outside preview. setWallpaperLayerShown(true) sets 500 and
	 * setWallpaperLayerShown(false) sets 50.
	 */
	private int frameDelay = 50 * 10;

	private GLView switchActivityButton;
	private GLView settingsButton;
	private TaskScene taskScene;
	private WallpaperLayer layer;

	/**
	 * Display size in pixels with the status bar height removed; static and overwritten by each
	 * new scene.
	 */
	public static int screenWidth;
	public static int screenHeight;

	private final AquariumRenderer renderer;
	private final SceneContext host;


	/**
	 * Scene size in host units, refreshed by onViewportSizeChanged; the halves below are kept in
	 * step and used for centring and coordinate mapping.
	 */
	private float width;


	private float height;


	private float halfWidth;


	private float halfHeight;

	/**
	 * Casts the HUD root to SceneController so it knows this scene. The wallpaper layer starts
	 * hidden in preview.
	 */
	public LauncherScene(AquariumRenderer renderer,
			SceneContext host) {
		((SceneController) getHudRoot()).setScene(this);
		this.renderer = renderer;
		this.host = host;

		Dim2f dim2f = host.getSize();
		width = dim2f.getWidth();
		height = dim2f.getHeight();
		halfWidth = width * 0.5f;
		halfHeight = height * 0.5f;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) host.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// For example, 1920 display pixels minus a 72-pixel status bar gives a screenHeight of
		// 1848.
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels
				- AppActions.getStatusBarHeight(host.getContext());



		// This must come first: it creates taskScene, which loadTasks below needs, and it adds
		// it ahead of the wallpaper layer.
		initSceneLayers();

		layer = new WallpaperLayer(width, height, this);
		layer.setLayoutParams(new GravityLayoutParams(-2, -2));
		layer.setAlpha(1.0f);
		if (renderer.getEngine().isPreview()) {
			layer.hide();
		}
		addToScene(layer);
		taskScene.loadTasks();
	}

	private void initSceneLayers() {
		taskScene = new TaskScene(this);
		GravityLayoutParams layoutParams = new GravityLayoutParams(-1, -1);
		taskScene.setLayoutParams(layoutParams);
		addToScene(taskScene);
		// When the wallpaper mask is enabled the task scene starts hidden.
		if (AquariumPrefs.isEnableWallpaperMask(AppContext.getContext())) {
			taskScene.hide();
		}
	}


	@Override
	protected void onBeforeCull() {
		// Preview always repaints every 50; otherwise the delay chosen by setWallpaperLayerShown
		// applies.
		if (renderer.getEngine().isPreview())
			scheduleRedraw(50);
		else {
			scheduleRedraw(frameDelay);
		}
		super.onBeforeCull();
	}


	/**
	 * Recentres on every viewport change, e.g. a size of 2 x 3.2 moves the root to (-1, -1.6, 0),
	 * then requests a new layout.
	 */
	@Override
	public void onViewportSizeChanged(int left, int top, int right, int bottom) {
		Dim2f dim2f = host.getSize();
		width = dim2f.getWidth();
		height = dim2f.getHeight();
		halfWidth = width * 0.5f;
		halfHeight = height * 0.5f;
		System.out.println("GLLauncherScene onViewPortSizeChanged  halfX="
				+ halfWidth + "halfY=" + halfHeight);
		setPosition(-halfWidth, -halfHeight, 0.0f);
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Both buttons share one 0.4 x 0.4 plane geometry and differ in texture, corner and margins;
	 * their starting visibility comes from the control-panel preference.
	 */
	public void createHudButtons() {
		GravityLayoutParams gravityLayoutParams = new GravityLayoutParams(-2,
				-2);
		gravityLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		gravityLayoutParams.rightMargin = 300;
		gravityLayoutParams.topMargin = 700;
		Geometry _Geometry = GeometryFactory.createPlaneXY(0.4f, 0.4f, 0.0f, false);
		UniformBinding t = RenderableFactory.create(new Texture(R.drawable.icon_settings,host.getContext().getPackageName()), _Geometry, GLRenderContext.getDefault());
		settingsButton = new GLView(t);
		settingsButton.setLayoutParams(gravityLayoutParams);
		settingsButton.setClickListener(new PreferenceClickListener(this));
		addToHud(settingsButton);

		gravityLayoutParams = new GravityLayoutParams(-2, -2);
		gravityLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		gravityLayoutParams.leftMargin = 200;
		gravityLayoutParams.topMargin = 600;
		t = RenderableFactory.create(new Texture(R.drawable.icon_switch_activity,host.getContext().getPackageName()), _Geometry, GLRenderContext.getDefault());
		switchActivityButton = new GLView(t);
		switchActivityButton.setLayoutParams(gravityLayoutParams);
		switchActivityButton
				.setClickListener(new ConsoleClickListener(this));
		addToHud(switchActivityButton);
		setHudButtonsVisibility(AquariumPrefs
				.isShowControlPanel(host.getContext()) ? VISIBLE
				: GONE);
	}

	/**
	 * Passes the package of the top running task as "from_package"; FLAG_ACTIVITY_NEW_TASK lets
	 * the activity start from a context that is not an activity.
	 */
	public void openConsole() {
		
		ActivityManager mActivityManager = renderer.getMemoryCleaner().getActivityManager();
        List<RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
        String curClsName = tasks.get(0).topActivity.getPackageName();
		Intent intent2 = new Intent(host.getContext(), ConsoleActivity.class);
		intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent2.putExtra("from_package", curClsName);
		host.getContext().startActivity(intent2);
	}

	public void openSettings() {
		Intent intent = new Intent(host.getContext(), MyPreferenceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		host.getContext().startActivity(intent);
	}

	/**
	 * Called on resume: reloads tasks, then asks the cleaner to rescan.
	 */
	public void refresh() {
		taskScene.loadTasks();
		renderer.getMemoryCleaner().rescan();
	}

	public void onPause() {
	}

	public float getSceneWidth() {
		return width;
	}

	public float getSceneHeight() {
		return height;
	}

	public float getHalfWidth() {
		return halfWidth;
	}

	public float getHalfHeight() {
		return halfHeight;
	}

	public TaskScene getTaskScene() {
		return taskScene;
	}

	public SceneContext getHost() {
		return host;
	}

	public AquariumRenderer getRenderer() {
		return renderer;
	}

	public WallpaperLayer getLayer() {
		return layer;
	}

	/**
	 * Showing the layer also clears its mask alpha to 0.
	 */
	public void setWallpaperLayerShown(boolean shown) {
		if (shown) {
			frameDelay = 50 * 10;
			layer.show();
			layer.setMaskAlpha(0.0f);
			return;
		}
		frameDelay = 50;
		layer.hide();
	}

	/**
	 * Linear map from scene x to pixels: with width 2, halfWidth 1 and a 1080-pixel viewport, x =
	 * 0 gives 540 and x = -1 gives 0.
	 */
	public int toScreenX(float x) {
		return (int) (host.getViewport().getPixelWidth() * ((x + this.halfWidth) / this.width));
	}

	/**
	 * Same map for y with no flip, so y = -halfHeight maps to pixel 0.
	 */
	public int toScreenY(float y) {
		return (int) (host.getViewport().getPixelHeight() * ((y + this.halfHeight) / this.height));
	}

	public void setHudButtonsVisibility(int visibility) {
		// The buttons are null until createHudButtons has run, so calls made before that change
		// nothing.
		if (switchActivityButton != null)
			switchActivityButton.setVisibility(visibility);
		if (settingsButton != null)
			settingsButton.setVisibility(visibility);
	}
}
