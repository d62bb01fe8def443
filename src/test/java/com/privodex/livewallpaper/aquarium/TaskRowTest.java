/*
 * Exercises the rows of the task list in a launched wallpaper with the fake Maps, Mail and Music
 * apps. A tap opens a row (state 1) to show its four buttons and makes it the list's focused item.
 * Button taps start activities that the shadow application captures, and a tap beside the slid row
 * closes it. The tests also cover missing launch intents, system apps, one open row at a time, and
 * swipe dismissal with the rows below closing the gap. Touches, row lookup and launch set-up all
 * come from the Finger rule.
 */
package com.privodex.livewallpaper.aquarium;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;

import com.app.scene.GLView;
import com.privodex.livewallpaper.memory.animation.AppTaskView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of the task list: tap to open and close, the buttons, swiping away. */
@RunWith(RobolectricTestRunner.class)
public class TaskRowTest {
	/**
	 * The component the open button's intent must target for the fake Maps app.
	 */
	private static final ComponentName MAPS = new ComponentName("com.example.maps", "com.example.maps.Main");
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final Finger f = new Finger();

	/**
	 * The tests read 0 as closed and 1 as open.
	 */
	private static int state(AppTaskView row) {
		return ReflectionHelpers.getField(row, "state");
	}

	private void open(AppTaskView row) {
		f.tap(row);
		// The state doesn't change on the tap itself, so this polls for up to 2000 ms.
		Finger.waitFor(() -> state(row) == 1, 2000);
	}

	private Intent tapButton(AppTaskView row, String button) {
		f.tap((GLView) ReflectionHelpers.getField(row, button));
		// Returns the intent the button started, or null when the tap started none.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void tapOpensTheRowToItsButtonsAndTapAgainClosesIt() {
		f.launch(() -> { }).awaitRows();
		AppTaskView maps = f.row("Maps");
		open(maps);
		assertSame(maps, f.list().getFocusedItem());
		for (String[] b : new String[][] { { "openButton", "Open" }, { "uninstallButton", "Uninstall" },
				{ "infoButton", "App info" }, { "lockButton", "Lock" } }) {
			// Each pair holds the button's field name and its expected label text.
			GLView button = ReflectionHelpers.getField(maps, b[0]);
			assertTrue(b[0], button.isVisible());
			assertEquals(b[1], WallpaperStart.text(button));
		}
		assertEquals(MAPS, tapButton(maps, "openButton").getComponent());
		Intent uninstall = tapButton(maps, "uninstallButton");
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:com.example.maps"), uninstall.getData());
		Intent info = tapButton(maps, "infoButton");
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
		assertEquals(Uri.parse("package:com.example.maps"), info.getData());
		// the row has slid right: its left end shows at the surface's right edge
		GLView slid = ReflectionHelpers.getField(maps, "highlightPanel");
		// Taps midway between the slid panel's left end and the surface's right edge (x 1080), at
		// the panel's middle height. For example, a left end at 900 gives a tap at x 990.
		f.tap(new float[] { (f.at(slid, 0, 0)[0] + 1080) / 2, f.at(slid, 0, 0.5f)[1] });
		Finger.waitFor(() -> state(maps) == 0, 2000);
		// Closing clears the list's focus and hides the buttons again.
		assertNull(f.list().getFocusedItem());
		assertFalse(((GLView) ReflectionHelpers.getField(maps, "openButton")).isVisible());
	}

