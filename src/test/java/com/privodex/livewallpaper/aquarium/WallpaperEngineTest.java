/*
 * Drives the live wallpaper engine from launch to destroy. Launch must build a LauncherScene with
 * one each of the four main views and two HUD children, and upload the label textures. Frame
 * pacing is measured by collecting distinct lastFrame values of the scene's render loop: about
 * every 500 ms when idle, and about every 50 ms in preview. Hiding the wallpaper stops frames and
 * memory scans, and showing it again resumes both and reloads the list. Destroy releases the
 * scene, unregisters the receiver and stops the render thread. A last test has
 * EglWindowSurfaceFactory give up on a window surface it can't create.
 */
package com.privodex.livewallpaper.aquarium;

import static com.privodex.livewallpaper.aquarium.WallpaperStart.find;
import static com.privodex.livewallpaper.aquarium.WallpaperStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Debug;

import com.app.scene.GLView;
import com.lannonia.texture.SceneContext;
import com.lannonia.texture.Texture;
import com.privodex.livewallpaper.host.ShadowProcessMemoryActivityManager;
import com.privodex.livewallpaper.memory.MemoryView;
import com.privodex.livewallpaper.memory.animation.TaskContainer;
import com.privodex.livewallpaper.memory.animation.TaskHeader;
import com.privodex.livewallpaper.receiver.CleanerActionReceiver;
import com.privodex.livewallpaper.scene.WallpaperLayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {

	@Rule
	public final Finger f = new Finger();

	static long lastFrame(AquariumWallpaperEngine engine) {
		// Each drawn frame stores its time here, so counting distinct values counts frames.
		return ReflectionHelpers.getField(engine.renderer.getScene().getRenderLoop(), "lastFrame");
	}

	private static boolean receiverRegistered() {
		// True when any receiver registered with the application is a CleanerActionReceiver.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof CleanerActionReceiver) {
				return true;
			}
		}
		return false;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void startBuildsTheSceneAndDrawsFramesRedrawnEveryHalfSecondWhenDirty() {
		f.launch(() -> { }).awaitRows();
		AquariumWallpaperEngine engine = f.engine;
		GLView root = engine.renderer.getRoot();
		assertTrue(root instanceof LauncherScene);
		for (Class<Object> c : (Class<Object>[]) new Class<?>[] { MemoryView.class, TaskHeader.class, TaskContainer.class, WallpaperLayer.class }) {
			// find collects every view of the class under root. Exactly one of each must exist.
			assertEquals(c.getSimpleName(), 1, find(root, c, new ArrayList<Object>()).size());
		}
		assertEquals(2, ((LauncherScene) root).getHudRoot().getChildCount());
		// The labels' text was drawn into textures that the frames uploaded.
		MemoryView panel = find(root, MemoryView.class, new ArrayList<MemoryView>()).get(0);
		Texture percent = ReflectionHelpers.getField(ReflectionHelpers.getField(panel, "usedPercentLabel"), "texture");
		// A texture no longer pending upload has been uploaded by a frame.
		assertFalse(percent.isUploadPending());
		Texture title = ReflectionHelpers.getField(ReflectionHelpers.getField(f.rows().get(0), "titleLabel"), "texture");
		assertFalse(title.isUploadPending());

		// Render-when-dirty: once the animations are over, frames come only from the redraw
		// that each frame schedules as HostHandler message 2, 500 ms ahead.
		assertEquals(0, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "renderThread"), "renderMode"));
		// 1200 ms gives the launch animations time to end, so later frames come only from the
		// scheduled redraw.
		WallpaperStart.run(1200);
		SceneContext host = engine.renderer.getScene();
		assertTrue(host.getHandler().hasMessages(2));
		HashSet<Long> frames = new HashSet<Long>();
		long end = System.currentTimeMillis() + 1600;
		// Turns the looper in 20 ms steps for 1.6 s of wall time. A redraw every 500 ms gives
		// about three or four frames, and the bounds of 2 to 8 leave room for timing slack.
		while (System.currentTimeMillis() < end) {
			WallpaperStart.run(20);
			frames.add(lastFrame(engine));
		}
		assertTrue("frames: " + frames.size(), frames.size() >= 2 && frames.size() <= 8);
	}

	@Test
	public void previewEngineStartsWithTheLayerHiddenAndRedrawsEvery50Ms() {
		// Preview must be set before launch for the engine to start in preview mode.
		f.preview = true;
		f.launch(() -> { }).awaitRows();
		assertFalse(f.scene().getLayer().isVisible());
		WallpaperStart.run(1200);
		// 40 turns of 20 ms on the main looper's clock: a redraw every 50 ms gives about 16 frames.
		HashSet<Long> frames = new HashSet<Long>();
		for (int i = 0; i < 40; i++) {
			WallpaperStart.run(20);
			frames.add(lastFrame(f.engine));
		}
		// About 16 frames are expected, and at least 10 are required.
		assertTrue("frames: " + frames.size(), frames.size() >= 10);
	}

	@Test
	public void hiddenPausesFramesAndScansAndVisibleAgainResumesThemAndReloadsTheList() {
		f.launch(() -> { }).awaitRows();
		AquariumWallpaperEngine engine = f.engine;
		SceneContext host = engine.renderer.getScene();
		Runnable scan = ReflectionHelpers.getField(engine.renderer.getMemoryCleaner(), "scanTask");
		// The memory scan is queued on the engine's handler while the wallpaper is visible.
		assertTrue(engine.getHandler().hasCallbacks(scan));
		engine.onVisibilityChanged(false);
		WallpaperStart.run(700);
		long paused = lastFrame(engine);
		WallpaperStart.run(700);
		// After 700 ms hidden, lastFrame stays frozen for another 700 ms, and no redraw message is
		// pending.
		assertEquals(paused, lastFrame(engine));
		assertFalse(host.getHandler().hasMessages(2));
		// Idles 10.5 s, longer than the ten seconds between scans, and then checks that no scan is
		// queued.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10500));
		assertFalse(engine.getHandler().hasCallbacks(scan));

		// Maps (pid 2201) now uses more memory: the list shows it once visible again.
		Debug.MemoryInfo mi = new Debug.MemoryInfo();
		// dalvikPss is in kB: 200000 / 1024 = 195.3125, which the row shows as 195.3MB.
		mi.dalvikPss = 200000;
		ShadowProcessMemoryActivityManager.setProcessMemoryInfo(2201, mi);
		engine.onVisibilityChanged(true);
		Finger.waitFor(() -> "195.3MB".equals(text(ReflectionHelpers.getField(f.rows().get(0), "sizeLabel"))), 15000);
		assertTrue(engine.getHandler().hasCallbacks(scan));
		Finger.waitFor(() -> lastFrame(engine) != paused, 15000);
	}

	@Test
	public void destroyReleasesTheSceneUnregistersTheReceiverAndEndsTheRenderThread() {
		f.launch(() -> { }).awaitRows();
		AquariumWallpaperEngine engine = f.engine;
		AquariumRenderer renderer = engine.renderer;
		SceneContext host = renderer.getScene();
		LauncherScene scene = (LauncherScene) renderer.getRoot();
		Thread thread = ReflectionHelpers.getField(engine, "renderThread");
		assertTrue(receiverRegistered());
		// Finishing the engine must end the render thread, unregister the receiver, clear the
		// scene and root, and drop pending redraws and scans.
		f.finish();
		assertFalse(thread.isAlive());
		assertFalse(receiverRegistered());
		assertNull(renderer.getScene());
		assertNull(renderer.getRoot());
		assertEquals(0, scene.getChildCount());
		assertFalse(host.getHandler().hasMessages(2));
		Runnable scan = ReflectionHelpers.getField(renderer.getMemoryCleaner(), "scanTask");
		assertFalse(engine.getHandler().hasCallbacks(scan));
	}

	/** The window surface can't be made: the render thread gives up instead of spinning. */
	@Test
	public void surfaceCreationGivesUpOnAnInvalidWindowAndOnAnInterrupt() throws Exception {
		// Runs twice: once with an EGL proxy that throws on every call, and once with one that
		// returns null from every call.
		for (boolean throwing : new boolean[] { true, false }) {
			EGL10 egl = (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class },
					(proxy, method, args) -> {
						if (throwing) {
							throw new IllegalArgumentException("invalid window");
						}
						return null;
					});
			EGLSurface[] made = new EGLSurface[1];
			// The factory runs on a daemon thread, so if it hangs it can't keep the JVM alive.
			Thread thread = new Thread(() -> made[0] = new EglWindowSurfaceFactory().createWindowSurface(egl, null, null, null));
			thread.setDaemon(true);
			thread.start();
			// After 200 ms the thread is interrupted and given 2 s more. It must have ended and
			// returned EGL_NO_SURFACE in both passes.
			thread.join(200);
			thread.interrupt();
			thread.join(2000);
			assertFalse(thread.isAlive());
			assertSame(EGL10.EGL_NO_SURFACE, made[0]);
		}
	}
}
