package com.privodex.livewallpaper.memory;

import com.app.scene.GLView;
import com.lannonia.texture.BlendState;
import com.lannonia.texture.GLRenderContext;
import com.lannonia.texture.Texture;
import com.lannonia.texture.geometry.GeometryFactory;
import com.lannonia.texture.geometry.ShapeKey;
import com.lannonia.texture.geometry.UniformBinding;
import com.privodex.gl2.support.RenderableFactory;

/**
 * A texture on a w x h plane, alpha blended.
 */
public class GlIcon extends GLView {

    public GlIcon(float width, float height, Texture texture) {
        UniformBinding shape = RenderableFactory.create(texture,
                GeometryFactory.getOrCreate(new ShapeKey(1, width, height, 0.0f, false)),
                GLRenderContext.getTextureProgram());
        shape.getMaterial().setBlendState(BlendState.ALPHA);
        setShape(shape);
    }
}
