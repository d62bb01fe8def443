/*
 * Shows a first-launch guide as a swipeable pager added straight onto the activity's window.
 * show() posts GuideShower to the UI thread, which builds the views and fills this object's
 * fields. Each page change then moves the highlighted indicator dot. Reaching the transparent page
 * after the images, or tapping it, calls hide(), which records the first launch and current
 * version in preferences and removes the window view.
 */
package com.privodex.livewallpaper.aquarium;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privodex.livewallpaper.memorycleaner.R;

public class GuideOverlay implements ViewPager.OnPageChangeListener, View.OnClickListener {
    
    Activity activity;
    
    int[] guideImages = {R.drawable.guide_1, R.drawable.guide_2};
    View overlayView;
    LinearLayout indicatorContainer;
    /**
     * Index of the transparent closing page, equal to the number of guide images, so 2 here.
     */
    int lastPage;
    
    public GuideOverlay(Activity activity){
        this.activity = activity;
    }
    
    public void show(){
        activity.runOnUiThread(new GuideShower(this));
    }

    @Override
    public void onPageSelected(int page) {
        // The container also holds the extra dot for the closing page, so every page has a dot to
        // highlight.
        int count = indicatorContainer.getChildCount();
        for(int i=0; i<count; i++){
            ImageView view = (ImageView) indicatorContainer.getChildAt(i);
            if(i == page) view.setBackgroundResource(R.drawable.indicator_cur);
            else view.setBackgroundResource(R.drawable.indicator_normal);
        }
        
        // the page after the last guide image is transparent and closes the guide
        if(page == lastPage) hide();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

   void hide() {
        // overlayView is nulled after the first removal, so a second call, from both a page change
        // and a click, does nothing.
        if (overlayView != null) {
            AquariumPrefs.markFirstLaunchDone(activity);
            AquariumPrefs.setCurrentVersion(activity, CurrentPackageHolder.getCurrentPackage());
            activity.getWindowManager().removeView(overlayView);
            overlayView = null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onClick(View clickView) {
        hide();
    }
    
}
