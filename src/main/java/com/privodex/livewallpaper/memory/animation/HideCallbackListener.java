/*
 * Fades an AnimatedView out. On each frame it lowers alphaFactor from the start alpha toward zero,
 * and at the end it resets the state to none, hides the view and runs the optional callback.
 */
package com.privodex.livewallpaper.memory.animation;

import com.lannonia.texture.anim.AbstractAnimation;
import com.lannonia.texture.anim.AnimationListener;

class HideCallbackListener extends AnimationListener {

	final AnimatedView owner;

	HideCallbackListener(AnimatedView owner, float parentAlpha, Runnable callback) {
		this.owner = owner;
		this.startAlpha = parentAlpha;
		this.onEnd = callback;
	}

    private final float startAlpha;
    private final Runnable onEnd;
    
    @Override
    public void onProgress(float progress) {
        owner.baseAlpha = 1.0f - progress;
        // baseAlpha falls from 1 while alphaFactor falls from startAlpha. Example: with a
        // startAlpha of 0.6 at progress 0.5, baseAlpha is 0.5 and alphaFactor is 0.3.
        owner.alphaFactor = startAlpha * (1.0f - progress);
        owner.requestRender();
    }
    
    @Override
    public void onEnd(AbstractAnimation animation) {
        owner.animationState = AnimatedView.ANN_NONE;
        owner.hide();
        // The callback may be null, in which case the fade simply ends.
        if (onEnd != null) {
            onEnd.run();
        }
    }
    
}
