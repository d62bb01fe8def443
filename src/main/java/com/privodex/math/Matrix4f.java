package com.privodex.math;

/**
 * A 4x4 matrix stored column-major, as OpenGL expects it: element (row, col) is at
 * index col * 4 + row, and the translation is at 12, 13, 14.
 */
public class Matrix4f
{
	private final float[] m = new float[16];
	private final float[] tmp = new float[16];

	public Matrix4f()
	{
		setIdentity();
	}

	/**
	 * The backing column-major array.
	 */
	public float[] getArray()
	{
		return m;
	}

	public void setIdentity()
	{
		for (int i = 0; i < 16; i++) {
			m[i] = 0.0F;
		}
		m[0] = 1.0F;
		m[5] = 1.0F;
		m[10] = 1.0F;
		m[15] = 1.0F;
	}

	public void set(final Matrix4f other)
	{
		System.arraycopy(other.m, 0, m, 0, 16);
	}

	/**
	 * this = a * b. Either argument may be this matrix.
	 */
	public void multiply(final Matrix4f a, final Matrix4f b)
	{
		multiply(tmp, a.m, b.m);
		System.arraycopy(tmp, 0, m, 0, 16);
	}

	/**
	 * this = this * a: a is applied to a point first, then this.
	 */
	public void multiplyA(final Matrix4f a)
	{
		multiply(this, a);
	}

	private static void multiply(final float[] out, final float[] a, final float[] b)
	{
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				float sum = 0.0F;
				for (int k = 0; k < 4; k++) {
					sum += a[k * 4 + row] * b[col * 4 + k];
				}
				out[col * 4 + row] = sum;
			}
		}
	}

	/**
	 * Sets the translation column and leaves the rest as it is.
	 */
	public void setTranslate(final float x, final float y, final float z)
	{
		m[12] = x;
		m[13] = y;
		m[14] = z;
	}

	public float getTranslateZ()
	{
		return m[14];
	}

	/**
	 * Builds translate * pivot * rotZ * rotY * rotX * scale * -pivot: the point is scaled and
	 * rotated (angles in radians) about the pivot, then translated.
	 */
	public void performTransform(final float pivotX, final float pivotY,
			final float pivotZ, final float rotationX, final float rotationY,
			final float rotationZ, final float translateX, final float translateY,
			final float translateZ, final float scaleX, final float scaleY,
			final float scaleZ)
	{
		final float cx = (float) Math.cos(rotationX);
		final float sx = (float) Math.sin(rotationX);
		final float cy = (float) Math.cos(rotationY);
		final float sy = (float) Math.sin(rotationY);
		final float cz = (float) Math.cos(rotationZ);
		final float sz = (float) Math.sin(rotationZ);

		m[0] = cz * cy * scaleX;
		m[1] = sz * cy * scaleX;
		m[2] = -sy * scaleX;
		m[3] = 0.0F;

		m[4] = (cz * sy * sx - sz * cx) * scaleY;
		m[5] = (sz * sy * sx + cz * cx) * scaleY;
		m[6] = cy * sx * scaleY;
		m[7] = 0.0F;

		m[8] = (cz * sy * cx + sz * sx) * scaleZ;
		m[9] = (sz * sy * cx - cz * sx) * scaleZ;
		m[10] = cy * cx * scaleZ;
		m[11] = 0.0F;

		m[12] = translateX + pivotX - (m[0] * pivotX + m[4] * pivotY + m[8] * pivotZ);
		m[13] = translateY + pivotY - (m[1] * pivotX + m[5] * pivotY + m[9] * pivotZ);
		m[14] = translateZ + pivotZ - (m[2] * pivotX + m[6] * pivotY + m[10] * pivotZ);
		m[15] = 1.0F;
	}
}
