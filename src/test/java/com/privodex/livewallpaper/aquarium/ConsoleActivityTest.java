/*
 * Checks how the wallpaper reacts to the console activity and to the broadcasts it sends. While
 * the console is resumed, the wallpaper layer is hidden, redraws are asked for every 50 ms, and
 * the package the console was opened from is spared by the cleaner. Once paused, the layer is
 * shown without its mask and redraws slow to 500 ms. A new intent finishes the console, and a
 * broadcast without key 1 changes nothing. Before each test the wallpaper is launched with the
 * first launch marked done and a mask alpha of 40, then run for 500 ms.
 */
package com.privodex.livewallpaper.aquarium;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.privodex.livewallpaper.activity.ConsoleActivity;
import com.privodex.livewallpaper.scene.WallpaperLayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The console's visibility broadcasts and what the wallpaper's receiver makes of them. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleActivityTest {

	/**
	 * The broadcast action whose key and from_package extras the wallpaper's receiver reads.
	 */
	static final String ACTION_OP = "com.privodex.lwp.memorycleaner.ACTION_OP";

	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final Finger f = new Finger();
	private AquariumRenderer renderer;
	private WallpaperLayer layer;

	@Before
	public void start() {
		f.launch(() -> {
			AquariumPrefs.markFirstLaunchDone(app);
			// 40 shows up as 0.4 in the mask colour's alpha, as the last test confirms.
			AquariumPrefs.setMaskAlpha(app, 40);
		});
		WallpaperStart.run(500);
		renderer = f.engine.renderer;
		layer = f.scene().getLayer();
	}

	private ActivityController<ConsoleActivity> console(String fromPackage) {
		Intent intent = new Intent(app, ConsoleActivity.class).putExtra("from_package", fromPackage);
		// setup drives the activity to resumed, and idling the main looper delivers the broadcasts
		// it sent.
		ActivityController<ConsoleActivity> c = Robolectric.buildActivity(ConsoleActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/**
	 * Delay of the next redraw the scene has asked for, read once the render thread has drawn
	 * the expected cadence (waits up to 3 s for it; the main looper's clock stands still).
	 */
	private long redrawDelay(long expected) throws InterruptedException {
		Handler handler = renderer.getScene().getHandler();
		MessageQueue queue = Looper.getMainLooper().getQueue();
		long delay = -1;
		// Polls up to 150 times at 20 ms, about 3 s, stopping once the expected delay is seen; it
		// returns the last delay found, or -1 if no redraw message was queued.
		for (int i = 0; i < 150 && delay != expected; i++) {
			Thread.sleep(20);
			// Locks the queue while walking its private mMessages list, because the render thread
			// can post to it at the same time.
			synchronized (queue) {
				for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
					// Only messages with what == 2 sent to the scene's handler count as redraw
					// requests.
					if (m.getTarget() == handler && m.what == 2) {
						// Since the main looper's clock stands still, the queued time minus now is
						// the delay as it was posted.
						delay = m.getWhen() - SystemClock.uptimeMillis();
					}
				}
			}
		}
		return delay;
	}

	private float maskAlpha() {
		// The mask colour's fourth component is its alpha.
		return ReflectionHelpers.<float[]>getField(layer, "maskColor")[3];
	}

	@Test
	public void resumedConsoleHidesLayerRedrawsFastAndProtectsItsPackage() throws Exception {
		console("com.example.maps");
		assertFalse(layer.isVisible());
		assertEquals(50, redrawDelay(50));

		// With the console opened from Maps (2201), Maps must be spared and Mail (2101) killed.
		renderer.getMemoryCleaner().startCleaning();
		Thread.sleep(400);
		assertTrue(ShadowProcess.wasKilled(2101));
		assertFalse(ShadowProcess.wasKilled(2201));
	}

	@Test
	public void pausedConsoleShowsLayerWithoutMaskAndRedrawsSlowly() throws Exception {
		ActivityController<ConsoleActivity> c = console("com.example.maps");
		c.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(layer.isVisible());
		// The mask alpha is 0 here, though 40 was set at launch.
		assertEquals(0f, maskAlpha(), 0f);
		assertEquals(500, redrawDelay(500));
	}

	@Test
	public void newIntentClosesRunningConsole() {
		ActivityController<ConsoleActivity> c = console("com.example.maps");
		c.newIntent(new Intent(app, ConsoleActivity.class));
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void broadcastWithoutKeyOrWithOtherKeyChangesNothing() {
		app.sendBroadcast(new Intent(ACTION_OP).putExtra("from_package", "com.example.maps"));
		// Key 2, unlike the key 1 used in MemoryCleanerTest, must be ignored like a missing key.
		app.sendBroadcast(new Intent(ACTION_OP).putExtra("key", 2).putExtra("from_package", "com.example.maps"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(layer.isVisible());
		assertEquals(0.4f, maskAlpha(), 1e-6f);
		// The cleaner's foregroundPackage stays null, so no package is spared.
		assertNull(ReflectionHelpers.getField(renderer.getMemoryCleaner(), "foregroundPackage"));
	}
}
