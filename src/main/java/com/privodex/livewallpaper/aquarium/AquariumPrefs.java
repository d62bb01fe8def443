/*
 * Keeps the aquarium wallpaper settings as keyed values in one private SharedPreferences file.
 * Every method opens that file by name from the Context it is given, so any Context of the app
 * sees the same values. Each getter supplies its own default when its key is absent. Setters for
 * optional values remove their key, so the matching getter falls back to its default. The
 * first-launch flag starts true and turns false only through markFirstLaunchDone.
 */
package com.privodex.livewallpaper.aquarium;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Static accessors for the private "privodex.lwp.prefs" file; every write uses commit, which blocks
 * until the change is written to disk.
 */
public class AquariumPrefs {

	private static int counter = 0;

	public static int getMaskAlpha(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		// Returns 20 until setMaskAlpha stores a value; the settings screen seeds its seek bar and
		// summary from this.
		return prefs.getInt("mask_alpha", 20);
	}

	public static void setMaskAlpha(Context context, int value) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		prefs.edit().putInt("mask_alpha", value).commit();
	}
	
	public static void setLastAdmobTime(Context context, long time) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		prefs.edit().putLong("last_admob_time", time).commit();
	}

	public static void setWallpaperPath(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		// A blank or whitespace-only path such as "  " removes the key, so getWallpaperPath then
		// returns null instead of an unusable path.
		if (value != null && value.trim().length() != 0) {
			prefs.edit().putString("wallpaper_path", value).commit();
		} else {
			prefs.edit().remove("wallpaper_path").commit();
		}
	}

	public static void setLockedPackages(Context context, Set set) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		// A null or empty set stores null under the key, and the editor treats that as a removal,
		// so getLockedPackages then returns null.
		if (set == null || set.size() == 0) {
			prefs.edit().putString("locked_package3", null).commit();
		} else {
			// Names are joined with commas in the set's iteration order, e.g. {"a.b", "c.d"}
			// becomes "a.b,c.d", which getLockedPackages splits back into two entries.
			String[] value = (String[]) set.toArray(new String[] {});
			StringBuffer buf = new StringBuffer();
			for (int idx = 0; idx < value.length; idx++) {
				if (idx != 0) {
					buf.append(",");
				}
				buf.append(value[idx]);
			}
			prefs.edit().putString("locked_package3", buf.toString()).commit();
		}
	}

	public static void setEnableWallpaperMask(Context context, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("enable_wallpaper_mask", value).commit();
	}

	public static int getSize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		// Size and speed default to 1 and background to 0. The settings screen passes these as the
		// checked index of its single-choice dialogs.
		return prefs.getInt("size", 1);
	}

	public static void setSize(Context context, int size) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		prefs.edit().putInt("size", size).commit();
	}

	public static final void setCurrentVersion(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		// Only null removes the version; an empty string is stored as it is, unlike the wallpaper
		// path.
		if (value != null) {
			prefs.edit().putString("current_version", value).commit();
		} else {
			prefs.edit().remove("current_version").commit();
		}
	}

	public static void setShowControlPanel(Context context, boolean showControlPanel) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("show_control_panel", showControlPanel).commit();
	}

	public static int getSpeed(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		return prefs.getInt("speed", 1);
	}

	public static void setSpeed(Context context, int speed) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		prefs.edit().putInt("speed", speed).commit();
	}

	public static int getBackground(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		return prefs.getInt("background", 0);
	}

	public static void setBackground(Context context, int value) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		prefs.edit().putInt("background", value).commit();
	}

	public static long getLastAdmobTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		// -1 means no ad time has been recorded; showInterstitialAd treats that as enough time
		// having passed.
		return prefs.getLong("last_admob_time", -1);
	}

	public static String getWallpaperPath(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		return prefs.getString("wallpaper_path", null);
	}
	
	public static boolean isSoundsOn(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("sounds_on", false);
	}

	public static boolean isEnableWallpaperMask(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("enable_wallpaper_mask", false);
	}

	public static boolean isShowControlPanel(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		// The control panel counts as shown until it is explicitly turned off.
		return prefs.getBoolean("show_control_panel", true);
	}

	public static void resetUpdateMyFish(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		// Removing the key makes it read as never set.
		prefs.edit().remove("update_my_fish").commit();
	}

	public static String[] getLockedPackages(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		String value = prefs.getString("locked_package3", null);
		// Returns null rather than an empty array when nothing is stored.
		return value != null ? value.split(",") : null;
	}

	public static final boolean isFirstLaunching(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		// Reads true on a fresh install, and again after the prefs file is cleared.
		return prefs.getBoolean("first_launching", true);
	}
	
	public static final void markFirstLaunchDone(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("first_launching", false).commit();
	}

	/**
	 * Reads the whole prefs file now, so the getters the scene calls later are served from memory.
	 */
	public static void loadSettings(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("privodex.lwp.prefs", Context.MODE_PRIVATE);
		prefs.getAll();
	}

	/**
	 * Clicks of the scene's views sound only while sounds_on is set.
	 */
	public static void applySoundSettings(Context context) {
		AquariumSceneContext.setSoundEffectsEnabled(isSoundsOn(context));
	}
}
