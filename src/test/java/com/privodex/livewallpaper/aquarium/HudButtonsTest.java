/*
 * Checks the HUD's settings and switch buttons by tapping the surface pixels where they are drawn,
 * through the engine, and reading the activity intent that gets started. Settings opens
 * MyPreferenceActivity with FLAG_ACTIVITY_NEW_TASK set. Switch opens the console with the top
 * task's package in from_package. Toggling the control-panel setting hides and shows both buttons,
 * and while they are hidden a tap starts nothing. Turning the setting off before launch has the
 * same effect.
 */
package com.privodex.livewallpaper.aquarium;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.app.scene.GLView;
import com.privodex.livewallpaper.activity.ConsoleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HUD's settings and switch buttons, tapped where they are drawn on the 1080x1920 surface. */
@RunWith(RobolectricTestRunner.class)
public class HudButtonsTest {

	/** Centres of the drawn buttons, in surface pixels from the top left. */
	static final float[] SETTINGS = { 972, 195 };
	/**
	 * Same coordinate convention as SETTINGS, near the top left.
	 */
	static final float[] SWITCH = { 86, 173 };

	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final Finger f = new Finger();

	/** Launches the seeded wallpaper and lets it draw its scene for a moment. */
	private void launch(Runnable setup) {
		f.launch(setup);
		// Runs 500 ms so the scene is drawn before any tap.
		WallpaperStart.run(500);
	}

	/** A finger down and up at the pixel, through the engine, then the posted tap runs. */
	private Intent tap(float[] at) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same pixel, 50 ms apart; idling then runs the posted tap, and
		// getNextStartedActivity returns null when nothing was started.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0);
		f.engine.onTouchEvent(down);
		f.engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private GLView button(String name) {
		// The buttons are private fields of the scene, read by reflection.
		return ReflectionHelpers.getField(f.scene(), name);
	}

	@Test
	public void settingsButtonOpensSettings() {
		launch(() -> { });
		Intent started = tap(SETTINGS);
		assertEquals(MyPreferenceActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void switchButtonOpensConsoleFromTopTask() {
		launch(() -> { });
		Intent started = tap(SWITCH);
		assertEquals(ConsoleActivity.class.getName(), started.getComponent().getClassName());
		// In the seeded device, Mail is the top task.
		assertEquals("com.example.mail", started.getStringExtra("from_package"));
	}

	@Test
	public void controlPanelSettingHidesAndShowsBothButtons() {
		launch(() -> { });
		MyPreferenceActivity settings = SettingsActivityTest.open();
		// The first tap turns the panel off, so it starts out on.
		SettingsActivityTest.tap(settings, "key_show_control_panel");
		assertFalse(button("settingsButton").isVisible());
		assertFalse(button("switchActivityButton").isVisible());
		// Runs 200 ms before tapping the spots where the hidden buttons were.
		WallpaperStart.run(200);
		assertNull(tap(SETTINGS));
		assertNull(tap(SWITCH));

		SettingsActivityTest.tap(settings, "key_show_control_panel");
		assertTrue(button("settingsButton").isVisible());
		assertTrue(button("switchActivityButton").isVisible());
		WallpaperStart.run(200);
		assertEquals(MyPreferenceActivity.class.getName(), tap(SETTINGS).getComponent().getClassName());
	}

	@Test
	public void panelTurnedOffBeforeStartShowsNoButtons() {
		// The setup runs after seeding and before the engine starts, so the panel is off from the
		// first frame.
		launch(() -> AquariumPrefs.setShowControlPanel(app, false));
		assertFalse(button("settingsButton").isVisible());
		assertFalse(button("switchActivityButton").isVisible());
		assertNull(tap(SWITCH));
	}
}
