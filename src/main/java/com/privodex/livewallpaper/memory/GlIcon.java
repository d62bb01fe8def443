package com.privodex.livewallpaper.memory;

import com.app.scene.GLView;
import com.lannonia.texture.BlendState;
import com.lannonia.texture.GLRenderContext;
import com.lannonia.texture.ShaderProgram;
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
        setShape(plane(texture, width, height, GLRenderContext.getTextureProgram()));
    }

    /**
     * A w x h plane with the texture (or none) drawn by the program, alpha blended.
     */
    public static UniformBinding plane(Texture texture, float width, float height, ShaderProgram program) {
        UniformBinding shape = RenderableFactory.create(texture,
                GeometryFactory.getOrCreate(new ShapeKey(1, width, height, 0.0f, false)), program);
        shape.getMaterial().setBlendState(BlendState.ALPHA);
        return shape;
    }
}
