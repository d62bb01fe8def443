/*
 * Assembles the task-manager screen: a memory panel along the top, the header under it, the
 * pull-to-clean hint and the scrolling TaskContainer, all on a grey background quad. loadTasks
 * starts a TaskLoader thread, guarded by the loading flag. The result comes back through
 * TaskLoadCallback, which fills the container and schedules the next refresh. The container calls
 * showHint and hideHint as the list is pulled past its top, and hideHint(true) starts the memory
 * clean.
 */
package com.privodex.livewallpaper.memory.animation;

import android.graphics.Paint;
import android.view.Gravity;

import com.privodex.gl2.Geometry;
import com.privodex.livewallpaper.aquarium.LauncherScene;
import com.privodex.livewallpaper.cleaner.MemoryCleaner;
import com.privodex.livewallpaper.memory.MemoryView;
import com.privodex.livewallpaper.memorycleaner.R;
import com.lannonia.texture.AppContext;
import com.lannonia.texture.GLRenderContext;
import com.lannonia.texture.geometry.GeometryFactory;
import com.lannonia.texture.geometry.ShapeKey;
import com.lannonia.texture.geometry.UniformBinding;
import com.privodex.layout.gravity.GravityLayout;
import com.privodex.layout.gravity.GravityLayoutParams;
import com.privodex.layout.gravity.MeasureSpecs;
import com.privodex.gl2.support.RenderableFactory;

public class TaskScene extends GravityLayout {
	private MemoryView panel;
	private TaskHeader header;
	private AnimatedView hintView;
	private boolean hintShown;
	LauncherScene aquarium;
	private MemoryCleaner taskManager;
	TaskContainer taskContainer;
	private TaskBindListener bindListener = new TaskBindListener(this);
	private float[] backgroundColor = { 0.75F, 0.75F, 0.75F, 1.0F };
	/**
	 * Guards loadTasks against overlapping loads. It is cleared only after a load's result is
	 * applied or when no handler could take it.
	 */
	boolean loading;
	/**
	 * Posted 15 s after each applied load, so the list refreshes periodically.
	 */
	Runnable refreshRunnable = new RefreshRunnable(this);

	public TaskScene(LauncherScene aquarium) {
		super("TaskScene");
		this.aquarium = aquarium;
		this.taskManager = aquarium.getRenderer().getMemoryCleaner();
		setShape(RenderableFactory.create(null,
				GeometryFactory.create(new ShapeKey(
						1, aquarium.getSceneWidth(), aquarium.getSceneHeight(), 0.0F,
						false)), GLRenderContext.defaultProgram()));
		buildViews();
	}

	private void buildViews() {
		this.panel = new MemoryView(aquarium, aquarium.getSceneWidth(),
				4.0F);
		GravityLayoutParams panelParams = new GravityLayoutParams(
				-1, MeasureSpecs.toFixed(4.0F));
		panelParams.gravity = Gravity.TOP;
		this.panel.setLayoutParams(panelParams);
		this.aquarium.getRenderer().getMemoryCleaner().addListener(this.panel);
		addChild(this.panel);
		this.header = new TaskHeader(this.aquarium);
		GravityLayoutParams headerParams = new GravityLayoutParams(
				-1, MeasureSpecs.toFixed(0.7F));
		headerParams.gravity = Gravity.TOP;
		// The top margins stack the children: panel from 0 to 4, header from 4 to 4.7, list from
		// 4.7, with the hint at 4.9 over the top of the list.
		headerParams.topMargin = MeasureSpecs
				.toFixed(4.0F);
		this.header.setLayoutParams(headerParams);
		addChild(this.header);
		Paint hintPaint = new Paint();
		float textSize = AppContext
				.getResources()
				.getDimensionPixelOffset(
						R.dimen.memory_clean_hint);
		hintPaint.setTextSize(textSize);

		this.hintView = new AnimatedView(
				4.0F,
				1.0F,
				AppContext
						.getResources()
						.getString(
								R.string.tip_release_memory_hint),
				null, hintPaint, Gravity.CENTER);
		this.hintView.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		GravityLayoutParams hintParams = new GravityLayoutParams(
				-2, -2);
		hintParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		hintParams.topMargin = MeasureSpecs
				.toFixed(4.8999996F);
		this.hintView.setLayoutParams(hintParams);
		this.hintView.setVisibility(1);
		addChild(this.hintView);
		this.taskContainer = new TaskContainer(this.aquarium);
		GravityLayoutParams listParams = new GravityLayoutParams(
				-1, -1);
		listParams.gravity = Gravity.TOP;
		listParams.topMargin = MeasureSpecs
				.toFixed(4.7F);
		this.taskContainer.setLayoutParams(listParams);
		addChild(this.taskContainer);
	}

	protected void onLayoutChanged(int newWidth, int newHeight, int newDepth,
			int lastWidth, int lastHeight, int lastDepth) {
		Geometry localGeometry = getShape().getGeometry();
		if (localGeometry != null) {
			float width = MeasureSpecs.toFloat(newWidth);
			float height = MeasureSpecs.toFloat(newHeight);
			// Vertices 0 and 1 lie along y = height and vertices 2 and 3 along y = 0, so the
			// background quad follows the new size.
			localGeometry.setCoordinate(0, 0.0F, height, 0.0F);
			localGeometry.setCoordinate(1, width, height, 0.0F);
			localGeometry.setCoordinate(2, 0.0F, 0.0F, 0.0F);
			localGeometry.setCoordinate(3, width, 0.0F, 0.0F);
		}
	}

	public TaskContainer getTaskContainer() {
		return this.taskContainer;
	}

	public TaskHeader getHeader() {
		return header;
	}

	public void loadTasks() {
		if (!this.loading) {
			this.loading = true;
			new Thread(new TaskLoader(this)).start();
		}
	}

	public void onShapeSet(UniformBinding paramUniformBinding) {
		paramUniformBinding.setUniform("u_color", this.backgroundColor);
	}

	public void showHint() {
		// Checking visibility keeps repeated calls during a pull from restarting the fade-in.
		if (!this.hintView.isVisible()) {
			this.hintShown = true;
			this.hintView.fadeIn(null);
		}
	}

	/**
	 * Acts only after showHint showed the hint. With true it also starts a memory clean.
	 */
	public void hideHint(boolean clean) {
		if (this.hintShown) {
			this.hintShown = false;
			if (clean)
				this.taskManager.startCleaning();
			this.hintView.fadeOut(null);
		}
	}
}
