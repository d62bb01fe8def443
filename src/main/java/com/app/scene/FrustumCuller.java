/*
 * Walks the view tree once per frame and fills render queues with the shapes of views that pass a
 * frustum visibility test. cull makes two passes over the RootView: first the scene root with the
 * camera's scene frustum into one queue, then the HUD root with the HUD frustum into another. Each
 * queue is cleared first, and the shared frustum and renderQueue fields are swapped between the
 * passes. traverse is iterative, using parallel stacks of views and flags, so deep trees do not
 * grow the call stack. Transforms and world bounds are updated on the way down, parent before
 * child. The return value counts every shape queued in both passes.
 */
package com.app.scene;

import com.lannonia.texture.Camera;
import com.lannonia.texture.geometry.UniformBinding;
import com.app.render.Containment;
import com.app.render.RenderQueue;
import com.privodex.math.Frustum;

import java.util.Stack;

public class FrustumCuller
{
    private boolean debug;

    private Frustum frustum;
    private RenderQueue renderQueue;

    private int unculledCount = 0;

    /**
     * pending and flags are always pushed and popped together, so each view stays paired with its
     * own flag.
     */
    private Stack pending    =  new Stack();
    private Stack flags      =  new Stack();
    private Stack spareStack =  new Stack();

    /**
     * Every shape is queued as INSIDE with a zero bitmask.
     */
    private void addToQueue(UniformBinding shape, RenderQueue renderQueue) {
        renderQueue.addAtom(shape, Containment.INSIDE, 0L);
    }

    final private void traverse(GLView app, boolean transformOnly) {
        Stack current = pending;
        Stack ancestor = flags;

        current.push(app);
        ancestor.push(transformOnly);

        while (!current.isEmpty ())
        {
            GLView  child   = (GLView)current.pop();
            boolean inside = (Boolean)ancestor.pop();
            // A view that fails the test is dropped together with its whole subtree; isVisibleIn
            // also receives the current queue.
            if (child.isVisibleIn(frustum, renderQueue)) {

                // A view needs both hasShape and a non-null shape. The bounds shape is counted
                // separately, so one view can add two atoms.
                if (child.hasShape() && child.getShape() != null) {
                    addToQueue(child.getShape(), renderQueue);
                    ++unculledCount;
                }
                // queue the bounds shape as well when it is shown
                if (child.getBoundsShape () != null && child.isBoundsEnabled()) {
                    addToQueue(child.getBoundsShape(), renderQueue);
                    ++unculledCount;
                }

                // Children are pushed from last to first, so the stack pops child 0 first. Child 0
                // and its whole subtree are queued before child 1.
                for (int i= child.getChildCount()-1; i>=0; i--) {
                    GLView  subNode = child.getChild(i);
                    // Children that are not VISIBLE are skipped before any transform or bounds
                    // work, and so is their subtree.
                    if(subNode.getVisibility() != GLView.VISIBLE) {
                        continue;
                    }
                    // A child's transform is recomputed when it is flagged dirty. The parent's own
                    // step already ran when it was pushed, so parents are handled before children.
                    if ((subNode.flags & GLView.FLAG_TRANSFORM_DIRTY) == GLView.FLAG_TRANSFORM_DIRTY) {
                        subNode.computeTransform ();
                    }

                    if ((subNode.flags & GLView.FLAG_BOUNDS_DIRTY) == GLView.FLAG_BOUNDS_DIRTY) {
                        subNode.updateWorldBounds ();
                    }

                    Containment sub = inside ? Containment.INSIDE
                            : (subNode.flags & 0x8000) == 0x8000 ? Containment.INSIDE : Containment.INSIDE;

                    switch(sub) {
                        case INSIDE:
                            current.push(subNode);
                            // The pushed flag becomes this child's inside value when it is popped;
                            // it is true when the child needs no layout.
                            ancestor.push(!subNode.needsLayout());
                            break;

                        case OUTSIDE:
                            if ((subNode.flags & 0x8000) == 0x8000) {
                                current.push(subNode);
                                ancestor.push(true);
                            }
                            break;

                        case SPANNING:
                            // fall through
                        case ENCLOSING:
                            current.push(subNode);
                            ancestor.push(false);
                            break;
                    }
                }
            }
        }
    }

    /**
     * @return number of shapes added to the queues.
     */
    public final int cull(Camera camera, RenderQueue opaqueQueue, RenderQueue transparentQueue, RootView root) {
        // Reset on every call, so the result covers only the two passes of this call.
        unculledCount  = 0;

        // The root's own transform is updated here because traverse only updates the children it
        // reaches.
        if ((root.flags & GLView.FLAG_TRANSFORM_DIRTY) == GLView.FLAG_TRANSFORM_DIRTY) {
            root.computeTransform ();
        }
        root.onBeforeCull();

        // frustum and renderQueue are fields that traverse reads, so they must be set before each
        // traverse call.
        frustum = camera.getSceneFrustum();
        // The scene pass uses the scene frustum and the opaque queue, cleared first.
        opaqueQueue.clearBins();
        renderQueue = opaqueQueue;
        GLView sceneRoot = root.getSceneRoot();

        // An invisible scene root skips the pass, but its queue has already been cleared, so it
        // ends up empty.
        if (sceneRoot.isVisible()) {
            if ((sceneRoot.flags & GLView.FLAG_TRANSFORM_DIRTY) == GLView.FLAG_TRANSFORM_DIRTY) {
                sceneRoot.computeTransform ();
            }
            traverse(sceneRoot, false);
        }

        // The HUD pass repeats this with the HUD frustum and transparent queue.
        frustum = camera.getHudFrustum();
        transparentQueue.clearBins();
        renderQueue = transparentQueue;
        GLView hudRoot = root.getHudRoot();

        if (hudRoot.isVisible()) {
            if ((hudRoot.flags & GLView.FLAG_TRANSFORM_DIRTY) == GLView.FLAG_TRANSFORM_DIRTY) {
                hudRoot.computeTransform ();
            }
            traverse(hudRoot, false);
        }


      if (debug) {
            System.out.println("mUnculledShapesCount="+unculledCount);
      }
        return unculledCount;
    }
}
