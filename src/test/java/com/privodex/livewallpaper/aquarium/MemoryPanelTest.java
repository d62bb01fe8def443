/*
 * Checks the memory panel of a launched wallpaper engine against seeded memory figures. It finds
 * the panel as the first progress listener of the renderer's memory cleaner and waits for the
 * panel's labels to show the seeded usage. It then changes the available memory and advances the
 * main looper's clock to just before and just after ten seconds past the first scan, so the labels
 * and grid change only at the rescan. The engine is finished in a finally block, so a failed
 * assertion still tears it down.
 */
package com.privodex.livewallpaper.aquarium;

import static com.privodex.livewallpaper.aquarium.WallpaperStart.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.privodex.livewallpaper.cleaner.MemoryCleaner;
import com.privodex.livewallpaper.memory.MemoryView;
import com.privodex.math.Vector3f;
import com.app.scene.GLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryPanelTest {

	/**
	 * Copies one vertex of the panel's grid geometry into a scratch vector and returns its y. The
	 * test checks vertex 0 against gridTop times the used fraction and vertex 1 against 0.
	 */
	private static float gridTopY(MemoryView panel, int vertex) {
		GLView grid = ReflectionHelpers.getField(panel, "grid");
		Vector3f v = new Vector3f();
		grid.getShape().getGeometry().getCoordinate(vertex, v);
		return v.y;
	}

	@Test
	public void panelShowsUsedPercentAndMegabytesFromSeededMemoryAndRescansEveryTenSeconds() {
		WallpaperStart.seedDevice();
		// The expected megabytes label is built from these two values, with used memory taken as
		// total minus available.
		int total = MemoryCleaner.readTotalMemoryMb();
		long avail = WallpaperStart.seededAvailMb();
		AquariumWallpaperEngine engine = WallpaperStart.launch(false);
		try {
			// The panel listens to the cleaner from its construction on, before the scene is attached.
			Finger.waitFor(() -> ReflectionHelpers.getField(engine.renderer.getMemoryCleaner(), "progressListeners") != null, 15000);
			// Takes element 0 of the listener list, so the panel must be the first listener the
			// cleaner holds.
			MemoryView panel = (MemoryView) ((List<?>) ReflectionHelpers.getField(engine.renderer.getMemoryCleaner(), "progressListeners")).get(0);
			Object percent = ReflectionHelpers.getField(panel, "usedPercentLabel");
			Object megabytes = ReflectionHelpers.getField(panel, "memoryLabel");
			Finger.waitFor(() -> "75%".equals(text(percent)), 15000);
			// Marks when 75% first appears; the rescan times below are counted from this instant.
			long firstScan = SystemClock.uptimeMillis();
			assertEquals((total - avail) + "MB / " + total + "MB", text(megabytes));
			// The grid's line tops (even vertices) rise to 75% of the grid's height; the bottoms stay.
			float gridTop = ReflectionHelpers.getField(panel, "gridTop");
			// With 75% used, vertex 0 sits at 0.75 × gridTop. For example, a gridTop of 2 gives
			// 1.5.
			assertEquals(0.75f * gridTop, gridTopY(panel, 0), 1e-4f);
			assertEquals(0f, gridTopY(panel, 1), 1e-4f);

			// Integer division makes available memory half the total, rounded down. A total of
			// 3001 gives 1500 available and 1501 used, so the label below uses total - total/2
			// rather than total/2.
			Finger.setAvailMb(total / 2);
			// Advances to 9800 ms after the first scan, 200 ms short of the ten-second rescan, so
			// the label must still read 75%.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(firstScan + 9800 - SystemClock.uptimeMillis()));
			assertEquals("75%", text(percent));
			// Another 400 ms reaches 10200 ms, past the rescan, so the new 50% figure must be
			// shown.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			assertEquals("50%", text(percent));
			assertEquals((total - total / 2) + "MB / " + total + "MB", text(megabytes));
			assertEquals(0.5f * gridTop, gridTopY(panel, 0), 1e-4f);
		} finally {
			WallpaperStart.finish(engine);
		}
	}
}
