/*
 * Shows a feedback screen, or a data-management screen when the launching intent sets
 * isDataCollectManager, as a pager of fragments under either a custom title tab bar or a sliding
 * tab strip. onCreate reads the stored serial and builds the views and title style before the
 * pager, because updateTabs needs the tab views and colours. It then loads device serials, which
 * picks the current serial and calls refreshData to start a sync or just reload the visible page.
 * Sync completion arrives through the EventBus in onEvent, which reloads the current fragment and
 * closes the loading dialog. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, reloads serials when the login serial changes, and currentPage is shared by the
 * paging callbacks, refreshCurrentPage and onConfigurationChanged.
 */
package com.renvenix.x431pro.activity.setting;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ReportsActivityForRed;
import com.renvenix.x431pro.activity.data.ReportActivity;
import com.renvenix.x431pro.activity.data.ReportSigleActivity;
import com.renvenix.x431pro.activity.data.fragment.HealthReportFragment;
import com.renvenix.x431pro.activity.diagnose.onlineprogramming_qr.CheryUploadLogFragment;
import com.renvenix.x431pro.activity.info.RepairInfoActivity;
import com.renvenix.x431pro.activity.mine.ReportPagersFragment;
import com.renvenix.x431pro.activity.other.OtherActivityForRed;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.google.android.flexbox.FlexboxLayout;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.event.type.ActivityEvent;
import app.core.ui.util.DensityUtils;
import app.core.event.bus.EventBus;
import app.core.location.AccountManager;
import app.core.location.model.LocationInfo;
import app.home.GestureActivity;
import app.core.client.ui.diagnose.support.AppSyncHelper;
import app.core.pro.module.im.helper.ProductLimits;
import upgrade.flow.GpsHelper;
import common.core.app.control.AppInitializer;
import app.util.NetworkUtils;
import app.config.PermissionUtils;
import lib.common.app.backup.SerialConstants;
import app.vds.cdms.ErpUtils;
import app.util.AppUtils;
import core.common.app.utils.ProductEdition;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;
import app.core.pro.utils.area.AreaCodes;
import app.core.pro.tools.stats.PageTracker;
import app.core.pro.adapter.TabPagerAdapter;
import app.ui.dialog.PopupListWindow;
import app.ui.dialog.SimpleLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import app.util.StringUtils;

