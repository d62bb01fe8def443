/*
 * A mutable width and height; the constructor stores both through set, so they are always assigned
 * together.
 */
package com.privodex.math;

/**
 * A width and height in scene units.
 */
public class Dim2f
{
	private float width;
	private float height;

	public Dim2f(final float width, final float height)
	{
		set(width, height);
	}

	public void set(final float width, final float height)
	{
		this.width = width;
		this.height = height;
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}
}
