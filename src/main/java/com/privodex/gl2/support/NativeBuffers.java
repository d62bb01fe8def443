/*
 * Allocates NIO buffers in the platform's native byte order, so native code reads the values as
 * they were written; direct buffers are used because useDirect is never changed here.
 */
package com.privodex.gl2.support;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public final class NativeBuffers
{
	private static boolean useDirect = true;

	public static ByteBuffer allocateBytes(final int size)
	{
		return useDirect ? ByteBuffer.allocateDirect(size).order(
				ByteOrder.nativeOrder()) : ByteBuffer.allocate(size).order(
				ByteOrder.nativeOrder());
	}

	public static IntBuffer allocateIntBuffer(final int numInts)
	{
		// Each int takes four bytes, so 10 ints reserve 40 bytes before the view is taken.
		return allocateBytes(numInts << 2).asIntBuffer();
	}
}
