/*
 * Tabbed data screen with six tab labels in the title bar and a six-page view pager, kept in step
 * by index. Indexes 0 to 5 stand for local report, feedback, playback, remote report, software
 * clear and backup/restore. That order is shared by the click switch, createFragments and
 * updateTabSelection, so adding a tab means changing all three together. Clicking a tab restyles
 * the tabs and moves the pager, and a page change by any route restyles the tabs through
 * onPageSelected. Activity results go to a registered ActivityResultHandler, or to the base class
 * when none is set. Request code 10001 is handled separately.
 */
package com.renvenix.x431pro.activity.data;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.data.fragment.BackupRestoreFragment;
import com.renvenix.x431pro.activity.data.fragment.FeedBackFragmentManage;
import com.renvenix.x431pro.activity.data.fragment.HealthReportFragment;
import com.renvenix.x431pro.activity.data.fragment.PlayBackFragment;
import com.renvenix.x431pro.activity.data.fragment.RemoteReportFragment;
import com.renvenix.x431pro.activity.diagnose.DiagnosticSoftwareClearFragment;
import com.renvenix.x431pro.widget.MyViewPager;

import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.core.event.type.ActivityEvent;
import app.core.event.bus.EventBus;
import app.util.AppUtils;
import app.core.pro.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DataActivity extends BaseActivity implements View.OnClickListener, ActivityResultRegistrar, ViewPager.OnPageChangeListener {

    /**
     * Set through setActivityResultHandler, and a later call replaces it. While it is null,
     * results other than request 10001 go to the base class.
     */
    public ActivityResultHandler resultCallback = null;
    public MyViewPager viewPager;
    /**
     * Found in the inflated title layout by initTitleTabs. They are null until then, so
     * updateTabSelection must not run earlier.
     */
    public TextView localReportTab, feedbackTab, playbackTab, remoteReportTab, softwareClearTab, backupRestoreTab;
    public TabPagerAdapter pagerAdapter;
    /**
     * Pages in tab order: position i in this list is tab i in onClick and updateTabSelection.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void onDuration(long seconds) {
    }

    @Override
    public void setActivityResultHandler(ActivityResultHandler callback) {
        resultCallback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10001 is passed on as an event instead of to the result callback
        if (requestCode == 10001) {
            // The event goes out only when a data URI is present, and the result code is not
            // checked. In every case this request never reaches the handler or the base class.
            if (data != null && data.getData() != null) {
                EventBus.getInstance(ActivityEvent.class).post(2452, data.getData());
            }
            return;
        }
        // When a handler is set, the base class is skipped for all other requests.
        if (resultCallback != null) {
            resultCallback.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first for every click, including clicks on views that are not tabs.
        super.onClick(v);
        // Example: a click on tv_playback gives index 2, which highlights the playback tab and
        // shows the third page, the PlayBackFragment.
        int index = 0;
        switch (v.getId()) {
            case R.id.tv_local_report:
                index = 0;
                break;
            case R.id.tv_feedback:
                index = 1;
                break;
            case R.id.tv_playback:
                index = 2;
                break;
            case R.id.tv_remote_report:
                index = 3;
                break;
            case R.id.tv_software_clear:
                index = 4;
                break;
            case R.id.tv_backup_restore:
                index = 5;
                break;
            default:
                // Any other view returns here, so the tab styles and the current page stay
                // unchanged.
                return;
        }
        // When setCurrentItem changes the page, onPageSelected applies the same index again. Both
        // paths end in the same styling.
        updateTabSelection(index);
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        // Views, fragments and the adapter are built on every creation, including when the
        // activity is recreated from saved state. The list is filled only while it is empty.
        if (fragments.isEmpty()) {
            // The pager is set not scrollable here, so switching pages is left to the tab clicks.
            viewPager = (MyViewPager) findViewById(R.id.pager);
            viewPager.setScrollable(false);
            // Order matters: the tabs must exist before updateTabSelection runs, and the pages
            // must exist before the adapter is built from the list.
            initTitleTabs();
            createFragments();
            // Built from the filled list, so the page order is the list order.
            pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments);
            setupViewPager();
            // Starts on the local report tab, matching the pager's first page.
            updateTabSelection(0);
        }
    }

    /**
     * Puts the tab bar into the title and registers the tab click listeners.
     */
    public final void initTitleTabs() {
        // Inflated with no parent and handed to resetTitleMiddleMenu to serve as the middle of the
        // title bar. The left title item is hidden.
        View titleView = inflater.inflate(R.layout.layout_data_title, null);
        resetTitleMiddleMenu(titleView);
        setTitleLeftVisible(false);
        localReportTab = (TextView) titleView.findViewById(R.id.tv_local_report);
        localReportTab.setOnClickListener(this);
        feedbackTab = (TextView) titleView.findViewById(R.id.tv_feedback);
        feedbackTab.setOnClickListener(this);
        playbackTab = (TextView) titleView.findViewById(R.id.tv_playback);
        playbackTab.setOnClickListener(this);
        remoteReportTab = (TextView) titleView.findViewById(R.id.tv_remote_report);
        remoteReportTab.setOnClickListener(this);
        softwareClearTab = (TextView) titleView.findViewById(R.id.tv_software_clear);
        softwareClearTab.setOnClickListener(this);
        backupRestoreTab = (TextView) titleView.findViewById(R.id.tv_backup_restore);
        backupRestoreTab.setOnClickListener(this);
    }

    /**
     * Each call instantiates the six pages by class name, with no arguments, and appends them.
     * onCreate calls it only while the list is empty.
     */
    public final void createFragments() {
        Fragment localReport = Fragment.instantiate(context, HealthReportFragment.class.getName());
        fragments.add(localReport);
        Fragment feedbackFragment = Fragment.instantiate(context, FeedBackFragmentManage.class.getName());
        fragments.add(feedbackFragment);
        Fragment playbackFragment = Fragment.instantiate(context, PlayBackFragment.class.getName());
        fragments.add(playbackFragment);
        Fragment remoteReportFragment = Fragment.instantiate(context, RemoteReportFragment.class.getName());
        fragments.add(remoteReportFragment);
        Fragment softwareClearFragment = Fragment.instantiate(context, DiagnosticSoftwareClearFragment.class.getName());
        fragments.add(softwareClearFragment);
        Fragment backupRestoreFragment = Fragment.instantiate(context, BackupRestoreFragment.class.getName());
        fragments.add(backupRestoreFragment);
    }
    public final void setupViewPager() {
        viewPager.setAdapter(pagerAdapter);
        // The page listener keeps the tab highlight in step however the page changes.
        viewPager.addOnPageChangeListener(this);
    }
    /**
     * Scroll progress is not used; only the final selection in onPageSelected matters.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Works in two passes. First all six tabs are reset to the unselected style: black text and
     * not activated. Then only the chosen tab gets the pressed background and white text. The
     * first and last tabs use left and right backgrounds and the four middle ones use mid
     * backgrounds, both for normal and pressed. An index outside 0 to 5 leaves every tab
     * unselected.
     */
    public final void updateTabSelection(int index) {
        // Backgrounds are resolved from theme attributes on each call, so they follow the
        // activity's current theme.
        localReportTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left));
        localReportTab.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
        localReportTab.setActivated(false);

        feedbackTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid));
        feedbackTab.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
        feedbackTab.setActivated(false);

        playbackTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid));
        playbackTab.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
        playbackTab.setActivated(false);

        remoteReportTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid));
        remoteReportTab.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
        remoteReportTab.setActivated(false);

        softwareClearTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid));
        softwareClearTab.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
        softwareClearTab.setActivated(false);

        backupRestoreTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right));
        backupRestoreTab.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
        backupRestoreTab.setActivated(false);

        switch (index) {
            case 0:
                localReportTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left_pressed));
                localReportTab.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                localReportTab.setActivated(true);
                break;
            case 1:
                feedbackTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid_pressed));
                feedbackTab.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                feedbackTab.setActivated(true);
                break;
            case 2:
                playbackTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid_pressed));
                playbackTab.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                playbackTab.setActivated(true);
                break;
            case 3:
                remoteReportTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid_pressed));
                remoteReportTab.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                remoteReportTab.setActivated(true);
                break;
            case 4:
                softwareClearTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid_pressed));
                softwareClearTab.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                softwareClearTab.setActivated(true);
                break;
            case 5:
                backupRestoreTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right_pressed));
                backupRestoreTab.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                backupRestoreTab.setActivated(true);
                break;
        }
    }
}
