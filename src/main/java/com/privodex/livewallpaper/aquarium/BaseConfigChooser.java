package com.privodex.livewallpaper.aquarium;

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
		this.configSpec[len] = 4;
		this.configSpec[len + 1] = EGL10.EGL_NONE;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] numConfig = new int[1];
		if (!egl.eglChooseConfig(display, configSpec, null, 0, numConfig)) {
			throw new IllegalArgumentException("eglChooseConfig failed");
		}
		int numConfigs = numConfig[0];
		if (numConfigs <= 0) {
			throw new IllegalArgumentException("No configs match configSpec");
		}
		EGLConfig[] configs = new EGLConfig[numConfigs];
		if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs, numConfig)) {
			throw new IllegalArgumentException("eglChooseConfig#2 failed");
		}
		EGLConfig config = chooseConfig(egl, display, configs);
		if (config == null) {
			throw new IllegalArgumentException("No config chosen");
		}
		return config;
	}

	public abstract EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
}
