package com.privodex.livewallpaper.memory.animation;

import com.lannonia.texture.anim.AbstractAnimation;
import com.lannonia.texture.anim.AnimationListener;

/**
 * Rotates the five collapsed-row elements from 0 to 4.4. At the end it clears animating and marks
 * the row expanded. highlightPanel must already exist.
 */
class ExpandAnimation extends AnimationListener {

    final AppTaskView owner;

    ExpandAnimation(AppTaskView appTaskView) {
        owner = appTaskView;
    }

    @Override
    public void applyTransform(float interpolated) {
        final float RLOR = 4.4f;
        owner.iconView.setRotation(RLOR * interpolated);
        owner.iconView.markDirty();
        owner.titleLabel.setRotation(RLOR * interpolated);
        owner.titleLabel.markDirty();
        owner.highlightPanel.setRotation(RLOR * interpolated);
        owner.highlightPanel.markDirty();
        owner.sizeLabel.setRotation(RLOR * interpolated);
        owner.sizeLabel.markDirty();
        owner.descLabel.setRotation(RLOR * interpolated);
        owner.descLabel.markDirty();
        owner.requestRender();
    }

    @Override
    public void onAnimationEnd(AbstractAnimation animation) {
        owner.animating = false;
        owner.state = AppTaskView.STATE_EXPAND;
    }
}
