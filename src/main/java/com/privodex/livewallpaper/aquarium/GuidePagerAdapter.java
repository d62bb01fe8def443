/*
 * Feeds a fixed list of prebuilt views to a ViewPager. Each page's view is added to and removed
 * from the pager by its position, and the view itself serves as the page's key.
 */
package com.privodex.livewallpaper.aquarium;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

class GuidePagerAdapter extends PagerAdapter {

    final GuideOverlay overlay;
    /**
     * Views in page order; the index in this list is the pager position.
     */
    private final ArrayList pages;

    public GuidePagerAdapter(GuideOverlay overlay, ArrayList pages) {
        this.overlay = overlay;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup pager, int page) {
        View view = (View) pages.get(page);
        pager.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup pager, int page, Object view) {
        // The view is looked up again by position rather than taken from the passed object.
        View pageView = (View) pages.get(page);
        pager.removeView(pageView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity comparison suffices.
        return view == object;
    }

}
