package com.lannonia.texture;

import android.content.Context;
import android.content.res.Resources;

/**
 * The application context for code that has none at hand. MyApplication.onCreate sets it, so it
 * is null until the application has been created.
 */
public class AppContext {

   private static Context context;

   public static void setContext(Context value) {
      context = value;
   }

   public static Context getContext() {
      return context;
   }

   public static Resources getResources() {
      return context.getResources();
   }
}
