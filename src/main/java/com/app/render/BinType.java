/*
 * Kinds of render bin. The blended flag makes RenderQueue use the transparent renderer, and only
 * MAIN_TRANSPARENT sets it.
 */
package com.app.render;

public enum BinType
{
    MAIN_OPAQUE(false),
    MAIN_TRANSPARENT(true),
    SHADOWS(false);

    private final boolean blended;

    BinType(boolean blended) {
        this.blended = blended;
    }

    public final boolean isBlended() {
        return blended;
    }
}
