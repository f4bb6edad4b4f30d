/*
 * Serves a fixed list of prebuilt page views to a ViewPager. A page is added to the container when
 * it is instantiated and removed when it is destroyed, and each view serves as its own key object.
 */
package app.history.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** The two pages of the history (by date, by make) with their tab titles. */
public class HistoryPagerAdapter extends PagerAdapter {
    public final ArrayList<View> pages;
    public final String[] titles;

    public HistoryPagerAdapter(ArrayList<View> pages, String... titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity test is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When there are fewer titles than pages, the extra tabs get an empty title instead of an
        // index error.
        return position < titles.length ? titles[position] : "";
    }
}
