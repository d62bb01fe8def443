package com.privodex.math;

/**
 * A ray in world space, from the eye through the touched point.
 */
public class PickRay
{
	private final Vector3f origin = new Vector3f();
	private final Vector3f direction = new Vector3f(0.0F, 0.0F, -1.0F);

	public void set(final float ox, final float oy, final float oz,
			final float dx, final float dy, final float dz)
	{
		origin.set(ox, oy, oz);
		direction.set(dx, dy, dz);
	}

	public Vector3f getOrigin()
	{
		return origin;
	}

	public Vector3f getDirection()
	{
		return direction;
	}
}
