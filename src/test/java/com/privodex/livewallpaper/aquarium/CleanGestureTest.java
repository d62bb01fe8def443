/*
 * Tests the pull-down gesture on the task list that cleans memory. A pull past a threshold shows a
 * hint. Letting go kills the listed apps, drives the panel's percent down to 0 and back up, toasts
 * the MB released, and ends with an empty list. Further cases cover a short pull, a second pull
 * during a clean, the wallpaper ending during a clean, and the hint fading in over an interrupted
 * fade-out. What the system would do after a kill (processes vanishing, free memory rising) is
 * imitated with Finger's static helpers.
 */
package com.privodex.livewallpaper.aquarium;

import com.app.scene.GLView;
import com.privodex.livewallpaper.memory.MemoryView;
import com.privodex.livewallpaper.memory.animation.AnimatedView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pulling the task list down to clean memory. */
@RunWith(RobolectricTestRunner.class)
public class CleanGestureTest {
	/**
	 * The three listed apps; Weather, process 2401, is not listed and must be spared.
	 */
	private static final String[] KILLED = { "com.example.mail", "com.example.maps", "com.example.music" };
	@Rule
	public final Finger f = new Finger();

	@Test
	public void pullPastHintAndLetGoKillsActiveAppsCountsDownAndUpReloadsAndToastsReleasedMb() {
		f.launch(() -> { }).awaitRows();
		MemoryView panel = WallpaperStart.find(f.scene(), MemoryView.class, new ArrayList<MemoryView>()).get(0);
		GLView hint = ReflectionHelpers.getField(f.scene().getTaskScene(), "hintView");
		float[] a = f.at(f.row("Maps"), 0.5f, 0.5f);
		// b lies 500 px below a, a pull far enough to pass the hint threshold.
		float[] b = { a[0], a[1] + 500 };
		f.slide(a, b, 20);
		assertTrue("hint shown past the threshold", hint.isVisible());
		// The finger is held still for 160 ms before it lifts.
		f.release(b, 160);
		long avail = WallpaperStart.seededAvailMb();
		// Doubling the free memory makes the released amount equal to the seeded figure, which the
		// toast is expected to report.
		Finger.setAvailMb(2 * avail);
		Finger.waitFor(() -> ShadowProcess.wasKilled(2101) && ShadowProcess.wasKilled(2201) && ShadowProcess.wasKilled(2301), 3000);
		// Removes the killed packages from the system's lists so the reload that follows finds no
		// rows.
		for (String pkg : KILLED) {
			Finger.drop(pkg);
		}
		// Keeps the lowest percent sampled on each step of the wait; it must reach 0 while the
		// panel counts down.
		int[] lowest = { 100 };
		Finger.waitFor(() -> {
			lowest[0] = Math.min(lowest[0], (Integer) ReflectionHelpers.getField(panel, "percent"));
			return !f.cleaning();
		}, 6000);
		assertFalse("inactive app spared", ShadowProcess.wasKilled(2401));
		// The last package passed to killBackgroundProcesses must be one of the three listed apps.
		assertTrue(Arrays.asList(KILLED).contains(shadowOf(Finger.am()).getBackgroundPackage()));
		assertEquals(0, lowest[0]);
		// After counting back up, the percent settles at 50, within 1.
		assertEquals(50, (Integer) ReflectionHelpers.getField(panel, "percent"), 1);
		assertEquals(avail + " MB of memory released", ShadowToast.getTextOfLatestToast());
		Finger.waitFor(() -> f.rows().isEmpty(), 3000);
	}

	@Test
	public void smallPullAboveTheThresholdCleansNothing() {
		f.launch(() -> { }).awaitRows();
		GLView hint = ReflectionHelpers.getField(f.scene().getTaskScene(), "hintView");
		// 200 px stays short of the threshold, while 500 px passes it in the other tests.
		f.pull(200);
		assertFalse(hint.isVisible());
		WallpaperStart.run(1500);
		assertFalse(f.cleaning());
		assertFalse(ShadowProcess.wasKilled(2201));
		assertEquals(0, ShadowToast.shownToastCount());
		// The list scrolls back to 0 once the finger is lifted.
		assertEquals(0, f.list().getScrollY());
	}

	@Test
	public void pullWhileACleanRunsStartsNoSecondOne() {
		f.launch(() -> { }).awaitRows();
		f.pull(500);
		assertTrue(f.cleaning());
		// A second pull while the first clean runs; the single toast at the end shows no second
		// clean started.
		f.pull(500);
		Finger.waitFor(() -> !f.cleaning(), 6000);
		WallpaperStart.run(500);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void wallpaperEndedDuringACleanStillToastsTheReleasedMb() {
		f.launch(() -> { }).awaitRows();
		f.pull(500);
		// The engine is ended right after the pull, and the toast must still appear.
		f.finish();
		Finger.waitFor(() -> ShadowToast.shownToastCount() == 1, 3000);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("MB of memory released"));
	}

	@Test
	public void hintFadingInOverAnInterruptedFadeOutEndsFullyVisible() {
		f.launch(() -> { }).awaitRows();
		AnimatedView hint = ReflectionHelpers.getField(f.scene().getTaskScene(), "hintView");
		fade(hint, true);
		// An animationState of 0 is taken here as the fade having ended.
		Finger.waitFor(() -> (int) ReflectionHelpers.getField(hint, "animationState") == 0, 3000);
		fade(hint, false);
		// Starts a fade-out and interrupts it after 150 ms with a new fade-in.
		WallpaperStart.run(150);
		fade(hint, true);
		Finger.waitFor(() -> (int) ReflectionHelpers.getField(hint, "animationState") == 0, 3000);
		assertEquals(1f, (float) ReflectionHelpers.getField(hint, "alphaFactor"), 1e-3f);
	}

	/** Starts a fade as the list does, between frames. */
	private void fade(AnimatedView hint, boolean in) {
		// beginDispatch and endDispatch bracket the call, and finally makes sure endDispatch runs
		// even if the fade throws.
		f.engine.renderer.beginDispatch();
		try {
			if (in) {
				hint.fadeIn(null);
			} else {
				hint.fadeOut(null);
			}
		} finally {
			f.engine.renderer.endDispatch();
		}
	}
}
