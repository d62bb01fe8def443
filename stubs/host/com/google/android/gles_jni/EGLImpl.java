/*
 * Test-time stand-in for the device's EGL: com.google.android.gles_jni.EGLImpl, the class that
 * javax.microedition.khronos.egl.EGLContext.getEGL() builds. The real one loads native code that
 * the host lacks (its static init throws UnsatisfiedLinkError), and Robolectric loads
 * javax.microedition.khronos outside its sandbox, where no shadow reaches. This class, ahead of
 * android-all on the test class path, answers the EGL calls with plain success: one display, one
 * config having exactly the attributes that were asked for, contexts (EGLContextImpl, the
 * stand-in beside this one) and window surfaces for any native window.
 */
package com.google.android.gles_jni;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {

	static class Config extends EGLConfig {
		final Map<Integer, Integer> attributes = new HashMap<Integer, Integer>();

		Config(int[] spec) {
			// Keeps only the requested attribute pairs, so eglGetConfigAttrib reads 0 for any
			// attribute not asked for. A real driver's config reports its own value for every
			// attribute.
			for (int i = 0; spec != null && i + 1 < spec.length && spec[i] != EGL_NONE; i += 2) {
				attributes.put(spec[i], spec[i + 1]);
			}
		}
	}

	private final AtomicLong handles = new AtomicLong();
	private final EGLDisplay display = new EGLDisplayImpl(handles.incrementAndGet());
	private EGLContext currentContext = EGL_NO_CONTEXT;
	private EGLDisplay currentDisplay = EGL_NO_DISPLAY;
	private EGLSurface currentDraw = EGL_NO_SURFACE;
	private EGLSurface currentRead = EGL_NO_SURFACE;

	public EGLImpl() {
	}

	@Override
	public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs,
			int config_size, int[] num_config) {
		if (configs != null && config_size > 0) {
			configs[0] = new Config(attrib_list);
		}
		// Always reports one config, even when configs is null. Real EGL reports the number of
		// configs that match.
		num_config[0] = 1;
		return true;
	}

	@Override
	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap) {
		return true;
	}

	@Override
	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config,
			EGLContext share_context, int[] attrib_list) {
		return new EGLContextImpl(handles.incrementAndGet());
	}

	@Override
	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config,
			int[] attrib_list) {
		return new EGLSurfaceImpl(handles.incrementAndGet());
	}

	@Override
	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config,
			Object native_pixmap, int[] attrib_list) {
		return new EGLSurfaceImpl(handles.incrementAndGet());
	}

	@Override
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config,
			Object native_window, int[] attrib_list) {
		return new EGLSurfaceImpl(handles.incrementAndGet());
	}

	@Override
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return true;
	}

	@Override
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	@Override
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute,
			int[] value) {
		Integer v = ((Config) config).attributes.get(attribute);
		value[0] = v != null ? v : 0;
		return true;
	}

	@Override
	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size,
			int[] num_config) {
		return eglChooseConfig(display, null, configs, config_size, num_config);
	}

	@Override
	public synchronized EGLContext eglGetCurrentContext() {
		return currentContext;
	}

	@Override
	public synchronized EGLDisplay eglGetCurrentDisplay() {
		return currentDisplay;
	}

	@Override
	public synchronized EGLSurface eglGetCurrentSurface(int readdraw) {
		return readdraw == EGL_READ ? currentRead : currentDraw;
	}

	@Override
	public EGLDisplay eglGetDisplay(Object native_display) {
		return display;
	}

	@Override
	public int eglGetError() {
		return EGL_SUCCESS;
	}

	@Override
	public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
		if (major_minor != null && major_minor.length >= 2) {
			// Reports version 1.4 whatever the device supports.
			major_minor[0] = 1;
			major_minor[1] = 4;
		}
		return true;
	}

	@Override
	public synchronized boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw,
			EGLSurface read, EGLContext context) {
		currentDisplay = context == EGL_NO_CONTEXT ? EGL_NO_DISPLAY : display;
		currentDraw = draw;
		currentRead = read;
		currentContext = context;
		return true;
	}

	@Override
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute,
			int[] value) {
		value[0] = 0;
		return true;
	}

	@Override
	public String eglQueryString(EGLDisplay display, int name) {
		return "";
	}

	@Override
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute,
			int[] value) {
		// Every surface attribute reads 0, including width and height, unlike real EGL, which
		// reports the surface's actual values.
		value[0] = 0;
		return true;
	}

	@Override
	public boolean eglReleaseThread() {
		return true;
	}

	@Override
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	@Override
	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	@Override
	public boolean eglWaitGL() {
		return true;
	}

	@Override
	public boolean eglWaitNative(int engine, Object bindTarget) {
		return true;
	}
}
