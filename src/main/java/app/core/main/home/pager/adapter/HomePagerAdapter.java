/*
 * Serves page views already built and stored in a SparseArray; it attaches and detaches them
 * rather than inflating. Pages are picked by index with valueAt, not by key, so position n is the
 * n-th key in ascending order.
 */
package app.core.main.home.pager.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pages of the home pager: the page views the home controller built, by position.
 */
public class HomePagerAdapter extends PagerAdapter {
    private final SparseArray<View> pages;
    private final Activity activity;

    public HomePagerAdapter(SparseArray<View> pages, Activity activity) {
        this.pages = pages;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.valueAt(position);
        // A view may still be attached from an earlier instantiation; it is detached first because
        // addView throws for a child that already has a parent.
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
        // Returning POSITION_NONE makes notifyDataSetChanged drop and re-add every page, so views
        // replaced in the array show up.
        return POSITION_NONE;
    }

    public Activity getActivity() {
        return activity;
    }
}
