/*
 * Drives the count-down of a MemoryView from a starting percent to zero. At the end it clears the
 * view's animating flag, and if onCleaned stored a result during the fade, it starts the count-up
 * to that result.
 */
package com.privodex.livewallpaper.memory;

import com.lannonia.texture.anim.AbstractAnimation;
import com.lannonia.texture.anim.AnimationListener;

class FadeOutListener extends AnimationListener {

	final MemoryView memoryView;

	FadeOutListener(MemoryView memoryView, int percent) {
		this.memoryView = memoryView;
		this.startPercent = percent;
	}

    private final int startPercent;
    
    @Override
    public void onProgress(float progress) {
        // Example: with a start of 60, progress 0.25 gives (int)(60 * 0.75) = 45.
        int nextPercent = (int) (startPercent * (1.0f - progress));
        memoryView.setPercent(nextPercent);
        memoryView.requestRender();
    }
    
    @Override
    public void onEnd(AbstractAnimation animation) {
        memoryView.animating = false;
        // A value of -1 means no result arrived during the fade. onCleanStart resets the field to
        // -1 before each fade.
        if (memoryView.pendingPercent != -1) {
            memoryView.startCountUp(memoryView.pendingPercent);
        }
    }
    
}
