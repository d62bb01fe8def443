/*
 * Wraps a mesh that lives in native code and is reached only through the int handle returned by
 * native_create. Every public method forwards that handle plus its arguments to a matching static
 * native function, so vertex data, colours, texture coordinates and indices are all kept on the
 * native side. bindGL passes a shader program's four attribute handles, and draw issues the draw
 * call. Bounds can be filled on demand or cached once per instance, and finalize releases the
 * native object.
 */
package com.privodex.gl2;

import com.privodex.math.BoundingBox;
import com.privodex.math.Vector3f;
import com.lannonia.texture.ShaderProgram;

public class Geometry
{
	private BoundingBox mBounds;
	/**
	 * Handle returned by native_create in either constructor and passed as the first argument to
	 * every native call.
	 */
	private int native_object;

	public Geometry(final int mode, final int vertexCount)
	{
		native_object = native_create(mode, vertexCount);
	}

	public Geometry(final int mode, final boolean indexed,
			final int components, final int vertexCount, final int indexCount)
	{
		native_object = native_create(mode, indexed, components, vertexCount,
				indexCount);
	}

	private static native int native_create(final int mode, final int vertexCount);

	private static native int native_create(final int mode,
			final boolean indexed, final int components, final int vertexCount,
			final int indexCount);

	private native static void native_bindGL(final int native_object,
			final int pointerPosition, final int pointerNormal,
			final int pointerTexture, final int pointerColor);

	public void bindGL(final ShaderProgram program)
	{
		// Reads the position, normal, texture coordinate and colour handles straight from the
		// program's public fields.
		native_bindGL(native_object, program.positionHandle,
				program.normalHandle, program.texCoordHandle,
				program.colorHandle);
	}

	private native static void native_draw(final int native_object);

	public void draw()
	{
		native_draw(native_object);
	}

	private static native void finalizer(final int native_object);

	@Override
	protected void finalize()
	{
		// The class has no other method that frees the native object, so its memory is held until
		// the garbage collector finalizes this instance.
		finalizer(native_object);
	}

	public BoundingBox getCachedBounds()
	{
		// Bounds are computed only on the first call, and nothing resets mBounds. Later
		// setCoordinate calls are not reflected in the returned box, and callers that change the
		// box also change the cached copy.
		if (mBounds == null)
		{
			mBounds = new BoundingBox();
			native_computeBounds(native_object, mBounds);
		}
		return mBounds;
	}

	private native static void native_computeBounds(final int native_object,
			final BoundingBox bounds);

	public void computeBounds(final BoundingBox bounds)
	{
		// Fills the caller's box on every call without touching the cache, so it is the way to get
		// bounds after vertices change.
		native_computeBounds(native_object, bounds);
	}

	public void getCoordinate(final int index, final Vector3f coordinate)
	{
		// Writes into the caller's vector instead of allocating one, so a single vector can be
		// reused across many lookups.
		native_getCoordinate(native_object, index, coordinate);
	}

	private native static void native_getCoordinate(final int native_object,
			final int index, final Vector3f coordinate);

	public int getVertexCount()
	{
		return native_getVertexCount(native_object);
	}

	private native static int native_getVertexCount(final int native_object);

	public void makeInterleaved()
	{
		native_makeInterleaved(native_object);
	}

	private native static void native_makeInterleaved(final int native_object);

	public void setColor(final int index, final float r, final float g,
			final float b, final float a)
	{
		native_setColor(native_object, index, r, g, b, a);
	}

	public void setColorAlpha(final int index, final float a)
	{
		native_setColorAlpha(native_object, index, a);
	}

	private native static void native_setColor(final int native_object,
			final int index, final float r, final float g, final float b,
			final float a);

	private native static void native_setColorAlpha(final int native_object,
			final int index, final float a);

	public void setCoordinate(final int index, final float x, final float y,
			final float z)
	{
		native_setCoordinate(native_object, index, x, y, z);
	}

	public void setCoordinate(final int index, final Vector3f coordinate)
	{
		native_setCoordinate(native_object, index, coordinate);
	}

	public void setCoordinateY(final int index, final float y)
	{
		native_setCoordinateY(native_object, index, y);
	}

	private native static void native_setCoordinate(final int native_object,
			final int index, final float x, final float y, final float z);

	private native static void native_setCoordinate(final int native_object,
			final int index, final Vector3f coordinate);

	private native static void native_setCoordinateY(final int native_object,
			final int index, final float y);

	public void setTextureCoordinate(final int index, final float s,
			final float t)
	{
		native_setTextureCoordinate(native_object, index, s, t);
	}

	private native static void native_setTextureCoordinate(
			final int native_object, final int index, final float s,
			final float t);

	public void setIndex(final short[] index)
	{
		// Indices travel as Java shorts, so each one is a signed 16-bit value.
		native_setIndex(native_object, index);
	}

	private native static void native_setIndex(final int native_object,
			final short[] index);
}
