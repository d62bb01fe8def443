/*
 * Checks two pieces of scene math against hand-worked numbers. The first is how a view's world
 * bounds combine its own scale, pivot and rotation, then its position, then its parent's
 * transform. The second is how a camera pick ray cast from a surface pixel selects boxes. Each
 * test builds its own views, boxes and camera. The first test computes the parent's transform,
 * then each child's transform, then the children's bounds, in the order the expected values
 * assume.
 */
package com.app.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannonia.texture.Camera;
import com.privodex.math.BoundingBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneMathTest {

	/**
	 * Builds a box from its lower and upper corners, in that order.
	 */
	private static BoundingBox box(float x0, float y0, float z0, float x1, float y1, float z1) {
		BoundingBox b = new BoundingBox();
		b.setLower(x0, y0, z0);
		b.setUpper(x1, y1, z1);
		return b;
	}

	private static void assertBounds(GLView view, float[] lower, float[] upper) {
		float[] v = new float[3];
		view.getWorldBounds().getLower(v);
		assertArrayEquals(lower, v, 1e-5f);
		view.getWorldBounds().getUpper(v);
		assertArrayEquals(upper, v, 1e-5f);
	}

	@Test
	public void worldBoundsApplyTheOwnTransformThenThePositionThenTheParent() {
		GLView parent = new GLView("parent");
		GLView child = new GLView("child");
		GLView turned = new GLView("turned");
		parent.addChild(child);
		parent.addChild(turned);
		parent.setScale(2f);
		parent.setPosition(1f, 2f, 0f);
		// Halved about x = 1, as AppTaskView and TaskContainer scale their rows.
		child.setScale(0.5f);
		child.setPivotX(1f);
		child.setPosition(2f, 0f, 0f);
		// A quarter turn about y through its middle, as CountAnimation turns the counter.
		turned.setPivotX(0.5f);
		turned.setRotationY((float) (Math.PI / 2));
		turned.setPosition(0f, 0f, 0f);
		for (GLView v : new GLView[] { child, turned }) {
			v.localBounds.setLower(0f, 0f, 0f);
			v.localBounds.setUpper(1f, 1f, 0f);
		}
		// The parent's transform is computed before its children's, and every transform before any
		// bounds, so the children's world bounds include the parent's scale of 2 and offset (1,2).
		parent.computeTransform();
		child.computeTransform();
		turned.computeTransform();
		child.updateWorldBounds();
		turned.updateWorldBounds();
		// [0,1]: halved about 1 -> [0.5,1] x [0,0.5]; moved 2 -> [2.5,3]; doubled -> [5,6] x [0,1]; moved (1,2).
		assertBounds(child, new float[] { 6f, 2f, 0f }, new float[] { 7f, 3f, 0f });
		// Edge-on: x collapses to the pivot, the width goes into z; then doubled and moved (1,2).
		assertBounds(turned, new float[] { 2f, 2f, -1f }, new float[] { 2f, 4f, 1f });
	}

	@Test
	public void pickRayThroughASurfacePixelHitsOnlyTheBoxDrawnAtThatPixel() {
		Camera camera = new Camera();
		// The surface is 1080x1920, so a view 5 units wide is 5 * 1920 / 1080 ≈ 8.889 units tall,
		// and each half-unit corner box sits inside one corner.
		float h = 5f * 1920 / 1080;
		camera.setSize(5f, h);
		BoundingBox topLeft = box(-2.5f, h / 2 - 0.5f, 0f, -2f, h / 2, 0f);
		BoundingBox bottomLeft = box(-2.5f, -h / 2, 0f, -2f, -h / 2 + 0.5f, 0f);
		// Same footprint as topLeft but at z 11 to 12; the ray through the same pixel must still
		// miss it.
		BoundingBox behindTheEye = box(-2.5f, h / 2 - 0.5f, 11f, -2f, h / 2, 12f);
		BoundingBox topRight = box(2f, h / 2 - 0.5f, 0f, 2.5f, h / 2, 0f);

		// Pixel (50,50), counted from the top left, maps to x ≈ -2.5 + 50/1080 * 5 ≈ -2.269 and y
		// ≈ 4.444 - 50/1920 * 8.889 ≈ 4.213, which lies inside topLeft's [-2.5,-2] x
		// [3.944,4.444].
		camera.setPickRay(50f, 50f, 1080, 1920);
		assertTrue(topLeft.intersectPickRay(camera.getPickRay()));
		assertFalse(bottomLeft.intersectPickRay(camera.getPickRay()));
		assertFalse(topRight.intersectPickRay(camera.getPickRay()));
		assertFalse(behindTheEye.intersectPickRay(camera.getPickRay()));

		// y pixel 1870 is 50 from the bottom, so y ≈ -4.213, inside bottomLeft.
		camera.setPickRay(50f, 1870f, 1080, 1920);
		assertTrue(bottomLeft.intersectPickRay(camera.getPickRay()));
		assertFalse(topLeft.intersectPickRay(camera.getPickRay()));
		// x pixel 1030 is 50 from the right, so x ≈ 2.269, inside topRight.
		camera.setPickRay(1030f, 50f, 1080, 1920);
		assertTrue(topRight.intersectPickRay(camera.getPickRay()));
	}
}
