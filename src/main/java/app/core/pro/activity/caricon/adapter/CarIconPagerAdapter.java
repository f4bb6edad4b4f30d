/*
 * Serves a ViewPager from a SparseArray of ready-made views. A page's position is its index in key
 * order, and its title comes from that key.
 */
package app.core.pro.activity.caricon.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import lib.core.app.module.caricon.pager.TabTitles;

/**
 * The pages of a vehicle picker: one view per tab key, in key order, each titled after its key
 * (TabTitles).
 */
public class CarIconPagerAdapter extends PagerAdapter {
    private final SparseArray<View> pages;
    private final Activity activity;

    public CarIconPagerAdapter(SparseArray<View> pages, Activity activity) {
        this.pages = pages == null ? new SparseArray<View>() : pages;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // SparseArray keeps its keys sorted, so with keys {3, 7} position 1 is the view under key
        // 7.
        View page = pages.valueAt(position);
        // A view can have only one parent. One still attached to an earlier container is detached
        // first, or addView would throw.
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
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged, so
        // changes to the array show up.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(TabTitles.getTitleRes(pages.keyAt(position)));
    }
}
