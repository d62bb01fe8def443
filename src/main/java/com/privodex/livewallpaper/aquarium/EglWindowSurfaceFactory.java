package com.privodex.livewallpaper.aquarium;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class EglWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {

	@Override
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window) {
		// Never returns null: retries every 10 ms, ignoring exceptions and interrupts, so the
		// calling thread blocks until creation succeeds.
		EGLSurface result = null;
		// 一直重试,直到窗口表面创建成功
		while (result == null) {
			try {
				// 创建窗口表面
				result = egl.eglCreateWindowSurface(display, config, window, null);
				if (result != null) {
					break;
				}
			} catch (Throwable t) {
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		return result;
	}

	@Override
	public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
