package com.privodex.livewallpaper.aquarium;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Starts the system screens for a package from any context (each intent carries NEW_TASK, since
 * callers pass the application context) and reads the status bar height.
 */
public class AppActions {

	/** Opens the store page of the package. */
	public static void openAppPage(Context context, String packageName) {
		start(context, Intent.ACTION_VIEW, "market://details?id=" + packageName);
	}

	/** The system's status_bar_height in pixels, 0 when the system defines none. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Opens the system's details screen of the package. */
	public static void showAppDetails(Context context, String packageName) {
		start(context, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:" + packageName);
	}

	/** Asks the system to uninstall the package. */
	public static void uninstall(Context context, String packageName) {
		start(context, Intent.ACTION_DELETE, "package:" + packageName);
	}

	private static void start(Context context, String action, String uri) {
		Intent intent = new Intent(action, Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
