/*
 * Lays the icons from createIcons into a grid of horizontal rows inside the container, with the
 * row count and icons per row taken from getGridSizes for the current orientation. initViews runs
 * from onActivityCreated and creates the icons, container and row list, and rebuildLayout needs
 * these. rebuildLayout runs on resume, on a multi-window change, and on an orientation change
 * outside multi-window. It clears the rows, places the icons, pads part-filled rows and attaches
 * them. Right-hand title buttons and a JavaScript-callable exit are handled here as well.
 */
package com.renvenix.x431pro.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.info.RepairInfoActivity;

import app.home.BackHandlerHost;
import app.util.AppUtils;
import app.diagnose.session.DiagnoseController;
import app.core.pro.widget.HomeItemBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * icon Fragment
 */
public abstract class BaseIconsFragment extends BaseFragment {
    public List<HomeItemBuilder> icons;
    public LinearLayout container;
    public List<LinearLayout> rowViews;
    public LinearLayout.LayoutParams rowParams;


    public abstract List<HomeItemBuilder> createIcons();

    /**
     * Must return at least four values: rows and icons per row in landscape at 0 and 1, and in
     * portrait at 2 and 3.
     */
    public abstract int[] getGridSizes();

    public final boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public final int getRowCount() {
        return isLandscape() ? getGridSizes()[0] : getGridSizes()[2];
    }

    public final int getIconsPerRow() {
        return isLandscape() ? getGridSizes()[1] : getGridSizes()[3];
    }

    /**
     * Initialize views
     */
    public void initViews() {
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        // In diagnose-only mode on the learning screen, the home button is replaced by the exit
        // button.
        if (GDApplication.isDiagnoseOnly() && DiagnoseController.getInstance().isCurrentFragment("LEARN_DIAG")) {
            resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_exit_diag_gray});
        }


        icons = createIcons();

        container = (LinearLayout) mContentView.findViewById(abbi.io.abbisdk.R.id.container);
        rowViews = new ArrayList<>();
        // A weight of 1 makes all rows share the container's height equally.
        rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        return mInflater.inflate(R.layout.home_page_activity, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        rebuildLayout();
    }

    @Override
    public void onMultiWindowChange(int partX, int partY) {
        super.onMultiWindowChange(partX, partY);
        rebuildLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // screen_switch holds the last orientation seen, so the grid is rebuilt only on a real
        // change; in multi-window mode onMultiWindowChange does the rebuild.
        if (screen_switch != newConfig.orientation) {
            screen_switch = newConfig.orientation;
            if (!isMultiWindow) {
                rebuildLayout();
            }
        }
    }

    public void rebuildLayout() {
        // The order matters: clearRows creates the empty rows, placeIcons needs them to exist, and
        // attachRows adds them only once they are filled.
        clearRows();
        placeIcons();
        attachRows();
    }

    public final void placeIcons() {
        // Each search starts at the row that took the previous icon, so icons fill rows in order.
        // With 2 rows of 3 and 5 icons, row 0 gets 3 and row 1 gets 2, and fillRows then adds one
        // blank to row 1.
        int targetRow = 0;
        for (HomeItemBuilder icon : icons) {
            targetRow = addIconToRow(targetRow, icon);
        }
        fillRows();
    }

    public final void clearRows() {
        container.removeAllViews();
        for (LinearLayout row : rowViews) {
            row.removeAllViews();
        }
        rowViews.clear();
        // The row count is read at rebuild time, so a rotation can change how many rows exist.
        for (int i = 0; i < getRowCount(); i++) {
            LinearLayout newRow = new LinearLayout(mContext);
            newRow.setLayoutParams(rowParams);
            rowViews.add(newRow);
        }
    }

    public final void attachRows() {
        for (int i = 0; i < getRowCount(); i++) {
            container.addView(rowViews.get(i));
        }
    }

    /**
     * Adds the icon to the first row, starting at startRow, that still has room,
     * and returns that row's index.
     */
    public final int addIconToRow(int startRow, HomeItemBuilder icon) {
        // Once every row is full, the icon is not placed, and the returned index makes all later
        // icons skip placement too.
        if (startRow >= rowViews.size()) {
            return startRow;
        }

        LinearLayout currentRow = rowViews.get(startRow);

        if (currentRow.getChildCount() >= getIconsPerRow()) {
            // Recursion goes at most one level per row.
            return addIconToRow(startRow + 1, icon); // Keep finding
        } else {
            currentRow.addView(
                    icon.setWeightAndMargin(1, (int) (mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)))
                            .build());
            return startRow; // Found a place
        }
    }

    public final void fillRows() {

        for (LinearLayout targetRow : rowViews) {
            // Only rows that hold at least one icon but are not full get blank placeholders, so
            // their icons keep the same width as in full rows; empty rows stay empty.
            while ((targetRow.getChildCount() > 0) && (targetRow.getChildCount() < getIconsPerRow())) {
                targetRow.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1,
                        (int) (mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)))
                        .build());
            }
        }
    }

    /**
     * Handles clicks on the title bar's right-side buttons.
     */
    @Override
    public void rightTitleClickEvent(int position, View view) {
        Activity activity = getActivity();
        // Only in diagnose-only mode inside RepairInfoActivity do button 0 go home and button 1
        // exit; every other case uses the base handling.
        if (GDApplication.isDiagnoseOnly() && activity instanceof RepairInfoActivity) {
            if (position == 0) {
                gotoHomePage();

            } else if (position == 1) {
                exit();
            }

        } else {
            super.rightTitleClickEvent(position, view);
        }
    }

    /**
     * Being a JavaScript interface, it can be called off the UI thread, which is why the actual
     * work is posted with runOnUiThread.
     */
    @JavascriptInterface
    public void exit() {
        final Activity currentActivity = getActivity();
        // A fragment that is no longer attached has no activity, and then the call does nothing.
        if (currentActivity == null)
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A BackHandlerHost leaves its page by itself. Otherwise diagnose-only mode
                // returns to CarIconActivity, and any other mode finishes the activity.
                if (currentActivity instanceof BackHandlerHost) {
                    ((BackHandlerHost) currentActivity).exitPage();

                } else {
                    if (GDApplication.isDiagnoseOnly()) {
                        AppUtils.startActivityWithIntent(currentActivity, CarIconActivity.class, null);
                    } else {
                        currentActivity.finish();
                    }
                }
            }
        });
    }

}
