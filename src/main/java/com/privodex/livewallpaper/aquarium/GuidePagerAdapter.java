package com.privodex.livewallpaper.aquarium;

import android.support.v4.view.x;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Serves prebuilt page views in order. Each returned object is the view itself, so an identity
 * check pairs items with views.
 */
class GuidePagerAdapter extends x {

    final GuideOverlay overlay;
    private final ArrayList pages;

    public GuidePagerAdapter(GuideOverlay overlay, ArrayList pages) {
        this.overlay = overlay;
        this.pages = pages;
    }

    @Override
    public int a() {
        return pages.size();
    }

    @Override
    public Object a(ViewGroup pager, int page) {
        View view = (View) pages.get(page);
        pager.addView(view);
        return view;
    }

    @Override
    public void a(ViewGroup viewpager, int pager, Object view) {
        // Removes by index from the list and ignores the passed object, which is that same view.
        View page = (View) pages.get(pager);
        viewpager.removeView(page);
    }

    @Override
    public boolean a(View itemView, Object arg1) {
        return itemView == arg1;
    }

}
