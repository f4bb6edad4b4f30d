/*
 * A pager adapter over views built by the caller. instantiateItem adds the page's own view and
 * returns it as the key, so isViewFromObject is an identity check and destroyItem removes that
 * same view. Because views are kept rather than rebuilt, a page keeps its state.
 */
package e.i.v.a.v.d.d;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** The pages of the inspection checklist: ready-made views, each with its tab title. */
public class FcaTokenResult extends PagerAdapter {
    public final List<View> pageViews;
    public final List<String> pageTitles;
    public final Activity activity;

    public FcaTokenResult(List<View> pageViews, List<String> pageTitles, Activity activity) {
        this.pageViews = pageViews;
        this.pageTitles = pageTitles;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        // A view can have only one parent. Detaching it first keeps addView from throwing when the
        // page is still attached elsewhere.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // If there are fewer titles than pages, the extra pages get an empty title.
        return position < pageTitles.size() ? pageTitles.get(position) : "";
    }
}
