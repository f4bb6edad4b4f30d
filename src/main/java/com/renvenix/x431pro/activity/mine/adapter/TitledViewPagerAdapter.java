/*
 * Hands a fixed list of prebuilt views to a ViewPager, each paired with the title at its index.
 * instantiateItem and destroyItem add and remove those same view objects, so pages are never
 * rebuilt.
 */
package com.renvenix.x431pro.activity.mine.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages that are plain views, each under its title; the titles may be changed in place
 * (getTitles) while the pages stay.
 */
public class TitledViewPagerAdapter extends PagerAdapter {
    private final List<View> pages;
    private final String[] titles;

    public TitledViewPagerAdapter(List<View> pages, String... titles) {
        this.pages = pages;
        this.titles = titles;
    }

    public String[] getTitles() {
        return titles;
    }

    @Override
    public int getCount() {
        // The shorter list sets the count: three views and two titles give two pages.
        return Math.min(pages.size(), titles.length);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A view that is still in another parent is detached first, since addView throws for a
        // child that already has one.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
