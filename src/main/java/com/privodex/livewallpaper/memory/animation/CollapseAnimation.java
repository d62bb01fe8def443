/*
 * Drives the collapse of a row. Each frame moves the five row elements by one shared x translation
 * and requests a render. At the end it hides the expand panel and buttons, sets STATE_NORMAL,
 * clears animating and releases the TaskContainer focus.
 */
package com.privodex.livewallpaper.memory.animation;

import com.lannonia.texture.anim.AbstractAnimation;
import com.lannonia.texture.anim.AnimationListener;

/**
 * Slides the collapsed-row elements from startOffsetX, which is the icon x offset captured by
 * collapse, back down to 0.
 */
class CollapseAnimation extends AnimationListener {

    final AppTaskView owner;
    private final float startOffsetX;

    CollapseAnimation(AppTaskView appTaskView, float startOffsetX) {
        owner = appTaskView;
        this.startOffsetX = startOffsetX;
    }

    @Override
    public void applyTransform(float interpolated) {
        // Linear in the interpolated value: from a start of 4.4, 0.25 gives 3.3 and 1.0 gives 0.
        float offsetX = startOffsetX * (1.0f - interpolated);
        owner.iconView.setTranslationX(offsetX);
        owner.iconView.markDirty();
        owner.titleLabel.setTranslationX(offsetX);
        owner.titleLabel.markDirty();
        owner.highlightPanel.setTranslationX(offsetX);
        owner.highlightPanel.markDirty();
        owner.sizeLabel.setTranslationX(offsetX);
        owner.sizeLabel.markDirty();
        owner.descLabel.setTranslationX(offsetX);
        owner.descLabel.markDirty();
        owner.requestRender();
    }

    @Override
    public void onAnimationEnd(AbstractAnimation animation) {
        owner.animating = false;
        owner.state = AppTaskView.STATE_NORMAL;
        owner.openButton.hide();
        owner.infoButton.hide();
        owner.lockButton.hide();
        owner.uninstallButton.hide();
        owner.expandPanel.hide();
        // Focus is released last, after which expand on any row can proceed again.
        owner.taskScreen.setFocusedItem(null);
    }
}
