/*
 * Serves a fixed list of prebuilt views as pager pages, titled by position from the titles array.
 * Views are reused rather than recreated: instantiateItem moves a page's view under the pager, and
 * destroyItem only removes it again. The page count comes from the list alone.
 */
package app.core.pro.activity.upgrade.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the upgrade centre's pager: one view per page, titled in order.
 */
public class SerialPortAdapter extends PagerAdapter {
    private final List<View> pages;
    private final String[] titles;

    public SerialPortAdapter(List<View> pages, String... titles) {
        this.pages = pages;
        this.titles = titles;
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
        // A view can have only one parent, so a page still held by another group is taken out of
        // it before being added here; a page already in this container is returned as it is.
        if (page.getParent() != container) {
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With fewer titles than pages, the rest get an empty title; for example, three pages with
        // titles {"A", "B"} give "" for position 2.
        return position < titles.length ? titles[position] : "";
    }
}
