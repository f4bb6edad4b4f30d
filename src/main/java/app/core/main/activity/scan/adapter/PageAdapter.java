/*
 * Serves a fixed list of prebuilt views to a ViewPager. Each page object is the view itself, so
 * isViewFromObject compares identity.
 */
package app.core.main.activity.scan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** The pages of a pager, one view each, in order. */
public class PageAdapter extends PagerAdapter {
    private final List<View> pages;

    public PageAdapter(Context context, List<View> pages) {
        this.pages = pages;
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
        View page = pages.get(position);
        // Adding a child that already has a parent throws, so a page still attached is returned as
        // is.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list and is added again when the pager needs it.
        container.removeView((View) object);
    }
}
