package com.privodex.livewallpaper.aquarium;

import android.app.Application;

public class MyApplication extends Application{

	private static float density;
	/**
	 * Set in onCreate, so it is null until the application has been created.
	 */
	public static String packageName;

	@Override
	public void onCreate() {
		super.onCreate();

		packageName = getPackageName();
		density = getResources().getDisplayMetrics().density;
		System.out.println("density="+density);
	}
}
