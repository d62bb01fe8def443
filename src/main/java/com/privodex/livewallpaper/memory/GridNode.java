/*
 * Builds and draws the grid of vertical lines behind the memory display. The grid is a 50-vertex
 * triangle strip: even vertices are line tops and odd vertices are bottoms, and the strip is
 * rebuilt whenever the layout size changes. The same geometry backs two renderables, the node's
 * own shape and a second binding queued on each visibility check, and each is given its own wave
 * parameter array from the owning MemoryView. MemoryView moves the tops to match the used percent;
 * after a relayout this node resets them and asks the owner to refresh.
 */
package com.privodex.livewallpaper.memory;

import android.opengl.GLES20;

import com.privodex.gl2.Geometry;
import com.privodex.math.Frustum;
import com.lannonia.texture.GLRenderContext;
import com.lannonia.texture.geometry.UniformBinding;
import com.app.render.Containment;
import com.app.render.RenderQueue;
import com.app.scene.GLView;
import com.privodex.layout.gravity.MeasureSpecs;
import com.privodex.gl2.support.RenderableFactory;

class GridNode extends GLView {

    final MemoryView owner;
    private UniformBinding gridMaterial;

    public GridNode(MemoryView owner, float width, float height) {
        this.owner = owner;

        Geometry g = new Geometry(GLES20.GL_TRIANGLE_STRIP, 50);
        
        // each pair of vertices forms one vertical line, 25 lines over 24 steps
        float xstep = width / 24.0f;
        
        for (int i=0; i < 50; i++) {
            // i / 2 is integer division, so vertices 2k and 2k+1 share x = k * xstep. With a width
            // of 240, xstep is 10, and vertices 48 and 49 sit at x = 240.
            float x = i / 2 * xstep;
            if (i % 2 == 0) {
                g.setCoordinate(i, x, height, 0);
                // Tops get alpha 0.20 and bottoms 0.15, so each line's color shades between its
                // two ends.
                g.setColor(i, 0.7f, 0.7f, 0.7f, 0.20f);
            }
            else {
                g.setCoordinate(i, x, 0, 0);
                g.setColor(i, 0.7f, 0.7f, 0.7f, 0.15f);
            }
        }
        setShape(RenderableFactory.create(null, g, GLRenderContext.getColorProgram()));
        // A second renderable built from the same geometry. It is queued by isVisibleIn and
        // receives waveScrollParams instead of waveParams.
        gridMaterial = RenderableFactory.create(null, g, GLRenderContext.getColorProgram());
        gridMaterial.setOwner(this);
    }

    @Override
    protected void onLayoutChanged(int newWidth, int newHeight, int newDepth, int lastWidth,
            int lastHeight, int lastDepth) {
        // Layout can arrive before a shape or its geometry exists; in that case both guards skip
        // the rebuild.
        if (getShape() == null) return;
        Geometry geometry = getGeometry();
        if (geometry == null) return;

        float width = MeasureSpecs.toFloat(newWidth);
        float height = MeasureSpecs.toFloat(newHeight);
        
        float xstep = width / 24.0f;
        // Same vertex layout as the constructor, sized to the new layout. Colors set in the
        // constructor are left untouched.
        for (int i=0; i < 50; i++) {
            float x = i / 2 * xstep;
            if (i % 2 == 0) {
                geometry.setCoordinate(i, x, height, 0);
            }
            else {
                geometry.setCoordinate(i, x, 0, 0);
            }
        }
        
        // Order matters: the loop has put every top at full height, and refreshDisplay lowers them
        // to the percent of this new gridTop.
        owner.gridTop = height - 1.0f;
        owner.refreshDisplay();
        
    }
    
    @Override
    protected boolean isVisibleIn(Frustum frustum, RenderQueue queue) {
        // Both phase entries advance by 1.5 times the frame delta on every visibility check, so
        // the two waves scroll at the same rate.
        float tick = getRoot().getScene().getRenderLoop().getDelta() * 1.5f;
        owner.waveParams[0] += tick;
        owner.waveScrollParams[0] += tick;
        // The second binding is queued on every check with Containment.INSIDE and key 0, before
        // the node's own visibility is decided by the superclass.
        queue.addAtom(gridMaterial, Containment.INSIDE, 0L);
        return super.isVisibleIn(frustum, queue);
    }
    
    @Override
    public void onShapeSet(UniformBinding binding) {
        // Index 0 of each array is the phase advanced in isVisibleIn. Indexes 1 and 2 of
        // waveParams follow the percent, as set in MemoryView.
        binding.setUniform("u_params", owner.waveParams );
        gridMaterial.setUniform("u_params", owner.waveScrollParams);
    }
    
}
