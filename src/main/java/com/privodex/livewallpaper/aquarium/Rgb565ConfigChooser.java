/*
 * Chooses an exact RGB565 config with no alpha, optionally with at least 16 depth bits.
 */
package com.privodex.livewallpaper.aquarium;

public class Rgb565ConfigChooser extends ComponentSizeChooser{
	public Rgb565ConfigChooser(boolean withDepth) {
	    super(5, 6, 5, 0, withDepth ? 16 : 0, 0);
	  }
}
