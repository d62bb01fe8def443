package com.privodex.livewallpaper.aquarium;

import android.graphics.Color;

public class ColorParser {

	/**
	 * "#RRGGBB" (or "#AARRGGBB") to r, g, b, a in 0..1.
	 */
	public static float[] parseColor(String color) {
		int c = Color.parseColor(color);
		return new float[] { Color.red(c) / 255.0f, Color.green(c) / 255.0f,
				Color.blue(c) / 255.0f, Color.alpha(c) / 255.0f };
	}
}
