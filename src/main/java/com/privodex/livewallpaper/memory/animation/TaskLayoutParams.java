/*
 * Per-item state that TaskContainer keeps on each child: index picks the slot, pos is the position
 * before scrolling, and start and target are what ContainerAnimator interpolates between.
 */
package com.privodex.livewallpaper.memory.animation;

import com.app.scene.SizeSpec;

public class TaskLayoutParams extends SizeSpec {
    float posX;
    float posY;
    int index;
    float startX;
    float startY;
    float targetX;
    float targetY;

    public TaskLayoutParams(int paramInt1, int paramInt2) {
        super(paramInt1, paramInt2);
    }

    public TaskLayoutParams(SizeSpec paramSizeSpec) {
        super(paramSizeSpec);
    }
}
