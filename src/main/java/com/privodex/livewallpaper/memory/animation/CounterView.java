/*
 * Shows an icon with a centred white number on top. setLabel swaps the number at once, while
 * animateCount runs a 500 ms CountAnimation that spins the view one full turn and changes the text
 * partway through.
 */
package com.privodex.livewallpaper.memory.animation;

import android.graphics.Paint;
import android.view.Gravity;

import com.privodex.livewallpaper.memory.GlIcon;
import com.privodex.livewallpaper.memory.GlLabel;
import com.lannonia.texture.Texture;
import com.lannonia.texture.anim.InterpolatedAnimation;

public class CounterView extends GlIcon {

    GlLabel label;
    boolean textShown;

    public CounterView(float width, float height, Texture texture) {
        super(width, height, texture);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setTextSize(25);
        // The label covers the icon's full size and starts with empty text.
        label = new GlLabel(width, height, "", null, textPaint, Gravity.CENTER);
        label.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        addChild(label);
    }

    void setLabel(final int amount) {
        label.setText(String.valueOf(amount));
    }

    /**
     * Each call starts a fresh animation; CountAnimation sets the new text once the interpolated
     * value reaches 0.5, or at the end if that frame never came.
     */
    public void animateCount(int amount) {
        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setDuration(500);
        animation.addListener(new CountAnimation(this, amount));
        startAnimation(animation);
    }
}
