/*
 * At process start, hands the application context to the texture library's AppContext and records
 * the package name and screen density in static fields.
 */
package com.privodex.livewallpaper.aquarium;

import android.app.Application;

import com.lannonia.texture.AppContext;

public class MyApplication extends Application{

	private static float density;
	public static String packageName;

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.setContext(getApplicationContext());

		packageName = getPackageName();
		density = getResources().getDisplayMetrics().density;
		System.out.println("density="+density);
	}
}
