package com.lannonia.texture;

import java.util.ArrayList;

/**
 * The GL viewport: the whole surface, in pixels. Listeners hear of every change of size.
 */
public class Viewport {

   private int pixelWidth;
   private int pixelHeight;
   private final ArrayList listeners = new ArrayList();

   public void addListener(ViewportListener listener) {
      synchronized (listeners) {
         listeners.add(listener);
      }
   }

   public int getPixelWidth() {
      return pixelWidth;
   }

   public int getPixelHeight() {
      return pixelHeight;
   }

   /**
    * Listeners are called only when the size really changed, on the caller's thread.
    */
   void setSize(int width, int height) {
      if (width == pixelWidth && height == pixelHeight)
         return;
      pixelWidth = width;
      pixelHeight = height;
      Object[] copy;
      synchronized (listeners) {
         copy = listeners.toArray();
      }
      for (int i = 0; i < copy.length; i++) {
         ((ViewportListener) copy[i]).onViewportSizeChanged(0, 0, width, height);
      }
   }

   void clearListeners() {
      synchronized (listeners) {
         listeners.clear();
      }
   }
}