/**
 * 用户反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Background resource ids for the left, middle and right title tabs in normal and selected
     * state, resolved from theme attributes in initTitleStyle; updateTabs applies them, so they
     * must be set before the first updateTabs call.
     */
    public int leftTabNormalBg;
    public int leftTabSelectedBg;
    public int midTabNormalBg;
    public int midTabSelectedBg;
    public int rightTabNormalBg;
    public int rightTabSelectedBg;
    /**
     * Text colours for the selected and unselected title tabs, also chosen per product edition in
     * initTitleStyle.
     */
    public int selectedTextColor;
    public int normalTextColor;
    public MyViewPager viewPager;
    /**
     * Tabs found in the inflated title layout, not in the content view; in data-management mode
     * tvHistory is hidden and tvOffline stands for the second page.
     */
    public TextView tvFeedback, tvHistory, tvOffline;
    public TabPagerAdapter pagerAdapter;
    /**
     * Pages in adapter order, so an index here equals a pager position and currentPage; filled
     * once in initPager with two entries in data-management mode and three or four otherwise.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    public LinearLayout titleLayout;
    public PagerSlidingTabStrip tabStrip;
    public TextView tvSerialNo;
    /**
     * Serial whose data is shown; starts from the "serialNo" preference and may be replaced by the
     * first listed serial, a drop-down choice or a login-change broadcast; getSerialNo returns it.
     */
    public String serialNo;
    /**
     * Serials offered in the drop-down, rebuilt from the database on every loadSerialNumbers call.
     */
    public List<String> serialNoList = new ArrayList<String>();
    /**
     * Index of the visible page, written only by onPageSelected and starting at 0.
     */
    public int currentPage;
    /**
     * Non-null only between registerSerialReceiver and onDestroy, which uses that to unregister at
     * most once.
     */
    public BroadcastReceiver serialReceiver = null;
    public boolean isDataCollectManager = false;// true:数据管理 false:反馈查询
    public FlexboxLayout flexboxLayout;

    @Override
    public void onTitleLeftClick(View v) {
        super.onTitleLeftClick(v);
    }

    @Override
    public void onRightMenuClick(int position, View v) {
        super.onRightMenuClick(position, v);
        if (v == null)
            return;
        try {
            // Menu buttons carry their string or drawable resource id as a tag, and the switch
            // below uses that id to tell which button was pressed.
            Object object = v.getTag(R.id.view_tag_menu);
            if (object instanceof Integer) {
                int item = (Integer) object;
                // Returns early when StringUtils.isFastClick reports a repeat of this same item
                // inside the 1500 window, so a double tap does not open two screens.
                if (StringUtils.isFastClick(1500, item))
                    return;
                Intent intent;
                switch (item) {
                    case R.string.bind_reward_mine_reward:
                        startActivity(new Intent(this, BindRewardInfoActivity.class));
                        break;
                    case R.drawable.select_right_top_btn_report:
                        // The report target is chosen in priority order: health report mode first,
                        // then the report pager edition, then red style, then any report activity,
                        // and otherwise a broadcast.
                        if (AppUtils.isHealthReportMode(context)) {
                            intent = new Intent(context, ReportSigleActivity.class);
                            intent.putExtra("fragment_name", HealthReportFragment.class.getName());
                            intent.putExtra("title", context.getString(R.string.health_report));
                            context.startActivity(intent);
                            return;
                        }
                        if (GDApplication.isReportPagerEdition()) {
                            intent = new Intent(context, ReportSigleActivity.class);
                            intent.putExtra("fragment_name", ReportPagersFragment.class.getName());
                            intent.putExtra("title", getString(R.string.mine_myreport_title));
                        } else if (AppUtils.isRedReportMode(context) || AppUtils.isRedStyle(context)) {
                            intent = new Intent(context, ReportsActivityForRed.class);
                        } else if (AppUtils.hasReportActivity() || GDApplication.isReportActivityEdition()) {
                            intent = new Intent(context, ReportActivity.class);
                        } else {
                            // With no report activity to start, a broadcast carrying the
                            // last-activity extra is sent instead, and the method returns before
                            // the shared startActivity call.
                            intent = new Intent("action_show_report");
                            GestureActivity.putLastActivityExtra(this, intent);
                            sendBroadcast(intent);
                            return;
                        }
                        startActivity(intent);
                        break;
                    case R.drawable.select_right_top_btn_home:
                        // Inside a MainActivity host the parent handles going home; otherwise this
                        // activity's own goHome is used.
                        if (getParent() != null && getParent() instanceof MainActivity) {
                            ((MainActivity) getParent()).backToHome();
                        } else {
                            goHome();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure while handling the menu is printed and swallowed, leaving the screen as
            // it was.
            e.printStackTrace();
        }
    }

    @Override
    public boolean canShowMenu() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies tab backgrounds and colours for the visible page after a configuration
        // change.
        updateTabs(currentPage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpagers);
        // The mode flag has to be read before initPager, which picks the fragment set from it.
        if (getIntent() != null)
            isDataCollectManager = getIntent().getBooleanExtra("isDataCollectManager", false);
        // Read before loadSerialNumbers, so a saved serial wins over the first entry of the list.
        serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        // Order matters: initViews finds the pager and strip, initTitleStyle resolves colours and
        // inflates the title tabs, and initPager then calls updateTabs, which uses both.
        initViews();
        initTitleStyle();
        initPager();
        loadSerialNumbers();
        registerSerialReceiver();
        requestLocation();
        // In data-management mode the middle title tab is hidden and the first tab is relabelled,
        // leaving a two-tab bar.
        if (isDataCollectManager) {
            setTitle(R.string.data_manager);
            tvHistory.setVisibility(View.GONE);
            tvFeedback.setText(R.string.data_collection_history);
        }
        // Subscribes to event codes 629141 and 146, which onEvent handles the same way.
        EventBus.getInstance(ActivityEvent.class).register(this, new int[]{629141, 146});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if the receiver was registered; clearing the field stops a second
        // unregister.
        if ((serialReceiver != null) && (context != null)) {
            context.unregisterReceiver(serialReceiver);
            serialReceiver = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only on ACTION_DOWN; in red launcher mode it always opens
        // OtherActivityForRed instead of closing this screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (AppUtils.isRedLauncherMode(context)) {
                AppUtils.startActivityWithIntent(this, OtherActivityForRed.class, null);
                return true;
            } else if (getFragmentManager().getBackStackEntryCount() == 0) {
                // With no fragment back stack and a parent host, back switches the parent (cast to
                // MainActivity) to a configured page: the secondary homepage first, then the
                // edition's home page, then the repair info screen; any other case falls through
                // to the default handling.
                if (GDApplication.hasSecondaryHomepage() && getParent() != null) {
                    ((MainActivity) getParent()).switchActivity(PreferenceStore.getInstance(this).getString("secondary_homepage", ""));
                    return true;
                } else if ((GDApplication.isReportPagerEdition() || GDApplication.isCustomHomeEdition())
                        && getParent() != null) {
                    ((MainActivity) getParent()).switchActivity(GDApplication.getHomePageName());
                    return true;
                } else if ((GDApplication.isRepairInfoEdition())
                        && getParent() != null) {
                    ((MainActivity) getParent()).switchActivity(RepairInfoActivity.class
                            .getName());
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored so that later reloads and configuration changes act on the page the user is
        // looking at.
        currentPage = position;
        updateTabs(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard of the focused view so it does not stay open after the screen is
        // left.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Ends page tracking under the name "FeedbackActivity" and marks the page inactive;
        // onResume marks it active again.
        PageTracker.onPageEnd(this, "FeedbackActivity");
        setPageActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setPageActive(true);
        // Data-management mode adds the reward button; outside the dark-tab and title-tab editions
        // report and home buttons are set, or home only on home-menu-only editions and devices.
        if (isDataCollectManager)
            setRightButtons(R.string.bind_reward_mine_reward);
        if (!GDApplication.isDarkTabEdition() && !GDApplication.isTitleTabEdition()) {
            if (!GDApplication.isHomeMenuOnlyEdition() && !AppUtils.isHomeMenuOnlyDevice(context)) {
                setRightButtons(R.drawable.select_right_top_btn_report, R.drawable.select_right_top_btn_home);
            } else {
                setRightButtons(R.drawable.select_right_top_btn_home);
            }
        }
    }

    @Override
    public void onEvent(Object object, int code, Object... args) {
        // Both subscribed codes reload the visible page and close the loading dialog that
        // refreshData showed.
        if (code == 146 || code == 629141) {
            refreshCurrentPage();
            SimpleLoadingDialog.dismissDialog(context);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Two ids lead to each page, and either one selects it; the first page's onResume is
            // called again so its content reloads on every tap.
            case (R.id.tv_feedback):
            case (R.id.tv_top_feedback):
                updateTabs(0);
                viewPager.setCurrentItem(0);
                if (fragments.get(viewPager.getCurrentItem()) != null) {
                    fragments.get(viewPager.getCurrentItem()).onResume();
                }
                break;

            // Unlike the other two pages, the history page is not reloaded here.
            case (R.id.tv_feedback_history):
            case (R.id.tv_top_history):
                updateTabs(1);
                viewPager.setCurrentItem(1);
                break;
            case (R.id.tv_offline_mamager):
            case (R.id.tv_top_offline):
                updateTabs(2);
                viewPager.setCurrentItem(2);
                if (fragments.get(viewPager.getCurrentItem()) != null) {
                    fragments.get(viewPager.getCurrentItem()).onResume();
                }
                break;
            case (R.id.tv_serialNo):
                // Nothing happens with an empty list; updateSerialView attaches this listener only
                // when more than one serial exists.
                if (serialNoList.size() < 1)
                    return;
                PopupListWindow popupWnd = new PopupListWindow(context);
                popupWnd.setWidth(tvSerialNo.getWidth());
                AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing the serial already shown does nothing; otherwise the label
                        // updates and refreshData runs for the new serial.
                        if (position < 0)
                            return;
                        try {
                            String selected = serialNoList.get(position);
                            if (selected.equals(serialNo))
                                return;
                            serialNo = selected;
                            updateSerialView();
                            refreshData(serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                popupWnd.setOnItemClickListener(clickListener);
                popupWnd.showList(tvSerialNo, serialNoList, 0, true, 0);
                break;

            default:
                break;
        }
    }

    public final void refreshData(String serial) {
        // Runs only when neither ProductLimits check reports blocked. When "need_refresh" is false
        // and soft info for the serial is already stored, only the visible page is reloaded;
        // otherwise a sync starts and the flag is cleared. Example: the first call sees the
        // default true and syncs, and a later call with stored info takes the quick path.
        if (!ProductLimits.isBlocked(10000) && !ProductLimits.isBlocked(600012)) {
            if (!PreferenceStore.getInstance(context).getBoolean("need_refresh", true)
                    && !AreaCodes.getInstance(context).querySoftInfoMap(serial).isEmpty()) {
                refreshCurrentPage();
                return;
            }
            if (AppUtils.needsFullSync(this)) {
                AppSyncHelper.getInstance(context).refresh();
            } else {
                AppSyncHelper.getInstance(context).refresh();
            }
            PreferenceStore.getInstance(context).putBoolean("need_refresh", false);
            // Shown only when a sync starts; it is dismissed in onEvent.
            SimpleLoadingDialog.showDefault(context);
        }
    }

    public final void initPager() {
        // Titles run parallel to fragments, so title i labels page i.
        List<String> list = new ArrayList<String>();
        String diagloghistory_btn = null;
        if (isDataCollectManager) {
            // Data-management mode has two pages: collection history and local collection files.
            fragments.add(Fragment.instantiate(context, DataCollectHistoryFragment.class.getName()));
            fragments.add(Fragment.instantiate(context, LocalDataCollectFileFragment.class.getName()));
            list.add(getString(R.string.data_collection_history));
            diagloghistory_btn = getString(R.string.offline_feedback_manager);
            list.add(diagloghistory_btn);
        } else {
            fragments.add(Fragment.instantiate(context, DiagnosticLogVehicleListFragment.class.getName()));
            fragments.add(Fragment.instantiate(context, OneKeyFeedbackHistoryFragment.class.getName()));
            fragments.add(Fragment.instantiate(context, FeedbackOfflineManagerFragment.class.getName()));
            list.add(getString(com.launch.core.R.string.setting_onekey_feedback_txt));
            list.add(getString(R.string.diagloghistory_btn));
            list.add(getString(R.string.offline_feedback_manager));
            //上传日志回溯查询
            if (ErpUtils.isUploadLogEnabled(context)) {
                fragments.add(Fragment.instantiate(context, CheryUploadLogFragment.class.getName()));
                diagloghistory_btn = getString(R.string.chery_vds_upload_log);
                list.add(diagloghistory_btn);
            }
        }
        pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments);
        pagerAdapter.setTitles(list);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Highlights the first title tab as soon as the adapter is attached.
        updateTabs(0);
        PagerSlidingTabStrip tabs = tabStrip;
        // Red style sets padding, indicator and colours and attaches the strip; the attach and
        // listener calls after this block run again for every style.
        if (AppUtils.isRedStyle(context)) {
            tabs.setTabPaddingTop(15);
            tabs.setTabPaddingLeftRight(5);
            tabs.setShouldExpand(false);
            tabs.setViewPager(viewPager);
            tabs.setIsdividerPaddingShow(false);
            tabs.setOnPageChangeListener(this);
            tabs.setTextColorResource(AppInitializer.getTabTextColorRes(context));
            tabs.setIndicatorHeight(8);
            tabs.setIndicatorColorResource(R.color.classic_blue);
            tabs.setSameWidth(true);
        } else {
            tabs.setTextSize(DensityUtils.pxToSp(this, getResources()
                    .getDimension(R.dimen.textsize_large_M)));
        }
        // Matco editions hide the divider padding in any style.
        if (ProductEdition.isMatco())
            tabs.setIsdividerPaddingShow(false);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);

    }

    /**
     * 加载本地保存过的序列号
     */
    public final void loadSerialNumbers() {
        // Cleared first because the receiver calls this method again, and entries would otherwise
        // be duplicated.
        serialNoList.clear();
        List<SerialNumberEntity> serialNumberEntities = DaoManager.getInstance(context).getDaoSession().getSerialNumberDao().loadAll();
        // 获取到所有的序列号
        for (SerialNumberEntity item : serialNumberEntities) {
            // Keeps a serial only if it is a car, heavy-duty or combined serial and not
            // SerialConstants.EMPTY_SERIAL. Without permission every such serial is listed; with
            // permission and a network only entries marked selected are listed; with permission
            // and no network all are listed.
            if (AppUtils.isCarSerial(item.getSerialNo(), context) || AppUtils.isHeavyDutySerial(item.getSerialNo(), context) || AppUtils.isCarAndHeavyDutySerial(item.getSerialNo(), context)) {
                if (!SerialConstants.EMPTY_SERIAL.equals(item.getSerialNo())) {
                    if (!PermissionUtils.hasPermission(context)) {
                        serialNoList.add(item.getSerialNo());
                    } else if (NetworkUtils.isNetworkAvailable(context)) {
                        if (item.isSelected())
                            serialNoList.add(item.getSerialNo());
                    } else {
                        serialNoList.add(item.getSerialNo());
                    }
                }
            }
        }
        // Falls back to the first listed serial only when none was stored, so a stored serial
        // missing from the list still stays shown.
        if (serialNo == null && !serialNoList.isEmpty()) {
            serialNo = serialNoList.get(0);
        }
        Logger.info("msp", "size: " + serialNoList.size() + "  " + serialNo);
        updateSerialView();
        // Ends by updating the label and data for the resulting serial, which stays null when
        // nothing was stored and the list is empty.
        refreshData(serialNo);
    }

    public final void initTitleStyle() {
        // The dark-tab edition swaps the pairs, using the pressed attributes for normal tabs;
        // Matco and the default share the same backgrounds and differ only in unselected text
        // colour.
        if (GDApplication.isDarkTabEdition()) {
            leftTabNormalBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left_pressed);
            leftTabSelectedBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left);
            midTabNormalBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid_pressed);
            midTabSelectedBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid);
            rightTabNormalBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right_pressed);
            rightTabSelectedBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right);
            selectedTextColor = AppUtils.resolveAttrColor(context, R.attr.setting_normal_text_color);
            normalTextColor = getResources().getColor(R.color.white);
        } else if (ProductEdition.isMatco()) {
            leftTabNormalBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left);
            leftTabSelectedBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left_pressed);
            midTabNormalBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid);
            midTabSelectedBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid_pressed);
            rightTabNormalBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right);
            rightTabSelectedBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right_pressed);
            selectedTextColor = getResources().getColor(AppUtils.resolveAttrResourceId(context, R.attr.matco_theme_shade_font_color));
            normalTextColor = getResources().getColor(R.color.tabhost_no_check);
        } else {
            leftTabNormalBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left);
            leftTabSelectedBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left_pressed);
            midTabNormalBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid);
            midTabSelectedBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid_pressed);
            rightTabNormalBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right);
            rightTabSelectedBg = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right_pressed);
            selectedTextColor = getResources().getColor(AppUtils.resolveAttrResourceId(context, R.attr.matco_theme_shade_font_color));
            normalTextColor = getResources().getColor(R.color.black);

        }
        // The title layout is inflated after the colours, and before the visibility choices below
        // that use it.
        initTitleLayout();
        // Matco clears the title text; dark-tab and title-tab editions also clear it and show the
        // title layout. Both then hide the tab strip and set the flex direction to 1; all other
        // editions hide the title layout, show the strip and return early.
        if (ProductEdition.isMatco()) {
            setTitleString("");
        } else if (GDApplication.isDarkTabEdition() || GDApplication.isTitleTabEdition()) {
            setTitleString("");
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
            tabStrip.setVisibility(View.VISIBLE);
            return;
        }
        tabStrip.setVisibility(View.GONE);
        flexboxLayout.setFlexDirection(1);
    }

    public final void initTitleLayout() {
        // The layout is chosen by edition, and each of these layouts must contain the tv_top_* ids
        // looked up below.
        if (GDApplication.isMaxLiteEdition()) {
            if (ProductEdition.isMaxLite2())
                titleLayout = (LinearLayout) inflater.inflate(
                        R.layout.layout_feedback_title_maxlite2, null);
            else
                titleLayout = (LinearLayout) inflater.inflate(
                        R.layout.layout_feedback_title_maxlite, null);

        } else if (ProductEdition.isMatco()) {
            titleLayout = (LinearLayout) inflater.inflate(R.layout.layout_feedback_title_matconew, null);
        } else {
            titleLayout = (LinearLayout) inflater.inflate(R.layout.layout_feedback_title, null);
        }
        // The layout goes to resetTitleMiddleMenu before its tab views are found and given this
        // activity as click listener.
        resetTitleMiddleMenu(titleLayout);
        tvFeedback = (TextView) titleLayout.findViewById(R.id.tv_top_feedback);
        tvFeedback.setOnClickListener(this);
        tvHistory = (TextView) titleLayout.findViewById(R.id.tv_top_history);
        tvHistory.setOnClickListener(this);
        tvOffline = (TextView) titleLayout.findViewById(R.id.tv_top_offline);
        tvOffline.setOnClickListener(this);
        // With isTitleTabSelected all three tabs are marked selected; which tab is current is
        // shown through the activated state and colours set in updateTabs.
        if (GDApplication.isTitleTabSelected()) {
            tvFeedback.setSelected(true);
            tvHistory.setSelected(true);
            tvOffline.setSelected(true);
        }
    }

    public final void initViews() {
        setTitle(com.launch.core.R.string.setting_onekey_feedback_txt);
        viewPager = (MyViewPager) findViewById(R.id.myviewpager);
        // Keeps up to two pages on each side of the current one alive, so with three pages none is
        // destroyed while paging.
        viewPager.setOffscreenPageLimit(2);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_feedback);
        tvSerialNo = (TextView) findViewById(R.id.tv_serialNo);
        // Looked up from mainLayout; initTitleStyle sets its flex direction when the tab strip is
        // hidden.
        flexboxLayout = mainLayout.findViewById(R.id.flexboxLayout);
    }

    public final void refreshCurrentPage() {
        // Calls onResume directly as a way to reload the page, and only when the fragment is
        // attached; currentPage must be a valid index into fragments.
        Fragment fragment = fragments.get(currentPage);
        if (fragment.isAdded())
            fragment.onResume();
    }

    public final void updateSerialView() {
        tvSerialNo.setText(serialNo);
        //判断序列号数量，如果超过1个，就让它设为下拉框样式，否则不可点下拉
        if (serialNoList.size() > 1) {
            tvSerialNo.setTextAppearance(this, AppUtils.resolveAttrResourceId(this, R.attr.feedback_spinner));
            Drawable drawable = getResources().getDrawable(AppUtils.resolveAttrResourceId(this, R.attr.feedback_spinner_drop_down_arrow));
            // setCompoundDrawables draws nothing useful without bounds, so they are set from the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tvSerialNo.setCompoundDrawables(null, null, drawable, null);
            tvSerialNo.setOnClickListener(this);
        } else {
            tvSerialNo.setCompoundDrawables(null, null, null, null);
            // Clearing the listener means onClick is never reached for the serial label when there
            // is one serial or none.
            tvSerialNo.setOnClickListener(null);
        }
    }

    /**
     * 更新主界面序列号
     */
    public final void registerSerialReceiver() {
        IntentFilter filter = new IntentFilter("login_change_serialno");
        // Both actions are registered, but only "login_change_serialno" leads to work in
        // onReceive.
        filter.addAction("changeSerialnum");

        serialReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts are ignored once the activity is finishing.
                if (isFinishing())
                    return;
                if (intent.getAction().equalsIgnoreCase("login_change_serialno")) {
                    // 获取本地保存的序列号
                    String serial = PreferenceStore.getInstance(context).getString("serialNo");
                    // The stored serial is adopted; loadSerialNumbers then rebuilds the list and
                    // calls refreshData, and the visible page is reloaded once more.
                    if (serialNo == null || !serialNo.equals(serial)) {
                        serialNo = serial;
                    }
                    loadSerialNumbers();
                    refreshCurrentPage();
                }
            }
        };
        context.registerReceiver(serialReceiver, filter);
    }

    public String getSerialNo() {
        return serialNo;
    }

    public final void requestLocation() {
        AccountManager.getInstance().requestLocation(context, new AccountManager.LocationCallback() {
            @Override
            public void onLocation(LocationInfo info) {
                // Saves the fix as a "lat,lon" string under "last_location"; a failed request is
                // ignored.
                if (info != null) {
                    if (context != null) {
                        PreferenceStore.getInstance(context).putString("last_location", info.getLat() + "," + info.getLon());
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 根据切页根据颜色,字体颜色
     */
    public final void updateTabs(int position) {
        // 数据管理，没有离线管理，避免position=2时更新UI
        if (isDataCollectManager) {
            updateDataCollectTabs(position);
        } else {
            // All three tabs are reset to normal before the one matching position is highlighted;
            // any other position, such as the upload log page at 3, leaves all three plain.
            tvFeedback.setBackgroundResource(leftTabNormalBg);
            tvFeedback.setTextColor(normalTextColor);
            tvFeedback.setActivated(false);
            tvHistory.setBackgroundResource(midTabNormalBg);
            tvHistory.setTextColor(normalTextColor);
            tvHistory.setActivated(false);
            tvOffline.setBackgroundResource(rightTabNormalBg);
            tvOffline.setTextColor(normalTextColor);
            tvOffline.setActivated(false);

            switch (position) {
                case 0:
                    tvFeedback.setBackgroundResource(leftTabSelectedBg);
                    tvFeedback.setTextColor(selectedTextColor);
                    tvFeedback.setActivated(true);
                    break;
                case 1:
                    tvHistory.setBackgroundResource(midTabSelectedBg);
                    tvHistory.setTextColor(selectedTextColor);
                    tvHistory.setActivated(true);
                    break;
                case 2:
                    tvOffline.setBackgroundResource(rightTabSelectedBg);
                    tvOffline.setTextColor(selectedTextColor);
                    tvOffline.setActivated(true);
                    break;
                default:
                    break;
            }
        }
    }

    /***
     * 如果是数据收集管理，没有离线管理
     */
    public final void updateDataCollectTabs(int position) {
        // Position 2 is mapped to 1 because the offline title tab calls updateTabs(2) but stands
        // for the second page in this mode; example: updateTabs(2) gives tempPos 1 and highlights
        // tvOffline. tvHistory is hidden here and is never touched.
        int tempPos = position;
        if (tempPos == 2) {
            tempPos = 1;
        }
        tvFeedback.setBackgroundResource(leftTabNormalBg);
        tvFeedback.setTextColor(normalTextColor);
        tvFeedback.setActivated(false);
        tvOffline.setBackgroundResource(rightTabNormalBg);
        tvOffline.setTextColor(normalTextColor);
        tvOffline.setActivated(false);
        switch (tempPos) {
            case 0:
                tvFeedback.setBackgroundResource(leftTabSelectedBg);
                tvFeedback.setTextColor(selectedTextColor);
                tvFeedback.setActivated(true);
                break;
            case 1:
                tvOffline.setBackgroundResource(rightTabSelectedBg);
                tvOffline.setTextColor(selectedTextColor);
                tvOffline.setActivated(true);
                break;
            default:
                break;
        }
    }
}
