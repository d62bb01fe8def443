/*
 * Checks that a launched scene's WallpaperLayer follows AquariumPrefs as they change, with no
 * relaunch. The default image covers the scene plane, and a drawable entry name or a PNG path
 * swaps the texture. The mask prefs set maskEnabled and the mask alpha. A wider image is sized by
 * the scene's height and slides with the engine's horizontal offset, and a blank path falls back
 * to the default image. Geometry is checked through the image's corner vertices and texture size,
 * read by reflection.
 */
package com.privodex.livewallpaper.aquarium;

import android.content.Context;
import android.graphics.Bitmap;

import com.lannonia.texture.geometry.UniformBinding;
import com.privodex.livewallpaper.scene.WallpaperLayer;
import com.privodex.math.Dim2f;
import com.privodex.math.Vector3f;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WallpaperLayerTest {

	@Rule
	public final Finger f = new Finger();

	/** A PNG of the given size in the app's cache dir, as a picked photo would be. */
	static String writePng(int w, int h) throws Exception {
		// The name carries the size, so images of different sizes don't overwrite each other. The
		// blank bitmap is written as PNG at quality 100.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + w + "x" + h + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	private static UniformBinding image(WallpaperLayer layer) {
		return ReflectionHelpers.getField(layer, "image");
	}

	private static String imageSize(WallpaperLayer layer) {
		Object texture = image(layer).getMaterial().getTexture();
		// Reports the loaded texture's size as "WxH".
		return ReflectionHelpers.getField(texture, "width") + "x" + ReflectionHelpers.getField(texture, "height");
	}

	/** x of the image's top-left and bottom-right corners, and the y of both. */
	private static float[] corners(WallpaperLayer layer) {
		Vector3f tl = new Vector3f(), br = new Vector3f();
		// Vertex 0 is the top-left corner and vertex 3 the bottom-right.
		image(layer).getGeometry().getCoordinate(0, tl);
		image(layer).getGeometry().getCoordinate(3, br);
		return new float[] { tl.x, tl.y, br.x, br.y };
	}

	private static float maskAlpha(WallpaperLayer layer) {
		return ((float[]) ReflectionHelpers.getField(layer, "maskColor"))[3];
	}

	@Test
	public void layerShowsStoredWallpaperAndFollowsMaskPrefs() {
		Context app = RuntimeEnvironment.getApplication();
		WallpaperLayer layer = f.launch(() -> { }).scene().getLayer();
		Dim2f size = f.engine.renderer.getScene().getSize();

		assertEquals("default wallpaper", "108x192", imageSize(layer));
		float[] c = corners(layer);
		// The default image spans from (0, height) to (width, 0), covering the scene.
		assertEquals(0f, c[0], 1e-4f);
		assertEquals(size.getHeight(), c[1], 1e-4f);
		assertEquals(size.getWidth(), c[2], 1e-4f);
		assertEquals(0f, c[3], 1e-4f);
		assertEquals(false, ReflectionHelpers.getField(layer, "maskEnabled"));

		AquariumPrefs.setWallpaperPath(app, "wallpaper_thumb_1");
		// Setting the pref reloads the texture at once.
		assertEquals("drawable loaded by its entry name", "64x64", imageSize(layer));

		AquariumPrefs.setEnableWallpaperMask(app, true);
		AquariumPrefs.setMaskAlpha(app, 60);
		assertEquals(true, ReflectionHelpers.getField(layer, "maskEnabled"));
		// Alpha 60 becomes 0.6 in the mask colour.
		assertEquals(0.6f, maskAlpha(layer), 1e-4f);
	}

	@Test
	public void wideFileWallpaperSlidesWithOffsetsAndBlankPathRestoresDefault() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The prefs are set before launch, so the layer must read them when it starts.
		AquariumPrefs.setEnableWallpaperMask(app, true);
		AquariumPrefs.setMaskAlpha(app, 45);
		WallpaperLayer layer = f.launch(() -> { }).scene().getLayer();
		Dim2f size = f.engine.renderer.getScene().getSize();
		assertEquals("stored mask at launch", true, ReflectionHelpers.getField(layer, "maskEnabled"));
		assertEquals(0.45f, maskAlpha(layer), 1e-4f);

		AquariumPrefs.setWallpaperPath(app, writePng(400, 200));
		assertEquals("400x200", imageSize(layer));
		// A 400x200 image has aspect 2, so the plane is twice the scene's height. For a height of
		// 8.888, that is 17.776 wide.
		float planeWidth = size.getHeight() * 2;
		assertEquals(0f, corners(layer)[0], 1e-4f);
		assertEquals(planeWidth, corners(layer)[2], 1e-3f);

		f.engine.onOffsetsChanged(1f, 0f, 0.5f, 0f, -1080, 0);
		// An x offset of 1 aligns the plane's right edge with the scene's: 5 - 17.776 = -12.776.
		// An offset of 0.5 gives half that.
		assertEquals(size.getWidth() - planeWidth, corners(layer)[0], 1e-3f);
		f.engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, -540, 0);
		assertEquals((size.getWidth() - planeWidth) / 2, corners(layer)[0], 1e-3f);

		AquariumPrefs.setWallpaperPath(app, "  ");
		// A whitespace-only path is stored as null, so the default image and its x of 0 return.
		assertNull(AquariumPrefs.getWallpaperPath(app));
		assertEquals("back to the default", "108x192", imageSize(layer));
		assertEquals(0f, corners(layer)[0], 1e-4f);
	}
}
