/*
 * Default renderer pair in which the opaque and the transparent slot each get their own
 * DepthSortRenderer, so both kinds of bin are sorted by distance, smallest first.
 */
package com.app.render;

public class RenderBinPair implements BinRendererPair
{
    private BinRenderer opaqueRenderer      = new DepthSortRenderer();
    private BinRenderer transparentRenderer = new DepthSortRenderer();

    @Override
    public BinRenderer getOpaqueRenderer() {
        return opaqueRenderer;
    }

    @Override
    public BinRenderer getTransparentRenderer() {
        return transparentRenderer;
    }
}
