/*
 * Each page is one fragment of a fixed list, found again by a tag built from the container id and
 * the position. instantiateItem and destroyItem queue add, attach and detach steps on one shared
 * transaction, which finishUpdate commits and runs at once. setPrimaryItem moves the menu and the
 * user-visible hint to the page being shown, and every other page is kept with both off.
 */
package app.core.pro.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tabbed screen: a fixed list of (framework) fragments, one per page, with the tab
 * titles. A page's fragment is added to the pager once and then only detached and attached again
 * as the user moves between pages, so each page keeps its state.
 */
public class TabPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private final List<? extends Fragment> fragments;
    private List<String> titles = new ArrayList<String>();
    private FragmentTransaction transaction;
    private Fragment currentPrimary;

    public TabPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        // A null list is treated as empty, so the pager shows no pages.
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
    }

    /** The tab titles, by page; a page without one has no title. */
    public void setTitles(List<String> titles) {
        // A null list clears all titles; notifyDataSetChanged makes the pager read the titles
        // again.
        this.titles = titles == null ? new ArrayList<String>() : titles;
        notifyDataSetChanged();
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of the titles list get a null title.
        return position < titles.size() ? titles.get(position) : null;
    }

    private static String tagOf(int containerId, int position) {
        // For example, container id 5 and position 2 give "tab-pager:5:2", so the same pager slot
        // always finds the same fragment again.
        return "tab-pager:" + containerId + ":" + position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The transaction is opened lazily and shared by every add, attach and detach until
        // finishUpdate commits it once.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        String tag = tagOf(container.getId(), position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A fragment found by its tag was added earlier and later detached; attaching it restores
        // its view with its state.
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            // A listed fragment that is already added is attached rather than added a second time.
            if (fragment.isAdded()) {
                transaction.attach(fragment);
            } else {
                transaction.add(container.getId(), fragment, tag);
            }
        }
        // New pages start hidden; only setPrimaryItem turns the menu and hint on for the page
        // being shown.
        if (fragment != currentPrimary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            // The pager may report no primary page; then the previous page is only switched off.
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Committing while allowing state loss lets page changes go through after state was
            // saved. The transaction is cleared so the next update opens a new one, and it runs at
            // once so the fragments' views exist when isViewFromObject is asked.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Null means the adapter adds no state of its own to what the pager saves.
        return null;
    }
}
