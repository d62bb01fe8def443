package com.privodex.math;

/**
 * The six clip planes (left, right, bottom, top, near, far) of a projection-view matrix, normals
 * pointing inwards.
 */
public class Frustum
{
	private final Plane[] planes = new Plane[6];

	public Frustum()
	{
		for (int i = 0; i < 6; i++) {
			planes[i] = new Plane();
		}
	}

	/**
	 * Extracts the planes from a column-major projection-view matrix.
	 */
	public void set(final Matrix4f projectionView)
	{
		final float[] m = projectionView.getArray();
		for (int i = 0; i < 6; i++) {
			final int row = i / 2;
			final float sign = (i % 2 == 0) ? 1.0F : -1.0F;
			planes[i].set(m[3] + sign * m[row],
					m[7] + sign * m[4 + row],
					m[11] + sign * m[8 + row],
					m[15] + sign * m[12 + row]);
		}
	}
}
