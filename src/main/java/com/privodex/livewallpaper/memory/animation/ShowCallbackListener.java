/*
 * Fades an AnimatedView in. On each frame it raises alphaFactor toward the target alpha, and at
 * the end it resets the state to none and runs the optional callback.
 */
package com.privodex.livewallpaper.memory.animation;

import com.lannonia.texture.anim.AbstractAnimation;
import com.lannonia.texture.anim.AnimationListener;

class ShowCallbackListener extends AnimationListener {

	final AnimatedView owner;

	ShowCallbackListener(AnimatedView owner, float parentAlpha, Runnable callback) {
		this.owner = owner;
		this.startAlpha = parentAlpha;
		this.onEnd = callback;
	}

    private final float startAlpha;
    private final Runnable onEnd;
    
    @Override
    public void onProgress(float progress) {
        owner.baseAlpha = progress;
        // fadeIn always passes 1.0, so alphaFactor equals progress; for example, progress 0.25
        // gives 0.25.
        owner.alphaFactor = startAlpha * progress;
        owner.requestRender();
    }
    
    @Override
    public void onEnd(AbstractAnimation animation) {
        owner.animationState = AnimatedView.ANN_NONE;
        if (onEnd != null) {
            onEnd.run();
        }
    }
    
}
