/*
 * Tests the cleaner's rules through the seeded wallpaper. Locked packages and the package named by
 * the console's key 1 broadcast are never killed, neither by a pull nor, for a locked app, by
 * swiping its row away. The released MB reported never goes below zero. A lock set from a row's
 * button is stored in the prefs, read back by a new engine, and removed when unlocked. Process
 * 2101 is Mail, 2201 Maps and 2301 Music throughout.
 */
package com.privodex.livewallpaper.aquarium;

import android.content.Context;
import android.content.Intent;

import com.privodex.livewallpaper.memory.animation.AppTaskView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cleaner's rules: who is killed, the released-MB floor, the locked set in the prefs. */
@RunWith(RobolectricTestRunner.class)
public class MemoryCleanerTest {
	@Rule
	public final Finger f = new Finger();

	@Test
	public void lockedAndForegroundAppsAreNeverKilled() {
		Context app = RuntimeEnvironment.getApplication();
		f.launch(() -> AquariumPrefs.setLockedPackages(app, Collections.singleton("com.example.mail"))).awaitRows();
		// Key 1 with from_package Maps marks Maps as the foreground package.
		app.sendBroadcast(new Intent("com.privodex.lwp.memorycleaner.ACTION_OP").putExtra("key", 1)
				.putExtra("from_package", "com.example.maps"));
		f.pull(500);
		// Waits for both the clean and the list reload after it to finish.
		Finger.waitFor(() -> !f.cleaning() && !(Boolean) ReflectionHelpers.getField(f.scene().getTaskScene(), "loading"), 6000);
		// Music, neither locked nor in the foreground, is the one killed and the last package
		// passed to killBackgroundProcesses.
		assertTrue(ShadowProcess.wasKilled(2301));
		assertEquals("com.example.music", shadowOf(Finger.am()).getBackgroundPackage());
		assertFalse("locked", ShadowProcess.wasKilled(2101));
		assertFalse("foreground", ShadowProcess.wasKilled(2201));
		// Swipes Mail's row 600 px left in 6 steps; a locked app must survive this too.
		f.swipe(f.row("Mail"), -600, 6);
		assertFalse("locked, swiped", ShadowProcess.wasKilled(2101));
	}

	@Test
	public void releasedMbNeverGoesBelowZero() {
		f.launch(() -> { }).awaitRows();
		f.pull(500);
		// Free memory falls by 100 MB, so the raw difference is -100 and the toast must show 0.
		Finger.setAvailMb(WallpaperStart.seededAvailMb() - 100);
		Finger.waitFor(() -> ShadowToast.shownToastCount() == 1, 3000);
		assertEquals("0 MB of memory released", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lockIsSavedInPrefsAndKeptAfterARestartUntilUnlocked() {
		Context app = RuntimeEnvironment.getApplication();
		f.launch(() -> { }).awaitRows();
		assertEquals("Unlock", lockAndRead(f.row("Maps")));
		assertArrayEquals(new String[] { "com.example.maps" }, AquariumPrefs.getLockedPackages(app));
		// Ends the engine and starts a new one, which must read the lock back from the prefs.
		f.finish();
		f.start();
		f.awaitRows();
		assertTrue(f.engine.renderer.getMemoryCleaner().isWhitelisted("com.example.maps"));
		// The same tap now unlocks, and once no package is locked the prefs return null.
		assertEquals("Lock", lockAndRead(f.row("Maps")));
		assertNull(AquariumPrefs.getLockedPackages(app));
	}

	/** Opens the row, reads its lock button, taps it and returns what it says then. */
	private String lockAndRead(AppTaskView row) {
		f.tap(row);
		// A state of 1 is taken as the row being open with its lock button showing.
		Finger.waitFor(() -> (Integer) ReflectionHelpers.getField(row, "state") == 1, 2000);
		Object lock = ReflectionHelpers.getField(row, "lockButton");
		String before = WallpaperStart.text(lock);
		f.tap((com.app.scene.GLView) lock);
		// The button's label must change with each tap.
		assertFalse(before.equals(WallpaperStart.text(lock)));
		return WallpaperStart.text(lock);
	}
}
