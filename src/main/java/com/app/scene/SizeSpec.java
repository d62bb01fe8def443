/*
 * Mutable holder for a view's requested width, height and depth, plus six margins. -1 marks a
 * dimension as unspecified. SceneView's measureSpec reads -1 and -2 as the max bound, with EXACTLY
 * and AT_MOST respectively. ofFloats converts float sizes through MeasureSpecs.toFixed.
 */
package com.app.scene;

import com.privodex.layout.gravity.MeasureSpecs;

/**
 * Width, height and depth, plus a margin on each side, which are all zero unless set.
 */
public class SizeSpec
{
    public int width;
    public int height;
    public int depth;

    public int leftMargin;
    public int rightMargin;
    public int topMargin;

    public int bottomMargin;
    public int backMargin;
    public int frontMargin;

    /**
     * Depth defaults to 0 here, not to -1.
     */
    public SizeSpec(int width, int height) {
        this(width, height, 0);
    }

    public SizeSpec(int width, int height, int depth) {
        this.width  = width;
        this.height = height;
        this.depth  = depth;

        leftMargin = 0;
        rightMargin = 0;
        topMargin = 0;

        bottomMargin = 0;
        backMargin = 0;
        frontMargin = 0;
    }

    /**
     * Copies all nine int fields, so later changes to either object do not affect the other.
     */
    public SizeSpec(SizeSpec other) {
        width  = other.width;
        height = other.height;
        depth  = other.depth;

        frontMargin = other.frontMargin;
        bottomMargin = other.bottomMargin;
        backMargin = other.backMargin;

        leftMargin = other.leftMargin;
        rightMargin = other.rightMargin;
        topMargin = other.topMargin;
    }
    /**
     * Size spec with every dimension set to -1.
     */
    public static final SizeSpec unspecified() {
        // Every dimension is -1, so SceneView measures each one EXACTLY against its max bound; the
        // margins stay 0.
        return new SizeSpec(-1, -1, -1);
    }

    public static final SizeSpec ofFloats(float width, float height, float depth) {
        return new SizeSpec(MeasureSpecs.toFixed(width), MeasureSpecs.toFixed(height), MeasureSpecs.toFixed(depth));
    }
}
