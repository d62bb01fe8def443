package com.privodex.layout.gravity;

public class MeasureSpecs
{
	/**
	 * Keeps three decimals and truncates toward zero, so 1.2345f becomes 1234 and -0.0009f becomes
	 * 0.
	 */
	public static int toFixed(final float v)
	{
		return (int) (v * 1000);
	}

	public static float toFloat(final int v)
	{
		return v * 0.001f;
	}

	// The upper two bits hold the mode
	public static int modeOf(final int m)
	{
		return m & 0xC0000000;
	}

	// The lower thirty bits hold the size
	public static int sizeOf(final int m)
	{
		return m & 0x3FFFFFFF;
	}

	/**
	 * Plain addition. It is used to attach a mode to a size, which holds only while the size stays
	 * below 2^30.
	 */
	public static int add(final int a, final int b)
	{
		return a + b;
	}
}
