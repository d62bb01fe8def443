/*
 * Pushes an appearance's texture, blend and depth settings to OpenGL ES 2.0, and skips any GL call
 * whose result the shared GlStateCache already records. apply runs the texture, blend and depth
 * steps in that order. Each step returns early on a null appearance or a null sub-state, leaving
 * both GL and the cache unchanged. Cache fields are written only after the matching GL call, so
 * the cache has to start out matching the real GL state, or the first real change can be skipped.
 */
package com.app.gl;

import android.opengl.GLES20;

import com.lannonia.texture.Appearance;
import com.lannonia.texture.BlendState;
import com.lannonia.texture.DepthState;
import com.lannonia.texture.GlStateCache;
import com.lannonia.texture.Texture;
import com.lannonia.texture.TextureUploader;

public class GlStateApplier
{
    public static final void apply(Appearance ap, GlStateCache state) {
        applyTexture (ap, state);
        applyBlend   (ap, state);
        applyDepth   (ap, state);
    }

    private static final void applyDepth(Appearance ap, GlStateCache state) {
        if (ap == null) {
            return;
        }
        DepthState depthState = ap.getDepthState();
        if (depthState == null) {
            return;

        }
        boolean depthEnabled = depthState.isEnabled();
        // Only a change of the enabled flag reaches GL. The depth function is sent only on the
        // switch from disabled to enabled; while the cache already records depth testing as on,
        // nothing is called.
        if (depthEnabled != state.depthTestEnabled) {
            if (depthEnabled) {
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                GLES20.glDepthFunc(depthState.getFunction().getValue());
            } else {
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            }
            state.depthTestEnabled = depthEnabled;
        }
    }

    private static final void applyBlend(Appearance ap, GlStateCache state) {
        if (ap == null) {
            return;
        }
        BlendState blendState = ap.getBlendState();
        if (blendState == null) {
            return;
        }
        boolean blendEnabled  = blendState.isEnabled();

        // As with depth, the blend factors are sent only when blending goes from off to on; with
        // blending already recorded as on, no call is made.
        if (state.blendEnabled != blendEnabled) {
            if (blendEnabled) {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(blendState.getSrcFactor(), blendState.getDstFactor());
            } else {
                GLES20.glDisable(GLES20.GL_BLEND);
            }
            state.blendEnabled = blendEnabled;
        }
    }

    private static final void applyTexture(Appearance ap, GlStateCache state) {
        if (ap == null) {
            return;
        }
        Texture texture = ap.getTexture();
        if (texture == null) {
            return;
        }
        // Textures are compared by reference, so an equal but distinct Texture object is uploaded
        // again.
        if (state.currentTexture != texture) {
            TextureUploader.upload(texture);
            state.currentTexture = texture;
        }
    }
}
