/*
 * Listener that AppTaskView.expand attaches. Each frame it moves the icon, title, highlight panel,
 * size and description together by the same x amount and requests a render.
 */
package com.privodex.livewallpaper.memory.animation;

import com.lannonia.texture.anim.AbstractAnimation;
import com.lannonia.texture.anim.AnimationListener;

/**
 * Slides the five collapsed-row elements along x from 0 to 4.4. At the end it clears animating and
 * marks the row expanded. highlightPanel must already exist.
 */
class ExpandAnimation extends AnimationListener {

    final AppTaskView owner;

    ExpandAnimation(AppTaskView appTaskView) {
        owner = appTaskView;
    }

    @Override
    public void applyTransform(float interpolated) {
        final float OPEN_OFFSET_X = 4.4f;
        // Linear in the interpolated value, e.g. 0.5 gives 2.2. If the expand finished, collapse
        // later reads 4.4 from the icon and slides back from there.
        owner.iconView.setTranslationX(OPEN_OFFSET_X * interpolated);
        owner.iconView.markDirty();
        owner.titleLabel.setTranslationX(OPEN_OFFSET_X * interpolated);
        owner.titleLabel.markDirty();
        owner.highlightPanel.setTranslationX(OPEN_OFFSET_X * interpolated);
        owner.highlightPanel.markDirty();
        owner.sizeLabel.setTranslationX(OPEN_OFFSET_X * interpolated);
        owner.sizeLabel.markDirty();
        owner.descLabel.setTranslationX(OPEN_OFFSET_X * interpolated);
        owner.descLabel.markDirty();
        owner.requestRender();
    }

    @Override
    public void onAnimationEnd(AbstractAnimation animation) {
        owner.animating = false;
        owner.state = AppTaskView.STATE_EXPAND;
    }
}
