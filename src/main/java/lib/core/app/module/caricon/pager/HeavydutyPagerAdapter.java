/*
 * Serves prebuilt page views from a SparseArray to a ViewPager, indexed by position rather than by
 * key, with titles taken from a parallel list.
 */
package lib.core.app.module.caricon.pager;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** The pages of the heavy-duty menus: one view per top-level menu, titled with the menu's name. */
public class HeavydutyPagerAdapter extends PagerAdapter {
    private final SparseArray<View> pages;
    private final List<String> titles;

    public HeavydutyPagerAdapter(SparseArray<View> pages, Activity activity, List<String> titles) {
        // Null inputs become empty collections, so getCount is 0 and every title lookup falls back
        // to the empty string.
        this.pages = pages == null ? new SparseArray<View>() : pages;
        this.titles = titles == null ? new ArrayList<String>() : titles;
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
        // valueAt walks the keys in ascending order, so with keys {3, 7} the view under key 3 is
        // at position 0.
        View page = pages.valueAt(position);
        // A view can have only one parent; detaching it from any earlier container first keeps
        // addView from throwing when a page is shown again.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached from the container; it stays in pages for the next
        // instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : "";
    }
}
