package com.privodex.livewallpaper.aquarium;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Asks EGL for the configs matching the spec, then lets the subclass pick one of them.
 */
abstract class BaseConfigChooser implements GLSurfaceView.EGLConfigChooser {

	protected int[] configSpec;

	public BaseConfigChooser(int[] configSpec) {
		// EglContextFactory asks for OpenGL ES 2.0, so only configs that render it qualify:
		// EGL_RENDERABLE_TYPE with EGL_OPENGL_ES2_BIT goes in before the closing EGL_NONE.
		int len = configSpec.length;
		this.configSpec = new int[len + 2];
		System.arraycopy(configSpec, 0, this.configSpec, 0, len - 1);
		this.configSpec[len - 1] = EGL10.EGL_RENDERABLE_TYPE;
		this.configSpec[len] = EGL14.EGL_OPENGL_ES2_BIT;
		this.configSpec[len + 1] = EGL10.EGL_NONE;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] numConfig = new int[1];
		egl.eglChooseConfig(display, configSpec, null, 0, numConfig);
		EGLConfig[] configs = new EGLConfig[numConfig[0]];
		egl.eglChooseConfig(display, configSpec, configs, configs.length, numConfig);
		return chooseConfig(egl, display, configs);
	}

	public abstract EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
}
