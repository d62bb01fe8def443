package com.privodex.livewallpaper.scene;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.app.render.Containment;
import com.app.render.RenderQueue;
import com.app.scene.GLView;
import com.lannonia.texture.BlendState;
import com.lannonia.texture.GLRenderContext;
import com.lannonia.texture.Texture;
import com.lannonia.texture.geometry.UniformBinding;
import com.privodex.gl2.Geometry;
import com.privodex.gl2.support.RenderableFactory;
import com.privodex.livewallpaper.aquarium.AquariumPrefs;
import com.privodex.livewallpaper.aquarium.LauncherScene;
import com.privodex.livewallpaper.memory.GlIcon;
import com.privodex.livewallpaper.memorycleaner.R;
import com.privodex.math.Frustum;

/**
 * The user's wallpaper over the whole scene. The image covers the scene height (and width); when
 * it is wider than the scene it slides with the home screen's x offset. The view's own shape is
 * the mask, a dark full-scene plane drawn over the image while the mask is on.
 */
public class WallpaperLayer extends GLView {
	/** Longest side a decoded wallpaper may have, in pixels. */
	private static final int MAX_TEXTURE_SIZE = 2048;

	private final float width;
	private final float height;
	private final LauncherScene scene;

	private UniformBinding image;
	private float imageWidth;
	private float xOffset;

	private boolean maskEnabled;
	private final float[] maskColor = { 0.0f, 0.0f, 0.0f, 0.0f };
	private final float[] imageColor = { 1.0f, 1.0f, 1.0f, 1.0f };

	public WallpaperLayer(float width, float height, LauncherScene scene) {
		super("WallpaperLayer");
		this.width = width;
		this.height = height;
		this.scene = scene;
		// A picture only: touches go on to the task list below it.
		disableTouch();
		setShape(GlIcon.plane(null, width, height, GLRenderContext.defaultProgram()));
		applyState();
	}

	private Context getContext() {
		return scene.getHost().getContext();
	}

	/**
	 * Reloads the wallpaper, the mask switch and the mask alpha from the preferences.
	 */
	public void applyState() {
		Context context = getContext();
		maskEnabled = AquariumPrefs.isEnableWallpaperMask(context);
		setMaskAlpha(AquariumPrefs.getMaskAlpha(context));
		setImage(loadWallpaper(context, AquariumPrefs.getWallpaperPath(context)));
		requestRender();
	}

	/**
	 * A stored path is a drawable entry name or else a file path; without one, or when it cannot
	 * be decoded, the default wallpaper is used.
	 */
	private static Bitmap loadWallpaper(Context context, String path) {
		Resources res = context.getResources();
		Bitmap bitmap = null;
		if (path != null) {
			int id = res.getIdentifier(path, "drawable", context.getPackageName());
			if (id != 0) {
				bitmap = BitmapFactory.decodeResource(res, id);
			} else {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, bounds);
				BitmapFactory.Options options = new BitmapFactory.Options();
				int longest = Math.max(bounds.outWidth, bounds.outHeight);
				options.inSampleSize = 1;
				while (longest / options.inSampleSize > MAX_TEXTURE_SIZE) {
					options.inSampleSize *= 2;
				}
				bitmap = BitmapFactory.decodeFile(path, options);
			}
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.wallpaper_default);
		}
		return bitmap;
	}

	/**
	 * Fits the image to cover the scene. An image wider than the scene keeps its aspect and gets
	 * a plane wider than the scene; a taller one shows its middle band.
	 */
	private void setImage(Bitmap bitmap) {
		float aspect = bitmap.getWidth() / (float) bitmap.getHeight();
		float planeWidth = Math.max(width, height * aspect);
		float visible = Math.min(1.0f, aspect * height / width);
		float t0 = (1.0f - visible) * 0.5f;
		float t1 = 1.0f - t0;

		Geometry mesh = new Geometry(GLES20.GL_TRIANGLE_STRIP, 4);
		imageWidth = planeWidth;
		placeCorners(mesh);
		mesh.setTextureCoordinate(0, 0.0f, t0);
		mesh.setTextureCoordinate(1, 1.0f, t0);
		mesh.setTextureCoordinate(2, 0.0f, t1);
		mesh.setTextureCoordinate(3, 1.0f, t1);
		mesh.makeInterleaved();

		UniformBinding binding = RenderableFactory.create(new Texture(bitmap), mesh,
				GLRenderContext.getTextureProgram());
		binding.getMaterial().setBlendState(BlendState.ALPHA);
		binding.setOwner(this);
		image = binding;
	}

	public void setAlpha(float alpha) {
		imageColor[3] = alpha;
		requestRender();
	}

	public void setMaskEnabled(boolean enabled) {
		maskEnabled = enabled;
		requestRender();
	}

	/**
	 * @param alpha the mask's opacity in percent, 0 to 100
	 */
	public void setMaskAlpha(float alpha) {
		maskColor[3] = alpha / 100.0f;
		requestRender();
	}

	/**
	 * The home screen's offsets as WallpaperService.Engine.onOffsetsChanged gives them; only the
	 * x offset (0 = first screen, 1 = last) moves the image.
	 */
	public void setOffsets(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset) {
		this.xOffset = xOffset;
		placeCorners(image.getGeometry());
		requestRender();
	}

	/**
	 * Corners in place, y up (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right): the part of
	 * the image wider than the scene slides left as xOffset goes from 0 to 1.
	 */
	private void placeCorners(Geometry mesh) {
		float left = -(imageWidth - width) * xOffset;
		float right = left + imageWidth;
		mesh.setCoordinate(0, left, height, 0.0f);
		mesh.setCoordinate(1, right, height, 0.0f);
		mesh.setCoordinate(2, left, 0.0f, 0.0f);
		mesh.setCoordinate(3, right, 0.0f, 0.0f);
	}

	/**
	 * The mask, the view's own shape, is queued only while the mask is on.
	 */
	@Override
	protected boolean hasShape() {
		return maskEnabled && super.hasShape();
	}

	/**
	 * Queues the image ahead of the mask.
	 */
	@Override
	protected boolean isVisibleIn(Frustum frustum, RenderQueue queue) {
		queue.addAtom(image, Containment.INSIDE, 0L);
		return super.isVisibleIn(frustum, queue);
	}

	@Override
	public void onShapeSet(UniformBinding binding) {
		if (binding == image) {
			binding.setUniform("u_color", imageColor);
		} else {
			binding.setUniform("u_color", maskColor);
		}
	}
}
