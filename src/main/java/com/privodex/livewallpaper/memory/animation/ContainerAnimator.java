/*
 * Runs TaskContainer's layout animation. On each frame it moves every child from its recorded
 * start toward its target by the interpolated fraction, then requests a render and a layout. At
 * the end it puts every child exactly on its target and clears the container's animating flag, so
 * layoutItems can start another animation.
 */
package com.privodex.livewallpaper.memory.animation;

import com.lannonia.texture.anim.AbstractAnimation;
import com.lannonia.texture.anim.AnimationUpdateListener;

class ContainerAnimator extends AnimationUpdateListener
{
    final TaskContainer container;

    ContainerAnimator(TaskContainer paramTaskContainer)
    {
        this.container = paramTaskContainer;
    }

    public void applyTransform(float paramFloat)
    {
        for (int i = 0; ; i++)
        {
            if (i >= this.container.childCount)
            {
                this.container.requestRender();
                this.container.requestLayout();
                return;
            }
            TaskLayoutParams localTaskLayoutParams = (TaskLayoutParams)this.container.getChild(i).getLayoutParams();
            // Start and target are read on every frame. Example: fraction 0.25, startX 0 and
            // targetX 4 give posX 1.
            localTaskLayoutParams.posX = (localTaskLayoutParams.startX + paramFloat * (localTaskLayoutParams.targetX - localTaskLayoutParams.startX));
            localTaskLayoutParams.posY = (localTaskLayoutParams.startY + paramFloat * (localTaskLayoutParams.targetY - localTaskLayoutParams.startY));
        }
    }

    public void onAnimationEnd(AbstractAnimation paramAbstractAnimation)
    {
        for (int i = 0; i < this.container.childCount; i++)
        {
            TaskLayoutParams localTaskLayoutParams = (TaskLayoutParams)this.container.getChild(i).getLayoutParams();
            localTaskLayoutParams.posX = localTaskLayoutParams.targetX;
            localTaskLayoutParams.posY = localTaskLayoutParams.targetY;
        }
        this.container.animating = false;
        System.out.println("animate ok...");
    }
}
