/*
 * Handler that runs the measure and layout cycle for an attached RootView on its looper.
 * attachRoot wires the root to the host and to this object as parent. requestLayout then marks a
 * layout as requested, sends message 100 if none is pending, and asks the host to redraw. When the
 * message arrives, handleMessage wraps performLayout in the host's beginDispatch and endDispatch.
 * performLayout measures the root against the size spec and the max width, height and depth, then
 * lays it out.
 */
package com.app.scene;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lannonia.texture.SceneContext;
import com.privodex.layout.gravity.MeasureSpecs;
import com.privodex.math.Matrix4f;

/**
 * Handler that measures and lays out the attached root view on its looper.
 */
public class SceneView extends Handler implements SceneComponent
{
    /**
     * Bounds used when a size spec dimension is -1 or -2.
     */
    private int maxWidth  =  2000;
    private int maxHeight =  4000;
    private int maxDepth  =   100;

    /* layout params used to measure the root */
    private SizeSpec sizeSpec = new SizeSpec(-1, -1, 100);

    private Matrix4f transform;
    private SceneContext context;
    private SceneHost    host;

    /**
     * layoutPending is true from sending message 100 until performLayout starts. layoutRequested
     * is reported by isLayoutRequested until measuring finishes.
     */
    private boolean layoutPending;
    private boolean layoutRequested;
    private RootView root;

    public SceneView(Looper looper, SceneContext scene, SceneHost host) {
        super(looper);
        this.context = scene;
        this.host    = host;
    }

    /**
     * -2 pairs max with AT_MOST, and -1 pairs max with EXACTLY. Any other value is passed itself
     * with EXACTLY. For example, width -1 measures against 2000.
     */
    private int measureSpec(int max, int spec) {
        switch (spec) {
            case -2: {
                return MeasureSpecs.add(max, View.MeasureSpec.AT_MOST);
            }
            case -1: {
                return MeasureSpecs.add(max, View.MeasureSpec.EXACTLY);
            }
        }
        // Example: spec 300 measures EXACTLY 300, whatever max is.
        return MeasureSpecs.add(spec, View.MeasureSpec.EXACTLY);
    }

    private void performLayout() {
        GLView root = this.root;
        if (root != null) {
            // Cleared before measuring, so a requestLayout made during measure or layout sends a
            // new message.
            layoutPending = false;
            SizeSpec sizeSpec = this.sizeSpec;

            root.measure(
                    measureSpec(maxWidth,  sizeSpec.width),
                    measureSpec(maxHeight, sizeSpec.height),
                    measureSpec(maxDepth,  sizeSpec.depth));

            // Cleared between measure and layout, so a request raised during layout stays flagged
            // as requested.
            layoutRequested = false;
            root.layout();
        }
    }

    @Override
    public void requestLayout() {
        layoutRequested = true;
        scheduleLayout();
        host.requestRedraw();
    }

    @Override
    public boolean isLayoutRequested() {
        return layoutRequested;
    }

    @Override
    public Matrix4f getTransform() {
        // Created on the first call; the same object is returned afterwards.
        if (transform == null) {
            transform = new Matrix4f();
        }
        return transform;
    }

    @Override
    public String getName() {
        return "";
    }

    public RootView getRoot() {
        return root;
    }

    /**
     * Attach to existing root
     */
    public void attachRoot(RootView root, SizeSpec sizeSpec) {
        // Order is params, host, parent, then the field. requestLayout then queues a layout and a
        // redraw.
        this.sizeSpec = sizeSpec;

        root.setLayoutParams(sizeSpec);
        root.setRoot(host);
        root.setParent(this);
        this.root      = root;

        requestLayout();
    }

    public void setSizeSpec(SizeSpec sizeSpec) {
        this.sizeSpec  = sizeSpec;
    }

    /**
     * Sends at most one message 100 until performLayout runs; calls in between do nothing.
     */
    public void scheduleLayout() {
        if (!layoutPending) {
            layoutPending = true;
            sendEmptyMessage(100);
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Message 100 is the layout message sent by scheduleLayout; any other message is
            // ignored.
            case 100: {
                host.beginDispatch ();
                try {
                    performLayout();
                } finally {
                    host.endDispatch();
                }
                break;
            }
        }
    }
}
