/*
 * Holds one frame's three render bins: opaque, transparent and shadow. addAtom appends to the
 * opaque bin. render sorts that bin with the renderer the pair supplies for its type. clearBins
 * empties all three before the next fill. FrustumCuller fills one queue per pass, and SceneDrawer
 * sorts and draws it.
 */
package com.app.render;

import com.lannonia.texture.geometry.UniformBinding;
import com.privodex.math.Plane;

public class RenderQueue
{
    protected RenderBin opaqueBin;
    protected RenderBin transparentBin;
    protected RenderBin shadowBin;

    /**
     * Default capacities are 512, 128 and 0; a bin created with 0 grows to 1 on its first add.
     */
    public RenderQueue() {
        this(
                new RenderBin(BinType.MAIN_OPAQUE,      "Main Opaque RenderBin",          512),
                new RenderBin(BinType.MAIN_TRANSPARENT, "Main Transparent RenderBin",     128),
                new RenderBin(BinType.MAIN_OPAQUE,      "Shadows RenderBin",                0)
        );
    }

    public RenderQueue(int initialOpqBins, int initialTransBins, int initialShdRenderBins) {
        this(
                new RenderBin(BinType.MAIN_OPAQUE,      "Main Opaque RenderBin",          initialOpqBins),
                new RenderBin(BinType.MAIN_TRANSPARENT, "Main Transparent RenderBin",     initialTransBins),
                new RenderBin(BinType.MAIN_OPAQUE,      "Shadows RenderBin",              initialShdRenderBins)
        );
    }

    /**
     * The bins are used as given; none may be null, because render, clearBins and toString all
     * dereference them.
     */
    public RenderQueue(RenderBin o, RenderBin t, RenderBin s) {
        opaqueBin      = o;
        transparentBin = t;
        shadowBin      = s;
    }

    /**
     * Empty bins are skipped. A blended type goes to transRenderer and any other type to
     * opaqueRenderer. A null renderer leaves the bin unsorted.
     */
    private static final void renderBin(RenderBin bin, BinRenderer  opaqueRenderer, BinRenderer transRenderer, Plane referenceFrame) {
        if (bin.size() > 0) {
            if (bin.getBinType().isBlended()) {
                if (transRenderer != null) {
                    transRenderer.render(bin, referenceFrame);
                }
            } else {
                if (opaqueRenderer != null) {
                    opaqueRenderer.render(bin, referenceFrame);
                }
            }
        }
    }

    public final RenderBin getOpaqueBin() { return opaqueBin; }


    public final void addAtom(UniformBinding atom, Containment containment, long bitmaskState) {
        opaqueBin.add(atom, containment, bitmaskState);
    }

    /**
     * Sorts the opaque bin, which is the one addAtom fills.
     */
    public final void render(BinRendererPair binRenderer, Plane referenceFrame) {
        renderBin(opaqueBin, binRenderer.getOpaqueRenderer(), binRenderer.getTransparentRenderer(), referenceFrame);
    }

    /**
     * Each bin keeps its capacity; only its contents are dropped.
     */
    public final void clearBins() {
        opaqueBin.clear();
        transparentBin.clear();
        shadowBin.clear();
    }

    @Override
    public String toString() {
        return  getClass().getName() +
                "{ opaqueBin.size=" +opaqueBin.size()+
                " , transparenBin.size=" +transparentBin.size()+
                " shadowBin.size=" +shadowBin.size()+
                " }";
    }
}
