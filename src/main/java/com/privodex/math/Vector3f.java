package com.privodex.math;

/**
 * A point or direction in scene units.
 */
public class Vector3f
{
	public float x;
	public float y;
	public float z;

	public Vector3f()
	{
	}

	public Vector3f(final float x, final float y, final float z)
	{
		set(x, y, z);
	}

	public void set(final float x, final float y, final float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public float getZ()
	{
		return z;
	}

	/**
	 * Moves this vector by the given deltas.
	 */
	public void offset(final float dx, final float dy, final float dz)
	{
		x += dx;
		y += dy;
		z += dz;
	}
}
