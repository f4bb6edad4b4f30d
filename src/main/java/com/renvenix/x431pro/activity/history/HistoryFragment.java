/*
 * Wraps one of three history views, chosen by application mode, and forwards the fragment
 * lifecycle to it. onCreateFragmentView picks the content (session sort, grid or date list), links
 * it to this fragment and its activity, and returns the content's views. onActivityCreated,
 * onPause, onResume and onDestroy then use content without a null check, so they rely on the view
 * having been built first. For the grid content, the column count comes from updateColumns, which
 * runs on orientation changes and multi-window resizes.
 */
package com.renvenix.x431pro.activity.history;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;

import app.util.NetworkUtils;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.history.ui.HistoryBaseFragment;
import app.history.ui.HistoryDateFragment;
import app.history.ui.HistoryFragment2;
import app.history.ui.HistorySortFragment;
import app.util.AppUtils;
import app.diagnose.session.DiagnoseController;
import app.core.pro.tools.stats.PageTracker;

public class HistoryFragment extends BaseFragment {
    /**
     * Assigned only in onCreateFragmentView; it is null before that, which is why
     * setUserVisibleHint checks it.
     */
    public HistoryBaseFragment content;

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only pad mode reloads the content when the page becomes visible; this hint can arrive
        // before the view exists, hence the null check.
        if (GDApplication.isPadMode()) {
            if (content != null) {
                content.refreshData();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Outside pad mode, the diagnose session is bound to the host activity, but only when a
        // session instance exists.
        if (!GDApplication.isPadMode()) {
            if (DiagnoseSession.getInstance() != null) DiagnoseSession.getInstance().bindActivity(getActivity(), false);
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        // Session history mode takes priority over pad and grid modes when several are set; the
        // date list is the fallback for everything else.
        if (GDApplication.isSessionHistoryMode()) {
            content = HistorySortFragment.getInstance(mContext);
        }else if (GDApplication.isPadMode() || GDApplication.isGridHistoryMode()) {
            content = HistoryFragment2.getOrCreateInstance(mContext);
        } else {
            content = HistoryDateFragment.getInstance(mContext);
        }
        content.setFragment(this);
        content.setActivity(getActivity());
        View v = content.initViews();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Safe without a check only because onCreateFragmentView has already run and set content.
        content.resetFragment();
        if(GDApplication.isSessionHistoryMode()) {
            // When there is no network, the session history title is left blank.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                setTitle(R.string.pervious_sessions);
            } else {
                setTitle("");
            }
        }else {
            setTitle(com.launch.core.R.string.diagnostic_history);
        }
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        // When the screen starts inside a split window, the current window percent is applied at
        // once, so the column count is right before any resize arrives.
        if (isMultiWindow) {
            onMultiWindowChange(getWindowPercent(), 100);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // screen_switch holds the last orientation seen, so repeated notifications for the same
        // orientation do nothing.
        if (screen_switch != newConfig.orientation) {
            screen_switch = newConfig.orientation;
            if (!GDApplication.isMultiColumnLayout()) {
                updateColumns(3);
            }
        }
    }

    // Sets the grid column count from the window mode or the screen orientation
    public final void updateColumns(int count) {
        // In multi-column layout the count passed in is used, and the sort content gets it as
        // well. Otherwise the count is ignored and orientation decides: 2 grid columns in
        // portrait, 3 in landscape, and non-grid content is left alone.
        if (GDApplication.isMultiColumnLayout()) {
            if (content instanceof HistoryFragment2) {
                ((HistoryFragment2) content).setIndexExpanded(isMultiWindow);
                ((HistoryFragment2) content).gridView.setNumColumns(count);
            } else if (content instanceof HistorySortFragment) {
                ((HistorySortFragment) content).updateSortVisibility(count);
            }
        } else {
            int typeSize = getResources().getConfiguration().orientation;
            if (typeSize == Configuration.ORIENTATION_PORTRAIT) {
                if (content instanceof HistoryFragment2) {
                    ((HistoryFragment2) content).gridView.setNumColumns(2);
                }
            } else if (typeSize == Configuration.ORIENTATION_LANDSCAPE) {
                if (content instanceof HistoryFragment2) {
                    ((HistoryFragment2) content).gridView.setNumColumns(3);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The content is detached and page tracking ends. Multitasking is switched off while the
        // page is paused and switched back on in onResume.
        content.detachFragment();
        if (!AppUtils.isTrackingDisabled(getActivity())) {
            PageTracker.onPageEnd(getActivity(),"HistoryFragment");
        }
        setEnableMultitasking(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data reloads on every resume, and the diagnose controller records the history page
        // as the current fragment.
        content.refreshData();
        setEnableMultitasking(true);
        DiagnoseController.getInstance().currentFragmentName = DiagnoseController.historyFragmentName;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the content's car-update broadcast as the fragment goes away.
        content.unregisterUpdateCarBroadcast();
    }

    @Override
    public void onMultiWindowChange(int percent, int contextWidth) {
        super.onMultiWindowChange(percent, contextWidth);
        // Maps window percent to columns: 100 gives 3, 67 gives 2, and any other value, such as
        // 50, gives 1. For example, a two-thirds window calls updateColumns(2), which only takes
        // effect in multi-column layout.
        int count = 1;
        if (percent == 100) {
            count = 3;
        } else if (percent == 67) {
            count = 2;
        }
        updateColumns(count);
    }

    @Override
    public void rightBottomClickEvent(int id, View v) {
        super.rightBottomClickEvent(id, v);
        // Bottom-right menu clicks are passed to the content with their id and view.
        content.onMenuClick(id, v);
    }

    @Override
    public void rightTitleClickEvent(int id, View v) {
        super.rightTitleClickEvent(id, v);
    }

}
