package com.privodex.livewallpaper.aquarium;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class EglContextFactory implements GLSurfaceView.EGLContextFactory {

	/**
	 * EGL_CONTEXT_CLIENT_VERSION attribute name from the EGL standard.
	 */
	private int clientVersion = 0x3098;

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
		// Key/value pairs ended by EGL_NONE, requesting an OpenGL ES 2.0 context that shares
		// nothing with other contexts.
		int[] attrib_list = { clientVersion, 2, EGL10.EGL_NONE };
		return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}
}
