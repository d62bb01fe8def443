/*
 * A label that fades in or out over 500 ms along a decelerating curve. animationState makes a call
 * in the direction already running return at once, and each new fade stops the animation that is
 * running. The show and hide listeners write baseAlpha and alphaFactor on each frame and reset the
 * state when they finish. When the shape is bound, onShapeSet multiplies the label color's alpha
 * by alphaFactor.
 */
package com.privodex.livewallpaper.memory.animation;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import com.privodex.livewallpaper.memory.GlLabel;
import com.lannonia.texture.anim.InterpolatedAnimation;
import com.lannonia.texture.geometry.UniformBinding;

public class AnimatedView extends GlLabel {

    final static int ANN_NONE = 0;
    final static int ANN_SHOWING = 1;
    final static int ANN_HIDING = 2;
    
    InterpolatedAnimation currentAnimation;
    int animationState = ANN_NONE;
    /**
     * baseAlpha holds the fade progress written by the listeners. fadeOut passes it as the start
     * alpha, so a fade-out that interrupts a fade-in begins from the alpha the fade-in had
     * reached.
     */
    float baseAlpha = 1.0f;
    /**
     * The multiplier applied to the color alpha in onShapeSet.
     */
    float alphaFactor = 1.0f;
    
    public AnimatedView(float w, float h, String text, Drawable background,
            Paint tx, int txt_align) {
        super(w, h, text, background, tx, txt_align);
    }

    public void fadeIn(final Runnable endCallback) {
        // A repeat call while showing is ignored and its callback never runs. A call made while
        // hiding takes over from the fade-out.
        if (animationState == ANN_SHOWING) {
            return;
        }
        
        animationState = ANN_SHOWING;
        
        // The fade-in restarts from zero alpha, even if a fade-out was only partly done.
        alphaFactor = 0f;
        show();
        if (currentAnimation != null) {
            currentAnimation.stop();
        }
        currentAnimation = new InterpolatedAnimation();
        // A fade-in always ends at full alpha, wherever an interrupted fade-out left baseAlpha.
        final float alpha = 1.0f;
        currentAnimation.setDuration(500);
        currentAnimation.setInterpolator(new DecelerateInterpolator());
        currentAnimation.addListener(new ShowCallbackListener(this, alpha, endCallback));
        startAnimation(currentAnimation);
    }
    
    public void fadeOut(final Runnable endCallback) {
        if (animationState == ANN_HIDING) {
            return;
        }
        
        animationState = ANN_HIDING;
        
        if (currentAnimation != null) {
            currentAnimation.stop();
        }
        currentAnimation = new InterpolatedAnimation();
        currentAnimation.setDuration(500);
        currentAnimation.setInterpolator(new DecelerateInterpolator());
        currentAnimation.addListener(new HideCallbackListener(this, baseAlpha, endCallback));
        startAnimation(currentAnimation);
    }
    
    private float[] colorBuffer = new float[4];
    
    @Override
    public void onShapeSet(UniformBinding binding) {
        colorBuffer[0] = color[0];
        colorBuffer[1] = color[1];
        colorBuffer[2] = color[2];
        // Example: a color alpha of 0.8 with an alphaFactor of 0.5 binds an alpha of 0.4.
        colorBuffer[3] = color[3] * alphaFactor;
        binding.setUniform("u_color", colorBuffer);
        // uniforms and tint come from GlLabel. When uniforms is set, it receives tint as its own
        // u_color, with no fade applied.
        if (uniforms != null) {
            uniforms.setUniform("u_color", tint);
        }
    }
    
}
