/*
 * Sends MotionEvents straight to engine.onTouchEvent at surface pixels and checks which view
 * handles them. HUD views take a touch before the scene, and the scene's list takes what the HUD
 * misses, picking the row drawn at that pixel. Row positions are found by projecting each title
 * label's centre through the camera's projection-view matrix. A second test drags vertically and
 * checks that the list scrolls with the finger.
 */
package com.privodex.livewallpaper.aquarium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.app.scene.GLView;
import com.lannonia.texture.Camera;
import com.privodex.livewallpaper.memory.animation.AppTaskView;
import com.privodex.livewallpaper.memory.animation.TaskContainer;
import com.privodex.layout.gravity.GravityLayoutParams;
import com.privodex.math.Matrix4f;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TouchRoutingTest {

	@Rule
	public final Finger f = new Finger();

	/** The surface pixel where the middle of the view's plane is drawn (projection-view x world matrix). */
	private static float[] drawnAt(GLView view, Matrix4f projectionView) {
		float[] world = new float[4];
		float[] clip = new float[4];
		// Takes the view's centre in its own plane (z 0, w 1) into world space with its transform.
		Matrix.multiplyMV(world, 0, view.getTransform().getArray(), 0,
				new float[] { view.getWidth() / 2, view.getHeight() / 2, 0f, 1f }, 0);
		Matrix.multiplyMV(clip, 0, projectionView.getArray(), 0, world, 0);
		// Divides by w, then maps NDC to a 1080x1920 pixel with y flipped: NDC (0, 0) gives (540,
		// 960), and NDC (-1, 1) gives (0, 0).
		return new float[] { (clip[0] / clip[3] + 1f) * 0.5f * 1080, (1f - clip[1] / clip[3]) * 0.5f * 1920 };
	}

	private static void touch(AquariumWallpaperEngine engine, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and meta state is 0. The event is recycled once
		// the engine has handled it.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		engine.onTouchEvent(event);
		event.recycle();
	}

	private static Camera camera(AquariumWallpaperEngine engine) {
		return ReflectionHelpers.getField(engine.renderer.getScene(), "camera");
	}

	private static Object target(GLView view) {
		return ReflectionHelpers.getField(view, "touchTarget");
	}

	@Test
	public void hudGetsTheTouchBeforeTheSceneAndTheSceneGetsWhatTheHudMissesPickingTheRowDrawnThere() {
		f.launch(() -> { }).awaitRows();
		AquariumWallpaperEngine engine = f.engine;
		LauncherScene scene = f.scene();
		TaskContainer list = f.list();
		// The list takes every touch in its area, bottom-left corner included.
		touch(engine, MotionEvent.ACTION_DOWN, 100f, 1800f);
		touch(engine, MotionEvent.ACTION_CANCEL, 100f, 1800f);
		// The list's downY2 holds the y of the last down it received, here 1800.
		assertEquals(1800f, (float) ReflectionHelpers.getField(list, "downY2"), 0f);
		// A 1x1 HUD view laid out in the bottom-left corner, over the list, gets the touch instead.
		GLView probe = new GLView("probe");
		probe.setLayoutParams(new GravityLayoutParams(1000, 1000));
		// The HUD child is added between beginDispatch and endDispatch.
		engine.renderer.beginDispatch();
		scene.addToHud(probe);
		engine.renderer.endDispatch();
		// Waits until the probe has been laid out to its full height before touching it.
		Finger.waitFor(() -> probe.getWorldBounds().getSpanY() > 0.99f, 15000);
		touch(engine, MotionEvent.ACTION_DOWN, 100f, 1810f);
		assertTrue(probe.isSelected());
		// downY2 still reads 1800, so the down at 1810 never reached the list.
		assertEquals(1800f, (float) ReflectionHelpers.getField(list, "downY2"), 0f);
		touch(engine, MotionEvent.ACTION_CANCEL, 100f, 1810f);

		for (AppTaskView row : f.rows()) {
			float[] p = drawnAt((GLView) ReflectionHelpers.getField(row, "titleLabel"), camera(engine).getProjectionView());
			touch(engine, MotionEvent.ACTION_DOWN, p[0], p[1]);
			// For each row, the HUD root keeps no touch target, and the list's draggedItem is the
			// row drawn at that pixel.
			assertNull(target(scene.getHudRoot()));
			assertSame(row, ReflectionHelpers.getField(list, "draggedItem"));
			touch(engine, MotionEvent.ACTION_CANCEL, p[0], p[1]);
		}
	}

	@Test
	public void verticalDragOverTheListScrollsItsRowsWithTheFinger() {
		f.launch(() -> { }).awaitRows();
		AquariumWallpaperEngine engine = f.engine;
		LauncherScene scene = f.scene();
		TaskContainer list = f.list();
		AppTaskView first = f.rows().get(0);
		// targetY is the row's laid-out slot before any scrolling.
		float slot = ReflectionHelpers.getField(first.getLayoutParams(), "targetY");
		float[] p = drawnAt((GLView) ReflectionHelpers.getField(first, "titleLabel"), camera(engine).getProjectionView());
		touch(engine, MotionEvent.ACTION_DOWN, p[0], p[1]);
		// Each move sets the scroll target from the scroll the last frame applied.
		for (int i = 1; i <= 8; i++) {
			// Move i puts the finger 40 × i px above the down point, and the loop waits until
			// scrollY matches before the next move.
			touch(engine, MotionEvent.ACTION_MOVE, p[0], p[1] - 40 * i);
			int scrolled = 40 * i;
			Finger.waitFor(() -> list.getScrollY() == scrolled, 15000);
		}
		WallpaperStart.run(100);
		// The row sits 320 px (in scene units) above its slot.
		assertEquals(320 * scene.getSceneHeight() / 1920, first.getPosY() - slot, 1e-3f);
	}
}
