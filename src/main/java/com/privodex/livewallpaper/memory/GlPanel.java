package com.privodex.livewallpaper.memory;

import com.app.scene.GLView;
import com.lannonia.texture.GLRenderContext;
import com.lannonia.texture.geometry.UniformBinding;

/**
 * A plain coloured w x h plane. It is drawn in its colour times its tint; both start white.
 */
public class GlPanel extends GLView {

    private final float[] color = {1.0f, 1.0f, 1.0f};
    private final float[] tint = {1.0f, 1.0f, 1.0f, 1.0f};
    private final float[] drawColor = new float[4];

    public GlPanel(float width, float height) {
        setShape(GlIcon.plane(null, width, height, GLRenderContext.defaultProgram()));
    }

    public void setColor(float r, float g, float b) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
    }

    public void setTint(float r, float g, float b, float a) {
        tint[0] = r;
        tint[1] = g;
        tint[2] = b;
        tint[3] = a;
    }

    /**
     * True once the list's vertical scroll (pixels) is back at or past its top: a list still
     * pulled down, where a release starts a clean, does not count.
     */
    public boolean reachedThreshold(int scrollY) {
        return scrollY >= 0;
    }

    @Override
    public void onShapeSet(UniformBinding binding) {
        drawColor[0] = color[0] * tint[0];
        drawColor[1] = color[1] * tint[1];
        drawColor[2] = color[2] * tint[2];
        drawColor[3] = tint[3];
        binding.setUniform("u_color", drawColor);
    }
}
