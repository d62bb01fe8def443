package com.privodex.livewallpaper.memory.animation;

import com.lannonia.texture.anim.AbstractAnimation;
import com.lannonia.texture.anim.AnimationListener;

class CountAnimation extends AnimationListener {

    final CounterView owner;
    private final int value;

    CountAnimation(CounterView counterView, int value) {
        this.owner = counterView;
        this.value = value;
    }

    @Override
    public void applyTransform(float interpolated) {
        // The text is swapped exactly once, on the first frame at or past the halfway point.
        if (interpolated >= 0.5f && !owner.textShown) {
            owner.textShown = true;
            owner.label.setText(String.valueOf(value));
        }
        // The y rotation grows linearly with the interpolated value, from 0 to one full turn.
        owner.setRotationY(6.2831855f * interpolated);
        owner.markDirty();
        owner.requestRender();
    }

    @Override
    public void onAnimationStart(AbstractAnimation animation) {
        owner.textShown = false;
        // The pivot is set to half the view size for the animation. resetTransform at the end
        // undoes it.
        owner.setPivotX(owner.getWidth() * 0.5f);
        owner.setPivotY(owner.getHeight() * 0.5f);
        owner.show();
    }

    @Override
    public void onAnimationEnd(AbstractAnimation animation) {
        // Covers an animation that ends before reaching 0.5, so the final value is always shown.
        if (!owner.textShown) {
            owner.textShown = true;
            owner.label.setText(String.valueOf(value));
        }
        owner.resetTransform();
    }
}
