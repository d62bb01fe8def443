/*
 * Layout parameters for GravityLayout, which add a gravity field whose default of -1 GravityLayout
 * reads as bottom-left.
 */
package com.privodex.layout.gravity;

import com.app.scene.SizeSpec;

public class GravityLayoutParams extends SizeSpec
{
	public int gravity = -1;

	public GravityLayoutParams(final int width, final int height)
	{
		super(width, height);
	}
	
	public GravityLayoutParams(final int w, final int h, final int d){
		super(w,h,d);
	}

	public GravityLayoutParams(final SizeSpec source)
	{
		super(source);
	}
}
