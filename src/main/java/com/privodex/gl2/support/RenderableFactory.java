/*
 * Assembles a drawable UniformBinding from a texture, a geometry and a shader program. Each call
 * builds a new Appearance with the default depth and blend states and the given texture, then
 * attaches that material, the geometry and the program. Nothing is shared between calls.
 */
package com.privodex.gl2.support;

import com.privodex.gl2.Geometry;
import com.lannonia.texture.Appearance;
import com.lannonia.texture.BlendState;
import com.lannonia.texture.DepthState;
import com.lannonia.texture.ShaderProgram;
import com.lannonia.texture.Texture;
import com.lannonia.texture.geometry.UniformBinding;

public class RenderableFactory
{
	public static UniformBinding create(final Texture texture,
			final Geometry geometry, final ShaderProgram program)
	{
		final UniformBinding renderable = new UniformBinding();
		final Appearance material = new Appearance();

		material.setDepthState(DepthState.DEFAULT);
		material.setBlendState(BlendState.DEFAULT);

		material.setTexture(texture);

		renderable.setMaterial(material);
		renderable.setGeometry(geometry);

		renderable.setProgram(program);

		return renderable;
	}
}
