package com.lannonia.texture;

/**
 * Told when the surface, and so the viewport, changes size. The rectangle is in pixels.
 */
public interface ViewportListener {

   public void onViewportSizeChanged(int left, int top, int right, int bottom);
}
