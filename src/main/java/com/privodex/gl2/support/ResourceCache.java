/*
 * Holds a static, untyped map created when the class loads; clear empties it.
 */
package com.privodex.gl2.support;

import java.util.HashMap;

public class ResourceCache
{
	private static HashMap cache;

	static
	{
		cache = new HashMap();
	}

	public static void clear()
	{
		cache.clear();
	}
}
