/*
 * Owns the EGL objects of one render thread. Calls go start, createSurface, then swap once per
 * frame, destroySurface, and finish last. createSurface and destroySurface may repeat as the
 * window comes and goes, while the config and context stay.
 */
package com.privodex.livewallpaper.aquarium;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * EGL display, config, context and window surface of one render thread. start keeps an existing
 * context, so a pause that only drops the surface keeps the textures.
 */
class EglHelper {

	private final GLSurfaceView.EGLConfigChooser configChooser;
	private final GLSurfaceView.EGLContextFactory contextFactory;
	private final GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;

	private EGL10 egl;
	private EGLDisplay eglDisplay;
	EGLConfig eglConfig;
	private EGLContext eglContext;
	private EGLSurface eglSurface;

	EglHelper(GLSurfaceView.EGLConfigChooser configChooser,
			GLSurfaceView.EGLContextFactory contextFactory,
			GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory,
			GLSurfaceView.GLWrapper glWrapper) {
		this.configChooser = configChooser;
		this.contextFactory = contextFactory;
		this.surfaceFactory = surfaceFactory;
	}

	public void start() {
		if (egl == null) {
			egl = (EGL10) EGLContext.getEGL();
		}
		if (eglDisplay == null) {
			eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			// The major and minor version EGL writes back go into a throwaway array.
			egl.eglInitialize(eglDisplay, new int[2]);
		}
		if (eglConfig == null) {
			eglConfig = configChooser.chooseConfig(egl, eglDisplay);
		}
		if (eglContext == null) {
			eglContext = contextFactory.createContext(egl, eglDisplay, eglConfig);
		}
		// After start no surface is held, so createSurface must come before swap.
		eglSurface = null;
	}

	public GL createSurface(SurfaceHolder holder) {
		// A surface left from before is unbound and destroyed first.
		destroySurface();
		eglSurface = surfaceFactory.createWindowSurface(egl, eglDisplay, eglConfig, holder);
		// Binds the context and surface to the calling thread, so the returned GL and swap must be
		// used from that thread.
		egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
		return eglContext.getGL();
	}

	public boolean swap() {
		return egl.eglSwapBuffers(eglDisplay, eglSurface);
	}

	public void destroySurface() {
		// The check makes a second call, or one made before any createSurface, do nothing.
		if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
			// Unbinds first so the surface is no longer current when it is destroyed.
			egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			surfaceFactory.destroySurface(egl, eglDisplay, eglSurface);
			eglSurface = null;
		}
	}

	public void finish() {
		// The context is destroyed before the display it belongs to is terminated, and nulling
		// both lets a later start build them anew. The surface is left to destroySurface.
		if (eglContext != null) {
			contextFactory.destroyContext(egl, eglDisplay, eglContext);
			eglContext = null;
		}
		if (eglDisplay != null) {
			egl.eglTerminate(eglDisplay);
			eglDisplay = null;
		}
	}
}
