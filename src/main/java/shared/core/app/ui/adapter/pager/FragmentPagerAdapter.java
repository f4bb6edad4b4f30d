package shared.core.app.ui.adapter.pager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tabbed screen whose pages can be swapped: the screen's own list of (framework)
 * fragments, one per page, with the tab titles. To swap pages the screen takes the old fragments
 * off (removeAllFragments), refills its list and calls notifyDataSetChanged; every page is then
 * built again from the list.
 */
public class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;
    private final List<Fragment> added = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();

    public FragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
    }

    /** The tab titles, by page; a page without one has no title. */
    public void setTitles(List<String> titles) {
        this.titles = titles == null ? new ArrayList<String>() : titles;
        notifyDataSetChanged();
    }

    /** Takes every fragment the pager added off the screen. */
    public void removeAllFragments() {
        if (added.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : added) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        added.clear();
    }

    /** Forgets the fragments the pager added (after they were taken off). */
    public void clearFragments() {
        added.clear();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(container.getId(), fragment).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            added.add(fragment);
        }
        if (fragment.getView() != null && fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pages stay added; a swapped-out page is removed by removeAllFragments.
    }

    /** A page no longer in the list is built again. */
    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
