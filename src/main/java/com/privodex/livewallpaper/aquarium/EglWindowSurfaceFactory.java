package com.privodex.livewallpaper.aquarium;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class EglWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {

	@Override
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window) {
		// Retries every 10 ms while creation returns null. An invalid window throws on every try,
		// so an exception or an interrupt ends the retries with EGL_NO_SURFACE, and the render
		// thread goes on to see the surface gone or its exit asked.
		EGLSurface result = null;
		while (result == null) {
			try {
				// 创建窗口表面
				result = egl.eglCreateWindowSurface(display, config, window, null);
				if (result != null) {
					break;
				}
			} catch (Throwable t) {
				return EGL10.EGL_NO_SURFACE;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return EGL10.EGL_NO_SURFACE;
			}
		}
		return result;
	}

	@Override
	public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
