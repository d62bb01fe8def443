/*
 * Keeps the box as six floats that transform and combine rewrite in place and intersectPickRay
 * reads, so a box held by two callers changes for both. A new box is all zeros, a single point at
 * the origin.
 */
package com.privodex.math;

/**
 * An axis-aligned box given by its lower and upper corners.
 */
public class BoundingBox
{
	private float minX;
	private float minY;
	private float minZ;
	private float maxX;
	private float maxY;
	private float maxZ;

	public void set(final BoundingBox other)
	{
		minX = other.minX;
		minY = other.minY;
		minZ = other.minZ;
		maxX = other.maxX;
		maxY = other.maxY;
		maxZ = other.maxZ;
	}

	public void setLower(final float x, final float y, final float z)
	{
		minX = x;
		minY = y;
		minZ = z;
	}

	public void setUpper(final float x, final float y, final float z)
	{
		maxX = x;
		maxY = y;
		maxZ = z;
	}

	/**
	 * Writes x, y, z of the lower corner into out[0..2].
	 */
	public void getLower(final float[] out)
	{
		out[0] = minX;
		out[1] = minY;
		out[2] = minZ;
	}

	public void getUpper(final float[] out)
	{
		out[0] = maxX;
		out[1] = maxY;
		out[2] = maxZ;
	}

	public float getSpanX()
	{
		return maxX - minX;
	}

	public float getSpanY()
	{
		return maxY - minY;
	}

	public float getSpanZ()
	{
		return maxZ - minZ;
	}

	/**
	 * Replaces this box by the axis-aligned box around its 8 corners under the matrix.
	 */
	public void transform(final Matrix4f matrix)
	{
		final float[] m = matrix.getArray();
		float loX = Float.POSITIVE_INFINITY;
		float loY = Float.POSITIVE_INFINITY;
		float loZ = Float.POSITIVE_INFINITY;
		float hiX = Float.NEGATIVE_INFINITY;
		float hiY = Float.NEGATIVE_INFINITY;
		float hiZ = Float.NEGATIVE_INFINITY;
		// Bits 0, 1 and 2 of i pick min or max on x, y and z, so the loop visits all 8 corners; i
		// = 5 gives (maxX, minY, maxZ).
		for (int i = 0; i < 8; i++) {
			final float x = (i & 1) == 0 ? minX : maxX;
			final float y = (i & 2) == 0 ? minY : maxY;
			final float z = (i & 4) == 0 ? minZ : maxZ;
			// The column-major bottom row gives w for the perspective divide, and a zero w is
			// taken as 1 so nothing divides by zero.
			float w = m[3] * x + m[7] * y + m[11] * z + m[15];
			if (w == 0.0F) {
				w = 1.0F;
			}
			final float tx = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w;
			final float ty = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w;
			final float tz = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w;
			loX = Math.min(loX, tx);
			loY = Math.min(loY, ty);
			loZ = Math.min(loZ, tz);
			hiX = Math.max(hiX, tx);
			hiY = Math.max(hiY, ty);
			hiZ = Math.max(hiZ, tz);
		}
		setLower(loX, loY, loZ);
		setUpper(hiX, hiY, hiZ);
	}

	/**
	 * Grows this box to enclose the other one too.
	 */
	public void combine(final BoundingBox other)
	{
		// A box still all zeros pulls the result out to include the origin.
		minX = Math.min(minX, other.minX);
		minY = Math.min(minY, other.minY);
		minZ = Math.min(minZ, other.minZ);
		maxX = Math.max(maxX, other.maxX);
		maxY = Math.max(maxY, other.maxY);
		maxZ = Math.max(maxZ, other.maxZ);
	}

	/**
	 * Slab test: true when the ray meets the box at or ahead of its origin.
	 */
	public boolean intersectPickRay(final PickRay ray)
	{
		final Vector3f o = ray.getOrigin();
		final Vector3f d = ray.getDirection();
		// tNear starting at 0 drops hits behind the origin, and an origin inside the box returns
		// true.
		float tNear = 0.0F;
		float tFar = Float.POSITIVE_INFINITY;
		for (int axis = 0; axis < 3; axis++) {
			final float origin = axis == 0 ? o.x : axis == 1 ? o.y : o.z;
			final float dir = axis == 0 ? d.x : axis == 1 ? d.y : d.z;
			final float lo = axis == 0 ? minX : axis == 1 ? minY : minZ;
			final float hi = axis == 0 ? maxX : axis == 1 ? maxY : maxZ;
			// A ray parallel to this axis hits only if its origin lies between the two faces.
			if (dir == 0.0F) {
				if (origin < lo || origin > hi) {
					return false;
				}
			} else {
				// With origin 0, direction 2 and faces 1 and 3, t1 = 0.5 and t2 = 1.5; a negative
				// direction yields them reversed, hence the swap.
				float t1 = (lo - origin) / dir;
				float t2 = (hi - origin) / dir;
				if (t1 > t2) {
					final float t = t1;
					t1 = t2;
					t2 = t;
				}
				if (t1 > tNear) {
					tNear = t1;
				}
				if (t2 < tFar) {
					tFar = t2;
				}
				if (tNear > tFar) {
					return false;
				}
			}
		}
		return true;
	}
}
