package com.privodex.livewallpaper.memory.animation;

import com.lannonia.texture.anim.AbstractAnimation;
import com.lannonia.texture.anim.AnimationListener;

/**
 * Rotates the collapsed-row elements from startAlpha, which is the icon rotation captured by
 * applyState, back down to 0.
 */
class CollapseAnimation extends AnimationListener {

    final AppTaskView owner;
    private final float startAlpha;

    CollapseAnimation(AppTaskView appTaskView, float alpha) {
        owner = appTaskView;
        startAlpha = alpha;
    }

    @Override
    public void applyTransform(float interpolated) {
        float RLOR = startAlpha * (1.0f - interpolated);
        owner.iconView.setRotation(RLOR);
        owner.iconView.markDirty();
        owner.titleLabel.setRotation(RLOR);
        owner.titleLabel.markDirty();
        owner.highlightPanel.setRotation(RLOR);
        owner.highlightPanel.markDirty();
        owner.sizeLabel.setRotation(RLOR);
        owner.sizeLabel.markDirty();
        owner.descLabel.setRotation(RLOR);
        owner.descLabel.markDirty();
        owner.requestRender();
    }

    /**
     * Hides every expand control and releases focus, so another row may expand again.
     */
    @Override
    public void onAnimationEnd(AbstractAnimation animation) {
        owner.animating = false;
        owner.state = AppTaskView.STATE_NORMAL;
        owner.openButton.hide();
        owner.infoButton.hide();
        owner.lockButton.hide();
        owner.uninstallButton.hide();
        owner.expandPanel.hide();
        owner.taskScreen.setFocusedItem(null);
    }
}
