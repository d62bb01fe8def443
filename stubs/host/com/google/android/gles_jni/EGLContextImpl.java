/*
 * Test-time stand-in for the device's com.google.android.gles_jni.EGLContextImpl. The real one
 * builds a GLImpl, whose static init loads native code that the host lacks, and
 * javax.microedition.khronos.egl.EGL10 makes one for EGL_NO_CONTEXT as soon as EGL is used.
 * This one, ahead of android-all on the test class path, hands out a GL10 that answers every
 * call with 0, false or null (GL drawing itself goes through GLES20, which Robolectric answers).
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {

	private final GL glContext = (GL) Proxy.newProxyInstance(EGLContextImpl.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				case "toString":
					return "GL10 stand-in";
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) {
					return false;
				} else if (type == int.class) {
					return 0;
				} else if (type == float.class) {
					return 0f;
				} else if (type == long.class) {
					return 0L;
				}
				return null;
			});

	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		return glContext;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		return mEGLContext == ((EGLContextImpl) o).mEGLContext;
	}

	@Override
	public int hashCode() {
		return 31 * 17 + (int) (mEGLContext ^ (mEGLContext >>> 32));
	}
}
