/*
 * Draws the atoms of a RenderQueue with OpenGL ES 2.0, one UniformBinding at a time. drawOpaque
 * and drawTransparent first have the queue sort its bin, using a RenderBinPair of depth-sort
 * renderers and the camera frame's plane. They then call drawItem for each atom in bin order.
 * drawItem switches program, applies material state through GlStateApplier, sets the
 * projection-view, view and model matrices, the scissor and the per-binding uniforms, then draws.
 * The GlStateCache given to the constructor is shared with GlStateApplier, so both can skip GL
 * calls that would not change state.
 */
package com.app.gl;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.lannonia.texture.Appearance;
import com.lannonia.texture.Camera;
import com.lannonia.texture.GlStateCache;
import com.lannonia.texture.ShaderProgram;
import com.lannonia.texture.geometry.UniformBinding;
import com.app.render.BinRendererPair;
import com.app.render.RenderBin;
import com.app.render.RenderBinPair;
import com.app.render.RenderQueue;
import com.privodex.gl2.GLES20Fix;
import com.privodex.gl2.Geometry;
import com.privodex.math.Matrix4f;

public class SceneDrawer
{
    /**
     * Model matrix sent for bindings that have no owner view.
     */
    private Matrix4f identity = new Matrix4f();

    private final Camera camera;
    /**
     * Sort strategies handed to RenderQueue.render on every draw call; one DepthSortRenderer each
     * for opaque and transparent bins.
     */
    private final BinRendererPair renderBins;
    private final GlStateCache  glState;

    public SceneDrawer(Camera camera, GlStateCache glState) {
        this.camera = camera;
        this.glState = glState;
        renderBins = new RenderBinPair();
    }

    /**
     * Closes the owner callbacks opened by prepareNode; it runs last in drawItem, after the draw
     * call.
     */
    private void releaseNode(UniformBinding pass) {
        if (pass.getOwner() != null) {
            pass.getOwner().onDetach();
        }
    }

    /**
     * A binding without geometry or program is skipped entirely, so none of its owner callbacks
     * fire. Otherwise the owner gets onAttach, then onShapeSet, then onDetach. onAttach runs
     * before the owner's transform and clip bounds are read.
     */
    private void drawItem(UniformBinding pass, boolean transparent) {
        GlStateCache  state = glState;

        Geometry geom      = pass.getGeometry();
        Appearance mat      = pass.getMaterial();
        ShaderProgram program = pass.getProgram();

        if (geom == null || program == null) {
            return;
        }
        // The program switch is skipped when the cache already holds this id; the program must be
        // current before any uniform below is set.
        if (state.currentProgram != program.getProgramId()) {
            GLES20.glUseProgram(program.getProgramId());
            state.currentProgram  = program.getProgramId();
        }

        // Apply OpenGL states before drawing
        GlStateApplier.apply(mat, state);

        prepareNode(pass);

        // transparent only chooses which projection-view matrix is used; the view matrix sent next
        // is the same in both cases.
        Matrix4f projview = transparent ? camera.getTransparentProjectionView() : camera.getProjectionView();

        geom.bindGL(program);
        // set the matrix uniforms
        GLES20Fix.glUniformMatrix4f(program.projViewMatrixLocation, projview);
        GLES20Fix.glUniformMatrix4f(program.viewMatrixLocation, camera.getViewMatrix());

        // With no owner there is no transform, so the identity matrix is used and the scissor test
        // is turned off.
        if (pass.getOwner() == null ) {
            GLES20Fix.glUniformMatrix4f(program.modelMatrixLocation, identity);
        } else {
            GLES20Fix.glUniformMatrix4f(program.modelMatrixLocation, pass.getOwner().getTransform());
        }
        applyScissor(state, pass.getOwner() == null ? null : pass.getOwner().getClipBounds());
        bindNode(pass);
        applyUniforms(program, pass);
        geom.draw();
        releaseNode(pass);
    }

    /**
     * Keeps the scissor test in step with the cache. Null bounds disable it only if a rect is
     * recorded. A first rect enables it. A different rect (by Rect.equals) only moves it. Example:
     * bounds left 10, top 20, right 110, bottom 70 gives glScissor(10, 20, 100, 50). Rect top is
     * passed straight through as the GL y. The cache keeps the caller's Rect object itself.
     */
    private void applyScissor(GlStateCache  state, Rect bounds) {
        if (bounds == null) {
            if (state.scissorRect != null) {
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
            }
            state.scissorRect = null;
            return;
        }

        if (state.scissorRect == null) {
            state.scissorRect = bounds;
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glScissor(bounds.left, bounds.top,bounds.width(), bounds.height());

        } else if (!state.scissorRect.equals(bounds)) {
            state.scissorRect = bounds;
            GLES20.glScissor(bounds.left, bounds.top,bounds.width(), bounds.height());
        }
    }

    /**
     * Keys of the binding's SparseArray are used directly as uniform locations. A float[] of
     * length 1 to 4 maps to glUniform1f through glUniform4f, and other lengths are ignored. An
     * Integer goes to glUniform1i and a Float to glUniform1f. Any other value type is skipped.
     */
    private static final void applyUniforms(ShaderProgram program, UniformBinding pass) {
        SparseArray uniform = pass.getUniformValues();

        if (uniform != null) {
            for (int i = 0, size = uniform.size(); i < size; ++i) {
                final int key      = uniform.keyAt(i);
                final Object data  = uniform.get(key);

                if (data instanceof float[]) {
                    float[] values = (float[])data;

                    switch (values.length) {
                        case 1:
                            GLES20.glUniform1f (key, values[0]);
                            break;

                        case 2:
                            GLES20.glUniform2f (key, values[0], values[1]);
                            break;

                        case 3:
                            GLES20.glUniform3f (key, values[0], values[1], values[2]);
                            break;

                        case 4:
                            GLES20.glUniform4f (key, values[0], values[1], values[2], values[3]);
                            break;
                    }
                } else if (data instanceof Integer) {
                    GLES20.glUniform1i (key, ((Integer)data).intValue());
                } else if (data instanceof Float) {
                    GLES20.glUniform1f (key, ((Float)data).floatValue());
                }
            }
        }
    }

    /**
     * Lets the owner view act before its matrices and clip bounds are read; paired with
     * releaseNode.
     */
    private void prepareNode(UniformBinding pass) {
        if (pass.getOwner() != null) {
            pass.getOwner().onAttach();
        }
    }

    /**
     * Hands the binding to its owner after the matrices and scissor are set, just before the
     * uniforms and the draw call.
     */
    private static final void bindNode(UniformBinding pass) {
        if (pass.getOwner() != null) {
            pass.getOwner().onShapeSet(pass);
        }
    }

    /**
     * The sort runs on every call, so the bin's atom order is rewritten each frame before drawing.
     */
    public void drawOpaque(RenderQueue queue) {
        // Sort the bins
        queue.render(renderBins, camera.getFrame().getPlane());

        // Now we draw the opaque bin
        RenderBin bin = queue.getOpaqueBin();

        for (int i = 0; i < bin.size(); ++i) {
            drawItem(bin.getAtom(i), false);
        }
    }

    /**
     * Same sort and loop as drawOpaque, but every item is drawn with the camera's transparent
     * projection-view matrix.
     */
    public void drawTransparent(RenderQueue queue) {
        // Sort the bins
        queue.render(renderBins, camera.getFrame().getPlane());

        // Now we draw the opaque bin
        RenderBin bin = queue.getOpaqueBin();

        for (int i = 0; i < bin.size(); ++i) {
            drawItem(bin.getAtom(i), true);
        }
    }
}
