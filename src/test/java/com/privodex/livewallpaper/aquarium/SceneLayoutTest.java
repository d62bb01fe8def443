/*
 * Checks where gravity layout places the scene's views on a 1080x1920 surface: the task scene, and
 * inside it the memory panel, header, hint and list; inside the panel, its two labels; and the two
 * HUD buttons. Each expected position is the parent's height minus the sizes and margins stacked
 * above the view. A second test shows that a measured view reports needing layout until layout()
 * runs.
 */
package com.privodex.livewallpaper.aquarium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.scene.GLView;
import com.privodex.layout.gravity.MeasureSpecs;
import com.privodex.livewallpaper.memory.animation.TaskScene;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SceneLayoutTest {

	@Rule
	public final Finger f = new Finger();

	/** Asserts where a view was laid out in its parent (lower-left corner, y up) and its height. */
	private static void assertAt(String what, GLView view, float x, float y, float height) {
		// x comes from the private posX field, while y and height come from public getters. All
		// three are compared within 2e-3 units.
		assertEquals(what + " x", x, (float) ReflectionHelpers.getField(view, "posX"), 2e-3f);
		assertEquals(what + " y", y, view.getPosY(), 2e-3f);
		assertEquals(what + " height", height, view.getHeight(), 2e-3f);
	}

	@Test
	public void gravityAndMarginsStackPanelHeaderHintAndListDownTheSceneAndPutTheButtonsInTheTopCorners() {
		// Launches with an empty setup step and waits for the task rows before taking the scene.
		LauncherScene scene = f.launch(() -> { }).awaitRows().scene();
		TaskScene tasks = scene.getTaskScene();
		// 5 units wide, as high as the 1080x1920 surface's aspect makes it.
		float h = (int) (5f * 1920 / 1080 * 1000) / 1000f;
		assertEquals(5f, tasks.getWidth(), 2e-3f);
		assertAt("task scene", tasks, 0f, 0f, h);
		GLView panel = ReflectionHelpers.getField(tasks, "panel");
		// The 4-unit panel sits at the top, so its bottom is h - 4, which is 4.888 for h = 8.888.
		assertAt("memory panel", panel, 0f, h - 4f, 4f);
		// The 0.7-high header sits right below the panel, with its bottom at h - 4.7.
		assertAt("header", tasks.getHeader(), 0f, h - 4.7f, 0.7f);
		// The 1-unit hint ends 4.9 below the top, so its bottom is h - 5.9. It is inset 0.5 from
		// the left.
		assertAt("hint", (GLView) ReflectionHelpers.getField(tasks, "hintView"), 0.5f, h - 1f - 4.9f, 1f);
		// The list fills from the scene's bottom up to the header's bottom.
		assertAt("list", tasks.getTaskContainer(), 0f, 0f, h - 4.7f);
		// Inside the panel: bottom-centred with bottom margins 0.4 and 0.2.
		assertAt("percent", (GLView) ReflectionHelpers.getField(panel, "usedPercentLabel"), 1.5f, 0.4f, 2f);
		assertAt("megabytes", (GLView) ReflectionHelpers.getField(panel, "memoryLabel"), 1f, 0.2f, 0.6f);
		// HUD: settings top-right (right 0.3, top 0.7), console top-left (left 0.2, top 0.6).
		assertAt("settings", (GLView) ReflectionHelpers.getField(scene, "settingsButton"), 5f - 0.4f - 0.3f, h - 0.4f - 0.7f, 0.4f);
		assertAt("console", (GLView) ReflectionHelpers.getField(scene, "switchActivityButton"), 0.2f, h - 0.4f - 0.6f, 0.4f);
	}

	@Test
	public void aMeasuredViewNeedsLayoutUntilItIsLaidOut() {
		GLView view = new GLView("view");
		// The same spec, a fixed size of 1 combined with that mode value, is passed for all three
		// dimensions.
		int spec = MeasureSpecs.add(MeasureSpecs.toFixed(1f), 1073741824);
		view.measure(spec, spec, spec);
		assertTrue(view.needsLayout());
		view.layout();
		assertFalse(view.needsLayout());
	}
}
