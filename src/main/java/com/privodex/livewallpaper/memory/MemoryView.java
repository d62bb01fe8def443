/*
 * Shows memory usage as a colored panel with a grid of lines, a percent label and a used/total MB
 * label, and animates that display through a clean. As a MemoryListener it receives onCleanStart,
 * which fades the percent down to zero, and onCleaned, which counts up to the new value. If
 * onCleaned arrives while the fade still runs, the value is kept in pendingPercent until
 * FadeOutListener starts the count-up. setPercent turns a percent into panel color, label text,
 * wave shape and grid height; refreshDisplay repeats that for the stored percent after a relayout.
 */
package com.privodex.livewallpaper.memory;

import android.content.res.Resources;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.privodex.gl2.Geometry;
import com.privodex.livewallpaper.aquarium.LauncherScene;
import com.privodex.livewallpaper.aquarium.ColorParser;
import com.privodex.livewallpaper.cleaner.MemoryCleaner;
import com.privodex.livewallpaper.cleaner.MemoryListener;
import com.privodex.livewallpaper.memorycleaner.R;
import com.lannonia.texture.AppContext;
import com.lannonia.texture.GLRenderContext;
import com.lannonia.texture.anim.InterpolatedAnimation;
import com.lannonia.texture.geometry.GeometryFactory;
import com.lannonia.texture.geometry.ShapeKey;
import com.lannonia.texture.geometry.UniformBinding;
import com.privodex.layout.gravity.GravityLayout;
import com.privodex.layout.gravity.GravityLayoutParams;
import com.privodex.layout.gravity.MeasureSpecs;
import com.privodex.gl2.support.RenderableFactory;

public class MemoryView extends GravityLayout implements MemoryListener {

    LauncherScene scene;

    /**
     * A value of -1 means no cleaned result is waiting. onCleaned sets the field while animating
     * is true, and FadeOutListener reads it when the fade ends.
     */
    int pendingPercent = -1;

    /**
     * True from onCleanStart until FadeOutListener ends the fade. The count-up started afterwards
     * does not set this flag.
     */
    boolean animating;

    private float width;
    private float height;

    private GridNode grid;
    private GlLabel usedPercentLabel;
    private GlLabel memoryLabel;

    /**
     * The last value applied by setPercent. Because it starts at 0, a first call of setPercent(0)
     * returns at once and changes nothing.
     */
    private int percent;

    /**
     * The color runs from colorFrom at 0% to colorTo at 100%. Each color is parsed into four
     * floats, which setPercent blends channel by channel.
     */
    private float[] colorTo = ColorParser.parseColor("#FF0000");
    private float[] colorFrom = ColorParser.parseColor("#25963C");
    /**
     * AccelerateInterpolator with factor 2.5 maps t to t^5. So 50% gives a rate of about 0.03 and
     * 90% about 0.59, and the panel stays near colorFrom until usage is high.
     */
    private Interpolator colorInterpolator = new AccelerateInterpolator(2.5f);

    /**
     * This array is handed to the shader as u_color in onShapeSet, and setPercent updates it in
     * place.
     */
    private float[] currentColor = ColorParser.parseColor("#25963C");

    public MemoryView(LauncherScene scene, float width, float height) {
        super("MemoryView");
        this.width = width;
        this.height = height;
        this.scene = scene;

        // background
        setShape( RenderableFactory.create(null, GeometryFactory.createPlaneXY(width, height, 0, false), GLRenderContext.getPlainProgram()) );

        // grid
        gridTop = height - 1.0f;
        // The grid is built with gridTop as its height. onLayoutChanged in GridNode later rebuilds
        // it from the layout size.
        grid = new GridNode(this, width, gridTop);
        GravityLayoutParams lp = new GravityLayoutParams(-1, -1);
        grid.setLayoutParams(lp);
        addChild(grid);
        grid.setPivotY(0.0f);

        Resources res = AppContext.getResources();

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        final int percentSize = res.getDimensionPixelOffset(R.dimen.memory_percent);
        p.setTextSize(percentSize);
        usedPercentLabel = new GlLabel(2, 2, "90%", null, p, Gravity.CENTER);
        usedPercentLabel.setColor(1, 1, 1, 1);
        usedPercentLabel.disableTouch();
        GravityLayoutParams param = new GravityLayoutParams(-2, -2);
        param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Both labels use bottom gravity, so a margin of 400 places the percent label above the
        // memory label at 200.
        param.bottomMargin = 400;
        usedPercentLabel.setLayoutParams(param);
        addChild(usedPercentLabel);
        
        p = new Paint(Paint.ANTI_ALIAS_FLAG);
        final int memoryLabelSize = res.getDimensionPixelOffset(R.dimen.memory_state);
        p.setTextSize(memoryLabelSize);
        memoryLabel = new GlLabel(3, 0.6f, "692.2MB / 967.8MB", null, p, Gravity.CENTER);
        memoryLabel.setColor(1, 1, 1, 0.8f);
        memoryLabel.disableTouch();
        param = new GravityLayoutParams(-2, -2);
        param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        param.bottomMargin = 200;
        memoryLabel.setLayoutParams(param);
        addChild(memoryLabel);
        
    }
    
    @Override
    public void onProgress(float progress) {
        // Rounds to the nearest whole percent and caps at 100: progress 0.456 gives 46, and
        // progress 1.02 gives 100.
        int p = Math.min(100, (int) (progress * 100.0f + 0.5f));
        setPercent(p);
        requestRender();
    }

