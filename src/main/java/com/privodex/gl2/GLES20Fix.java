package com.privodex.gl2;

import android.opengl.GLES20;

import com.privodex.math.Matrix4f;

/**
 * GLES20 calls taking the engine's own types.
 */
public class GLES20Fix
{
	/**
	 * Uploads the matrix to a mat4 uniform of the current program. The matrix is already
	 * column-major, so it is not transposed.
	 */
	public static void glUniformMatrix4f(final int location, final Matrix4f matrix)
	{
		GLES20.glUniformMatrix4fv(location, 1, false, matrix.getArray(), 0);
	}
}
