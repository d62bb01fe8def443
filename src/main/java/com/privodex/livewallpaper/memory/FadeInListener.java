/*
 * Drives the count-up of a MemoryView: on each frame it shows the target percent scaled by
 * progress. When the count-up ends it turns the cleaner's cleaning flag off and reloads the
 * scene's tasks.
 */
package com.privodex.livewallpaper.memory;

import com.lannonia.texture.anim.AbstractAnimation;
import com.lannonia.texture.anim.AnimationListener;

class FadeInListener extends AnimationListener {

	final MemoryView memoryView;

	FadeInListener(MemoryView memoryView, int percent) {
		this.memoryView = memoryView;
		this.targetPercent = percent;
	}

	private final int targetPercent;

    @Override
    public void onProgress(float progress) {
        // The cast truncates. With a target of 80, progress 0.5 gives 40 and progress 0.99 gives
        // 79, so only progress 1.0 shows the target.
        int nextPercent = (int) (targetPercent * progress);
        memoryView.setPercent(nextPercent);
        memoryView.requestRender();
    }
    
    @Override
    public void onEnd(AbstractAnimation animation) {
        memoryView.scene.getRenderer().getMemoryCleaner().setCleaning(false);
        memoryView.scene.getTaskScene().loadTasks();
    }
    
}
