package com.privodex.livewallpaper.aquarium;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * GL wallpaper engine. setRenderer starts a GLRenderThread for the renderer; the surface,
 * visibility and destroy callbacks are handed to that thread. The handler runs on the thread that
 * created the engine.
 */
public class AquariumEngineBase extends WallpaperService.Engine {

	private final Handler handler = new Handler();

	private GLRenderThread renderThread;

	public AquariumEngineBase(WallpaperService service) {
		service.super();
	}

	public void setRenderer(WallpaperRenderer renderer) {
		// 16-bit colour with a 16-bit depth buffer, and an OpenGL ES 2.0 context.
		renderThread = new GLRenderThread(renderer, new Rgb565ConfigChooser(true),
				new EglContextFactory(), new EglWindowSurfaceFactory(), null);
		renderThread.start();
	}

	public void setRenderMode(int renderMode) {
		renderThread.setRenderMode(renderMode);
	}

	public void requestRender() {
		renderThread.requestRender();
	}

	public void onPause() {
		renderThread.requestPause();
	}

	public void onResume() {
		renderThread.requestResume();
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			onResume();
		} else {
			onPause();
		}
		super.onVisibilityChanged(visible);
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
		renderThread.setSurface(holder);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		renderThread.onWindowResize(width, height);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		// Returns once the render thread has let go of the surface.
		renderThread.releaseSurface();
		super.onSurfaceDestroyed(holder);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		renderThread.requestExitAndWait();
	}
}
