/*
 * Supplies the renderer a RenderQueue uses for non-blended bins and the one it uses for blended
 * bins.
 */
package com.app.render;

public interface BinRendererPair
{
    public BinRenderer getOpaqueRenderer();
    public BinRenderer getTransparentRenderer();
}
