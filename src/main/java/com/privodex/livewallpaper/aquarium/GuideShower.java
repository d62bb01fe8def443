/*
 * Builds the guide on the UI thread and writes the results into GuideOverlay's fields. It makes
 * one image page and one indicator dot per guide image, then adds a transparent page whose click
 * hides the guide, with its own dot. Finally it adds the inflated layout to the activity's window.
 * The fields must be set before the pager gets its listener, since onPageSelected reads
 * indicatorContainer and lastPage.
 */
package com.privodex.livewallpaper.aquarium;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privodex.livewallpaper.memorycleaner.R;

import java.util.ArrayList;

class GuideShower implements Runnable {

    final GuideOverlay overlay;

    GuideShower(GuideOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        LayoutInflater inflater = LayoutInflater.from(overlay.activity);
        overlay.overlayView = inflater.inflate(R.layout.guide, null);
        overlay.indicatorContainer = (LinearLayout) overlay.overlayView.findViewById(R.id.indicator_container);

        ArrayList views = new ArrayList();
        // With 2 images, pages 0 and 1 show images and page 2 is the transparent closing page.
        overlay.lastPage = overlay.guideImages.length;

        for (int i = 0; i < overlay.guideImages.length; i++) {
            ImageView image = new ImageView(overlay.activity);
            image.setBackgroundResource(overlay.guideImages[i]);
            views.add(image);

            ImageView indicator = new ImageView(overlay.activity);
            // Each dot is 20 pixels wide, fills the container's height and has 10-pixel margins on
            // all sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, LinearLayout.LayoutParams.FILL_PARENT);
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.bottomMargin = 10;
            params.topMargin = 10;
            indicator.setLayoutParams(params);

            // The pager starts on page 0, so only the first dot starts highlighted.
            if (i == 0) indicator.setBackgroundResource(R.drawable.indicator_cur);
            else indicator.setBackgroundResource(R.drawable.indicator_normal);
            overlay.indicatorContainer.addView(indicator);
        }

        // The extra dot belongs to the closing page and always starts unhighlighted.
        ImageView indicator = new ImageView(overlay.activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, LinearLayout.LayoutParams.FILL_PARENT);
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.bottomMargin = 10;
        params.topMargin = 10;
        indicator.setLayoutParams(params);
        indicator.setBackgroundResource(R.drawable.indicator_normal);
        overlay.indicatorContainer.addView(indicator);

        ImageView clickArea = new ImageView(overlay.activity);
        clickArea.setBackgroundColor(Color.TRANSPARENT);
        // Tapping the transparent page calls overlay.onClick, which hides the guide.
        clickArea.setOnClickListener(overlay);
        views.add(clickArea);

        ViewPager pager = (ViewPager) overlay.overlayView.findViewById(R.id.viewPager);
        pager.setAdapter(new GuidePagerAdapter(overlay, views));
        pager.setOnPageChangeListener(overlay);

        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // A translucent format lets the transparent closing page show what lies beneath the
        // overlay.
        windowParams.format = PixelFormat.TRANSLUCENT;
        overlay.activity.getWindowManager().addView(overlay.overlayView, windowParams);
    }

}
