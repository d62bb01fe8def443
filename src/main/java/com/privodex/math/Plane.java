package com.privodex.math;

/**
 * The plane a*x + b*y + c*z + d = 0, normal (a, b, c) pointing to the positive side.
 */
public class Plane
{
	public float a;
	public float b;
	public float c;
	public float d;

	public Plane()
	{
	}

	public Plane(final float a, final float b, final float c, final float d)
	{
		set(a, b, c, d);
	}

	/**
	 * Stores the plane scaled to a unit normal.
	 */
	public void set(final float a, final float b, final float c, final float d)
	{
		float len = (float) Math.sqrt(a * a + b * b + c * c);
		if (len == 0.0F) {
			len = 1.0F;
		}
		this.a = a / len;
		this.b = b / len;
		this.c = c / len;
		this.d = d / len;
	}
}
