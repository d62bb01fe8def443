package com.app.scene;

import com.privodex.layout.gravity.MeasureSpecs;

/**
 * Width, height and depth, plus per-axis margin and padding, which are all zero unless set.
 */
public class SizeSpec
{
    public int width;
    public int height;
    public int depth;

    public int marginX;
    public int marginY;
    public int marginZ;

    public int paddingX;
    public int paddingY;
    public int paddingZ;

    public SizeSpec(int width, int height) {
        this(width, height, 0);
    }

    public SizeSpec(int width, int height, int depth) {
        this.width  = width;
        this.height = height;
        this.depth  = depth;

        marginX = 0;
        marginY = 0;
        marginZ = 0;

        paddingX = 0;
        paddingY = 0;
        paddingZ = 0;
    }

    /**
     * Copies all nine fields.
     */
    public SizeSpec(SizeSpec other) {
        width  = other.width;
        height = other.height;
        depth  = other.depth;

        paddingZ = other.paddingZ;
        paddingX = other.paddingX;
        paddingY = other.paddingY;

        marginX = other.marginX;
        marginY = other.marginY;
        marginZ = other.marginZ;
    }
    /**
     * Size spec with every dimension set to -1.
     */
    public static final SizeSpec unspecified() {
        // SceneView.measureSpec maps -1 on an axis to that axis's maximum.
        return new SizeSpec(-1, -1, -1);
    }

    public static final SizeSpec ofFloats(float width, float height, float depth) {
        // Each float is converted through MeasureSpecs.toFixed.
        return new SizeSpec(MeasureSpecs.toFixed(width), MeasureSpecs.toFixed(height), MeasureSpecs.toFixed(depth));
    }
}