	@Test
	public void uninstallOfASystemAppOpensItsAppInfo() {
		// The setup step runs before launch and marks Maps as a system app, so its uninstall
		// button opens app info instead of a delete intent.
		f.launch(() -> shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.maps")
				.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM).awaitRows();
		AppTaskView maps = f.row("Maps");
		open(maps);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, tapButton(maps, "uninstallButton").getAction());
	}

	@Test
	public void onlyOneRowIsOpenAtATime() {
		f.launch(() -> { }).awaitRows();
		AppTaskView maps = f.row("Maps");
		AppTaskView mail = f.row("Mail");
		open(maps);
		f.tap(mail);
		// After 600 ms, Mail is still closed and Maps still holds focus.
		WallpaperStart.run(600);
		assertEquals(0, state(mail));
		assertSame(maps, f.list().getFocusedItem());
	}

	@Test
	public void paleOpenOfAnAppListedWithoutLaunchIntentDoesNothing() {
		// Removing the launch intent before launch makes the open button start nothing. No toast
		// appears either.
		f.launch(() -> shadowOf(app.getPackageManager()).clearIntentFilterForActivity(MAPS)).awaitRows();
		AppTaskView maps = f.row("Maps");
		open(maps);
		assertNull(tapButton(maps, "openButton"));
		WallpaperStart.run(100);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void openWhenTheLaunchIntentIsGoneShowsTheFailureToast() {
		f.launch(() -> { }).awaitRows();
		AppTaskView maps = f.row("Maps");
		open(maps);
		// Removing the launch intent only after the row opened still starts nothing, but one
		// failure toast appears within 1 s.
		shadowOf(app.getPackageManager()).clearIntentFilterForActivity(MAPS);
		assertNull(tapButton(maps, "openButton"));
		Finger.waitFor(() -> ShadowToast.shownToastCount() == 1, 1000);
		assertEquals("无法打开 ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fastSwipeKillsTheAppFliesTheRowOutAndMovesTheRowsBelowUp() {
		f.launch(() -> { }).awaitRows();
		AppTaskView mail = f.row("Mail");
		AppTaskView music = f.row("Music");
		float mailTop = f.at(mail, 0, 0)[1];
		// The fast swipe must kill Mail's process (pid 2101) and ask the activity manager to kill
		// its background package.
		f.swipe(mail, -600, 6);
		assertTrue(ShadowProcess.wasKilled(2101));
		assertEquals("com.example.mail", shadowOf(Finger.am()).getBackgroundPackage());
		// Finger.drop is called after the kill checks. The row's right edge must then pass x 0,
		// and Music must end within 3 px of Mail's old top.
		Finger.drop("com.example.mail");
		Finger.waitFor(() -> f.at(mail, 1, 0)[0] < 0, 1000);
		Finger.waitFor(() -> f.row("Mail") == null && Math.abs(f.at(music, 0, 0)[1] - mailTop) < 3, 3000);
	}

	@Test
	public void slowSwipeSpringsBackAndKillsNothing() {
		f.launch(() -> { }).awaitRows();
		AppTaskView mail = f.row("Mail");
		float[] home = f.at(mail, 0, 0);
		float[] a = f.at(mail, 0.5f, 0.5f);
		float[] b = { a[0] - 300, a[1] };
		// A 300 px drag to the left that moves too slowly to dismiss the row.
		f.slide(a, b, 60);
		f.release(b, 160);
		// The row springs back to within 2 px of its start, no process is killed, and all three
		// rows remain.
		Finger.waitFor(() -> Math.abs(f.at(mail, 0, 0)[0] - home[0]) < 2, 2000);
		assertFalse(ShadowProcess.wasKilled(2101));
		assertEquals(3, f.rows().size());
	}

	@Test
	public void touchDuringTheFlyOutStillEndsTheDismiss() {
		f.launch(() -> { }).awaitRows();
		AppTaskView mail = f.row("Mail");
		AppTaskView music = f.row("Music");
		float mailTop = f.at(mail, 0, 0)[1];
		f.swipe(mail, -600, 6);
		Finger.drop("com.example.mail");
		float[] below = f.at(music, 0.5f, 0.5f);
		// Taps 300 px below Music's middle while Mail is flying out. The dismiss must still
		// finish, and the list's scrollX must end at 0.
		f.tap(new float[] { below[0], below[1] + 300 });
		Finger.waitFor(() -> f.row("Mail") == null && Math.abs(f.at(music, 0, 0)[1] - mailTop) < 3, 3000);
		assertEquals(0, (int) ReflectionHelpers.getField(f.list(), "scrollX"));
	}
}
