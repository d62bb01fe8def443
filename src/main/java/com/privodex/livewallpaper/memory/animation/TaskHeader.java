/*
 * Builds the bar above the task list: an icon, a black title label and a counter badge on a white
 * quad. onLayout centres all three vertically, placing the icon and title from the left padding
 * and the badge near the right edge. TaskContainer.populateItems calls setCount with the number of
 * listed processes, and the badge changes only when that number differs. The background shape is
 * rebuilt from the new size whenever the header is measured or resized.
 */
package com.privodex.livewallpaper.memory.animation;

import android.content.res.Resources;
import android.graphics.Paint;

import com.privodex.livewallpaper.aquarium.LauncherScene;
import com.privodex.livewallpaper.memory.GlLabel;
import com.privodex.livewallpaper.memorycleaner.R;
import com.lannonia.texture.AppContext;
import com.lannonia.texture.BlendState;
import com.lannonia.texture.GLRenderContext;
import com.lannonia.texture.Texture;
import com.lannonia.texture.geometry.GeometryFactory;
import com.lannonia.texture.geometry.ShapeKey;
import com.lannonia.texture.geometry.UniformBinding;
import com.app.scene.GLView;
import com.privodex.layout.gravity.MeasureSpecs;
import com.privodex.gl2.support.RenderableFactory;

public class TaskHeader extends GLView {
	private CounterView counterView;
	private GlLabel titleView;
	private GLView icon;
	private LauncherScene aquarium;
	// The badge starts at 26, and setCount compares against what it shows.
	private int count = 26;
	private float[] tintColor = new float[] { 1.0F, 1.0F, 1.0F, 1.0F };

	public TaskHeader(LauncherScene paramAquarium) {
		this.aquarium = paramAquarium;
		Texture iconTexture = paramAquarium.getHost().getTextureCache()
				.getTexture(R.drawable.task_icon, false);
		icon = new GLView(0.4F, 0.4F, iconTexture);
		// Alpha blending lets the transparent parts of the icon show the bar behind it.
		icon.getShape().getMaterial().setBlendState(BlendState.ALPHA);
		addChild(icon);
		Resources res = AppContext.getResources();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(res
				.getDimensionPixelOffset(R.dimen.task_container_title));
		String title = AppContext.getResources().getString(
				R.string.task_container_title);
		titleView = new GlLabel(3.0F, 0.6F, title, 			null, paint);
		titleView.setColor(0.0F, 0.0F, 0.0F, 1.0F);
		addChild(titleView);
		Texture counterTexture = paramAquarium.getHost().getTextureCache()
				.getTexture(R.drawable.app_counter, false);
		counterView = new CounterView(0.4F, 0.4F, counterTexture);
		counterView.setLabel(26);
		addChild(counterView);
		setPaddingLeft(200);
	}

	protected void onLayoutChanged(int newWidth, int newHeight, int newDepth,
			int lastWidth, int lastHeight, int lastDepth) {
		float width = MeasureSpecs.toFloat(newWidth);
		float height = MeasureSpecs.toFloat(newHeight);
		ShapeKey localShapeKey = new ShapeKey(1, width, height, 0.0F, false);
		setGeometry(GeometryFactory.create(localShapeKey));
	}

	public void setCount(int count, boolean animate) {
		// Equal counts do nothing, so repeated loads with the same total don't restart the badge
		// animation.
		if (this.count != count) {
			this.count = count;
			if (animate)
				this.counterView.animateCount(count);
			else
				this.counterView.setLabel(count);
		}
	}

	public void onShapeSet(UniformBinding paramUniformBinding) {
		// White tint for the header's quad.
		paramUniformBinding.setUniform("u_color", this.tintColor);
	}

	protected boolean needsRemeasure(int newWidth, int newHeight, int newDepth) {
		float width = MeasureSpecs.toFloat(newWidth);
		float height = MeasureSpecs.toFloat(newHeight);
		ShapeKey localShapeKey = new ShapeKey(1, width, height, 0.0F, false);
		// Replaces the shape on every measure check, then leaves the decision to the superclass.
		setShape(RenderableFactory.create(null,
				GeometryFactory.create(localShapeKey), GLRenderContext.defaultProgram()));
		return super.needsRemeasure(newWidth, newHeight, newDepth);
	}

	protected void onLayout() {
		float width = getWidth();
		float height = getHeight();
		float left = MeasureSpecs.toFloat(paddingLeft);
		float iconHeight = icon.getHeight();

		// Example: height 0.7 and icon height 0.4 put the icon at y 0.15.
		this.icon.setPosition(left, (height - iconHeight) * 0.5F, 0.0F);

		float titleX = left + (icon.getWidth() + 0.1F);
		float titleHeight = titleView.getHeight();
		titleView.setPosition(titleX, (height - titleHeight) * 0.5F, 0.0F);
		// The badge's right edge sits 0.3 inside the header's right edge.
		float counterX = width - counterView.getWidth() - 0.3F;
		float counterHeight = counterView.getHeight();
		counterView.setPosition(counterX, (height - counterHeight) * 0.5F, 0.0F);
	}
}