    /**
     * Index 0 is the wave phase advanced by GridNode. Indexes 1 and 2 of waveParams shrink as the
     * percent rises, while those of waveScrollParams stay fixed.
     */
    float[] waveParams = {0.0f, 0.06f, 0.15f};
    float[] waveScrollParams = {1.2f, 0.08f, 0.2f};
    /**
     * The Y that line tops reach at 100%, kept one unit below the grid height. GridNode updates it
     * on every layout change.
     */
    float gridTop;

    @Override
    protected void onLayoutChanged(int newWidth, int newHeight, int newDepth, int lastWidth,
            int lastHeight, int lastDepth) {

        // The background plane is fetched by key, so equal sizes share one geometry.
        float width = MeasureSpecs.toFloat(newWidth);
        float height = MeasureSpecs.toFloat(newHeight);
        ShapeKey key = new ShapeKey(1, width, height, 0, false);
        setGeometry(GeometryFactory.getOrCreate(key));
    }

    /**
     * Reapplies the stored percent to color, labels, wave and grid tops without the
     * unchanged-value check of setPercent. GridNode calls this after a layout change, which
     * resets the line tops.
     */
    public void refreshDisplay() {
        float rate = colorInterpolator.getInterpolation(percent / 100.0f);
        currentColor[0] = colorFrom[0] + (colorTo[0] - colorFrom[0]) * rate;
        currentColor[1] = colorFrom[1] + (colorTo[1] - colorFrom[1]) * rate;
        currentColor[2] = colorFrom[2] + (colorTo[2] - colorFrom[2]) * rate;
        currentColor[3] = colorFrom[3] + (colorTo[3] - colorFrom[3]) * rate;

        MemoryCleaner mc = scene.getRenderer().getMemoryCleaner();
        // The MB text comes from the cleaner's current figures, not from percent. So during an
        // animation it shows live memory while the percent label counts.
        int usage = mc.getTotalMemoryMb() - mc.getAvailableMemoryMb();
        final String memory = String.format("%dMB / %dMB", usage, mc.getTotalMemoryMb());
        usedPercentLabel.setText(percent + "%");
        memoryLabel.setText(memory);

        waveParams[1] = 0.06f + (100 - percent) * 0.0005f;
        waveParams[2] = 0.08f + (100 - percent) * 0.001f;

        // Only even vertices, the line tops, move; the bottoms stay at 0.
        float yVal = percent / 100.0f * gridTop;
        Geometry geometry = grid.getShape().getGeometry();
        for (int i=0; i < 5 * 10; i++) {
            if (i % 2 == 0) {
                geometry.setCoordinateY(i, yVal);
            }
        }
    }

    @Override
    public void onCleaned(float progress) {
        // Truncates, unlike onProgress: progress 0.456 gives 45.
        int p = (int) (progress * 100.0f);
        // While the fade-out runs, only the latest result is kept, since each call overwrites the
        // previous one.
        if (animating) {
            pendingPercent = p;
        }
        else {
            startCountUp(p);
        }
    }

    @Override
    public void onShapeSet(UniformBinding binding) {
        super.onShapeSet(binding);
        binding.setUniform("u_color", currentColor);
    }

    @Override
    public void onCleanStart() {
        animating = true;
        // Drops any result left over from an earlier clean, so the end of this fade counts up only
        // to a value reported after this start.
        pendingPercent = -1;
        InterpolatedAnimation anim = new InterpolatedAnimation();
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(1000);
        // The listener keeps the starting percent, because setPercent overwrites the field on
        // every frame of the fade.
        anim.addListener(new FadeOutListener(this, percent));
        startAnimation(anim);
    }
    
    public void setPercent(int p) {
        // Returns early when the value is unchanged, which also skips the color and geometry work.
        // Call refreshDisplay when gridTop or geometry has changed and the same value must be
        // applied again.
        if (percent == p) return;

        float rate = colorInterpolator.getInterpolation(p / 100.0f);
        currentColor[0] = colorFrom[0] + (colorTo[0] - colorFrom[0]) * rate;
        currentColor[1] = colorFrom[1] + (colorTo[1] - colorFrom[1]) * rate;
        currentColor[2] = colorFrom[2] + (colorTo[2] - colorFrom[2]) * rate;
        currentColor[3] = colorFrom[3] + (colorTo[3] - colorFrom[3]) * rate;

        MemoryCleaner mc = scene.getRenderer().getMemoryCleaner();
        int usage = mc.getTotalMemoryMb() - mc.getAvailableMemoryMb();
        final String memory = String.format("%dMB / %dMB", usage, mc.getTotalMemoryMb());
        usedPercentLabel.setText(p + "%");
        memoryLabel.setText(memory);

        this.percent = p;
        // Example: at percent 40, waveParams[1] = 0.06 + 60 * 0.0005 = 0.09 and waveParams[2] =
        // 0.08 + 60 * 0.001 = 0.14. At 100 they drop to 0.06 and 0.08.
        waveParams[1] = 0.06f + (100 - percent) * 0.0005f;
        waveParams[2] = 0.08f + (100 - percent) * 0.001f;

        // Example: at 50% with a gridTop of 799, the tops sit at 399.5.
        float yVal = p / 100.0f * gridTop;
        Geometry geometry = grid.getShape().getGeometry();
        for (int i=0; i < 5 * 10; i++) {
            if (i % 2 == 0) {
                geometry.setCoordinateY(i, yVal);
            }
        }
    }

    /**
     * Counts up from 0 to p over 1000 ms, because FadeInListener scales p by progress. When this
     * animation ends, the cleaner's cleaning flag is switched off.
     */
    void startCountUp(int p) {
        InterpolatedAnimation anim = new InterpolatedAnimation();
		anim.setDuration(1000);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.addListener(new FadeInListener(this, p));
		startAnimation(anim);
    }

}
