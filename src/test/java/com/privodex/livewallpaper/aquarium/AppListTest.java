/*
 * Checks the seeded wallpaper's task list. Only apps with a task or a service are listed, largest
 * memory first, each row giving process and service counts and a size in MB, and the header
 * counter shows how many rows there are. After Mail's memory is raised, the test moves the clock
 * to just before, then just past, 15 s after the first load, to show that the list is reloaded
 * only once that interval is over. Labels are read from private fields by reflection, and the
 * clock is driven through the main looper.
 */
package com.privodex.livewallpaper.aquarium;

import static com.privodex.livewallpaper.aquarium.WallpaperStart.find;
import static com.privodex.livewallpaper.aquarium.WallpaperStart.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;

import com.privodex.livewallpaper.host.ShadowProcessMemoryActivityManager;
import com.privodex.livewallpaper.memory.animation.AppTaskView;
import com.privodex.livewallpaper.memory.animation.CounterView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

	@Rule
	public final Finger f = new Finger();

	/**
	 * Joins the title, description and size labels with " | ", the form the assertions compare
	 * against.
	 */
	private static String row(AppTaskView row) {
		return text(ReflectionHelpers.getField(row, "titleLabel")) + " | "
				+ text(ReflectionHelpers.getField(row, "descLabel")) + " | "
				+ text(ReflectionHelpers.getField(row, "sizeLabel"));
	}

	@Test
	public void listShowsActiveAppsLargestFirstWithCountsAndSizesAndReloadsEveryFifteenSeconds() {
		// Seeded: Maps (task), Mail (task, 1 service), Music (2 services), Weather (neither),
		// each with 4000 kB native memory besides its dalvik figure; and the wallpaper's own process.
		f.launch(() -> { });
		Finger.waitFor(() -> f.rows().size() > 0, 15000);
		// The load time is kept so the clock can later be moved to a point measured from it.
		long loaded = SystemClock.uptimeMillis();
		// Weather has neither a task nor a service, so three of the four seeded apps are listed.
		assertEquals(3, f.rows().size());
		assertEquals("Maps | 1 processes, 0 services | 97.7MB", row(f.rows().get(0)));
		assertEquals("Mail | 1 processes, 1 services | 50.8MB", row(f.rows().get(1)));
		assertEquals("Music | 1 processes, 2 services | 33.2MB", row(f.rows().get(2)));
		CounterView count = find(f.scene(), CounterView.class, new ArrayList<CounterView>()).get(0);
		Finger.waitFor(() -> "3".equals(text(ReflectionHelpers.getField(count, "label"))), 15000);

		// Mail now outgrows Maps: the list is loaded again 15 s after the last load.
		Debug.MemoryInfo mi = new Debug.MemoryInfo();
		mi.dalvikPss = 150000;
		// Process 2101 is Mail's; its new dalvik figure should move Mail above Maps at the next
		// load.
		ShadowProcessMemoryActivityManager.setProcessMemoryInfo(2101, mi);
		// Moves the clock to 14.7 s after the load, less the time already used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(loaded + 14700 - SystemClock.uptimeMillis()));
		// At 14.9 s the order is unchanged, so no reload has happened yet.
		WallpaperStart.run(200);
		assertEquals("Maps | 1 processes, 0 services | 97.7MB", row(f.rows().get(0)));
		// Another 600 ms passes the 15 s mark, so the next load picks up the new figure.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Finger.waitFor(() -> row(f.rows().get(0)).startsWith("Mail"), 15000);
		// 150000 kB / 1024 = 146.48, shown as 146.5MB, so the 4000 kB of native memory does not
		// enter the size.
		assertEquals("Mail | 1 processes, 1 services | 146.5MB", row(f.rows().get(0)));
		assertEquals(3, f.rows().size());
	}
}
