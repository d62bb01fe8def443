/*
 * Picks an EGL config by exact colour sizes and minimum depth and stencil sizes. chooseConfig
 * walks the candidate array in order and returns the first config that passes both checks, or null
 * if none does. For example, with 5/6/5/0 colour and a depth of 16, a 565 config with 24 depth
 * bits matches, while an 8888 config with 24 depth bits fails the exact colour check.
 */
package com.privodex.livewallpaper.aquarium;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class ComponentSizeChooser extends BaseConfigChooser {

	public ComponentSizeChooser(int redBits, int greenBits, int blueBits,
			int alphaBits, int depthBits, int stencilBits) {
		super(new int[] { EGL10.EGL_RED_SIZE, redBits, EGL10.EGL_GREEN_SIZE,
				greenBits, EGL10.EGL_BLUE_SIZE, blueBits, EGL10.EGL_ALPHA_SIZE,
				alphaBits, EGL10.EGL_DEPTH_SIZE, depthBits,
				EGL10.EGL_STENCIL_SIZE, stencilBits, EGL10.EGL_NONE });
		this.redBits = redBits;
		this.greenBits = greenBits;
		this.blueBits = blueBits;
		this.alphaBits = alphaBits;
		this.depthBits = depthBits;
		this.stencilBits = stencilBits;
	}

	/**
	 * One-slot output buffer reused by every attribute query, so no array is allocated per config.
	 */
	private int[] configValue = new int[1];
	protected int redBits;
	protected int greenBits;
	protected int blueBits;
	protected int alphaBits;
	protected int depthBits;
	protected int stencilBits;

	/**
	 * A failed query yields defaultValue; with the 0 used throughout, a config whose depth cannot
	 * be read counts as having 0 depth bits.
	 */
	private int getAttrib(EGL10 egl,
			EGLDisplay display, EGLConfig config,
			int attribute, int defaultValue) {
		if (egl.eglGetConfigAttrib(display,
				config, attribute, this.configValue)) {
			return this.configValue[0];
		}
		return defaultValue;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl,
			EGLDisplay display, EGLConfig[] configs) {
		int n = configs.length;
		for (int j = 0; j < n; j++) {
			EGLConfig config = configs[j];
			int d = getAttrib(egl, display,
					config, EGL10.EGL_DEPTH_SIZE, 0);
			int s = getAttrib(egl, display,
					config, EGL10.EGL_STENCIL_SIZE, 0);
			// Depth and stencil only need to reach the requested sizes, but colour and alpha must
			// match exactly, so larger colour buffers are rejected.
			if ((d >= this.depthBits) && (s >= this.stencilBits)) {
				int r = getAttrib(egl, display,
						config, EGL10.EGL_RED_SIZE, 0);
				int g = getAttrib(egl, display,
						config, EGL10.EGL_GREEN_SIZE, 0);
				int b = getAttrib(egl, display,
						config, EGL10.EGL_BLUE_SIZE, 0);
				int a = getAttrib(egl, display,
						config, EGL10.EGL_ALPHA_SIZE, 0);
				if ((r == this.redBits) && (g == this.greenBits) && (b == this.blueBits)
						&& (a == this.alphaBits)) {
					return config;
				}
			}
		}
		return null;
	}

}
