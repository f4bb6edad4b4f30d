package app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.ReportsActivityForRed;
import com.renvenix.x431pro.activity.data.ReportActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.info.InfoActivity;
import com.renvenix.x431pro.activity.info.RepairInfoActivity;
import com.renvenix.x431pro.activity.other.OtherActivity;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStripOther;
import app.core.common.network.callback.NetworkCallback;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.location.model.LocationInfo;
import app.core.main.analytics.EventTracker;
import app.core.main.helper.ActivityHelper;
import app.core.main.helper.DataFileUtils;
import app.core.main.home.config.product.ProductConfig;
import app.core.main.home.feature.switches.FeatureSwitch;
import app.techdata.TechDataUtils;
import app.core.main.home.pager.adapter.HomePagerAdapter;
import e.i.v.a.speech.SpeechDataListener;
import app.core.main.model.menu.HomeMenuItem;
import app.core.main.util.AppUtils;
import app.core.main.util.ClickUtils;
import app.core.main.util.DialogHelper;
import app.core.main.util.FileUtils;
import app.core.main.util.StringUtils;
import app.core.main.util.tracking.PageTracker;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.MessageTip;
import java.util.ArrayList;
import java.util.List;

public class HomeMenuController implements SpeechDataListener, NetworkCallback {

    public static boolean isGetApkVersion;
    public static boolean isGetAd;
    public static HomeMenuController instance;
    public SparseArray<View> viewCache;
    public PagerSlidingTabStripOther tabStrip;
    public MyViewPager viewPager;
    public HomePagerAdapter pagerAdapter;
    public GridView gridFifth;
    public GridView gridView;
    public GridView gridExtra;
    public RelativeLayout rootLayout;
    public List<HomeMenuItem> menuItems;
    public RecyclerView recyclerView;
    public ConfirmDialog3 tipDialog;
    public MessageTip messageTip;
    public LocationInfo locationInfo;
    public ConfirmDialog confirmDialog;
    public final int colsTablet;
    public final int colsPhone;
    public final int gridSpacing;
    public boolean hasPendingAction;
    public int pageIndex;
    public int pendingPosition;
    public BroadcastReceiver commandReceiver;
    public final BaseActivity activity;
    public Context context;
    public boolean isBusy;
    public DialogHelper dialogHelper;

    /**
     * Rebuilds every page from scratch: the view cache is replaced, so pages from an earlier call
     * are dropped. The context must be a HomePageActivityNew or the casts throw.
     */
    public void initOtherPage() {
        PageTracker.onPageStart((HomePageActivityNew) context, "HomePage");
        viewCache = new SparseArray<>();
        HomePageActivityNew homeActivity = (HomePageActivityNew) context;
        homeActivity.setBackVisible(false);
        homeActivity.setTitle(AppUtils.isRepairInfoEdition(context) ? R.string.home_item_name_repairinfo
                : R.string.home_info_center_text);
        LinearLayout layout = (LinearLayout) homeActivity.findViewById(R.id.other);
        if (layout != null && layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE);
        }
        if (ActivityHelper.isCompactMode(context)) {
            homeActivity.setRightMenuVisible(false);
        }
        tabStrip = (PagerSlidingTabStripOther) homeActivity.findViewById(R.id.tabs_caricon);
        tabStrip.setIsdividerPaddingShow(false);
        tabStrip.setVisibility(View.VISIBLE);
        viewPager = (MyViewPager) homeActivity.findViewById(R.id.viewPager);
        // A null item list means that page is left out.
        List<HomeMenuItem> firstItems = getFirstTabItems();
        if (firstItems != null) {
            if (GDApplication.isWideGridLayout()) {
                addGroupedPage(firstItems, false, true, false);
            } else {
                addFirstPage(firstItems, false);
            }
        }
        List<HomeMenuItem> toolItems = getToolTabItems();
        List<HomeMenuItem> helpItems = getHelpTabItems();
        if (toolItems == null && helpItems == null) {
            // Only one page left: hide the tabs and lock paging
            tabStrip.setVisibility(View.GONE);
            viewPager.setScrollable(false);
        } else {
            if (toolItems != null) {
                addToolPage(toolItems, false);
            }
            if (helpItems != null) {
                addHelpPage(helpItems, false);
            }
        }
        // The adapter is built only after all pages are put in the cache, so it sees the finished
        // set.
        pagerAdapter = new HomePagerAdapter(viewCache, homeActivity);
        viewPager.setAdapter(pagerAdapter);
        // The tab strip is bound after the pager has its adapter, so the tabs match the pages.
        tabStrip.setViewPager(viewPager);
        homeActivity.setPageReady(true);
        updateTabs();
    }

    /**
     * Never returns null. Item order here is the order shown in the grid.
     */
    public List<HomeMenuItem> getHelpTabItems() {
        List<HomeMenuItem> list = new ArrayList<>();
        // The Euro edition always gets exactly these three items, without the optional entries
        // below.
        if (AppUtils.isEuroEdition(context)) {
            HomeMenuItem operationTips = new HomeMenuItem(R.string.operation_tips,
                    R.drawable.new_ui_operation_tips_euro);
            HomeMenuItem handbook = new HomeMenuItem(R.string.automovite_technology_handbook,
                    com.launch.core.R.drawable.icon_vehicle_handle_book_black);
            // The badge shows only when the preference is set, and defaults to off.
            if (PreferenceStore.getInstance(context).getBoolean("operation_tips", false)) {
                operationTips.setShowBadge(true);
            }
            if (PreferenceStore.getInstance(context).getBoolean("handbook_tips", false)) {
                handbook.setShowBadge(true);
            }
            list.add(operationTips);
            list.add(new HomeMenuItem(R.string.dtc_help,
                    com.launch.core.R.drawable.icon_dtc_help_black));
            list.add(handbook);
            return list;
        }
        HomeMenuItem operationTips = new HomeMenuItem(R.string.operation_tips,
                R.drawable.new_ui_operation_tips);
        HomeMenuItem handbook = new HomeMenuItem(R.string.automovite_technology_handbook,
                com.launch.core.R.drawable.newui_automovite_technology_handbook);
        if (PreferenceStore.getInstance(context).getBoolean("operation_tips", false)) {
            operationTips.setShowBadge(true);
        }
        if (PreferenceStore.getInstance(context).getBoolean("handbook_tips", false)) {
            handbook.setShowBadge(true);
        }
        list.add(operationTips);
        list.add(new HomeMenuItem(R.string.dtc_help, com.launch.core.R.drawable.newui_dtc_help));
        list.add(handbook);
        if (GDApplication.isImmoSupported()) {
            list.add(new HomeMenuItem(R.string.immo_skill, R.drawable.immo_skills));
        }
        if (FeatureSwitch.isFixEnabled()) {
            list.add(new HomeMenuItem(R.string.x431_fix,
                    com.launch.core.R.drawable.newui_euro_workshop, true));
        }
        if (TechDataUtils.isSupported(context) && !FeatureSwitch.isTechDataHidden(context)) {
            list.add(new HomeMenuItem(R.string.tech_data,
                    com.launch.core.R.drawable.icon_tech_data_normal));
        }
        return list;
    }

    public void reloadOtherPage(boolean pendingAction) {
        // Set before the rebuild, so the rebuilt page sees the new value.
        hasPendingAction = pendingAction;
        initOtherPage();
    }

    /**
     * The page is stored under the current pageIndex; a later put with the same index replaces it.
     */
    public final void addToolPage(List<HomeMenuItem> list, boolean record) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.other_activity_for_padiii_plus, null);
        gridExtra = (GridView) layout.findViewById(R.id.gridView);
        MenuGridAdapter adapter = new MenuGridAdapter(context);
        adapter.setItems(list);
        gridExtra.setAdapter(adapter);
        gridExtra.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter at click time, so the position matches the
                // list currently shown.
                onMenuItemClick(((HomeMenuItem) adapter.getItems().get(position)).getId());
                if (record) {
                    // Items with id 0 are recorded by their title resource id instead.
                    ActivityHelper.recordMenuClick(context,
                            ((HomeMenuItem) adapter.getItems().get(position)).getId() == 0
                                    ? ((HomeMenuItem) adapter.getItems().get(position)).getTitleResId()
                                    : ((HomeMenuItem) adapter.getItems().get(position)).getId());
                }
            }
        });
        viewCache.put(pageIndex, layout);
    }

    public void openKeyProgrammer() {
        // A fast repeat click is dropped before launching anything and is not tracked.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (AppUtils.isAppInstalled(context, "com.xhorse.assembly")) {
            Intent intent = new Intent();
            // Launches the external app by explicit component, passing the stored theme color,
            // which defaults to 0.
            intent.setComponent(new ComponentName("com.xhorse.assembly", "com.xhorse.assembly.home.HomeActivity"));
            intent.putExtra("theme", PreferenceStore.getInstance(context).getInt("web_theme_color", 0));
            intent.setAction("android.intent.action.MAIN");
            context.startActivity(intent);
        } else {
            // When the app is missing, the user is offered a download instead. The event is
            // tracked either way.
            AppUtils.showAppDownload((BaseActivity) context, context.getString(R.string.key_program_app));
        }
        EventTracker.getInstance().track(AppUtils.getSerialNo(context), "KeyProgrammerDiag");
    }

    /**
     * Returns true when the discontinued-use dialog was shown, so the caller can stop opening
     * diagnosis.
     */
    public boolean checkDiagnoseDiscontinued() {
        if (AppUtils.isDiagnoseDiscontinued(context)) {
            new ConfirmDialog(context) {
                @Override
                public void dismiss() {
                    super.dismiss();
                }
            }.showDialog(R.string.dialog_title_default, R.string.discontinue_use_diagnose);
            return true;
        }
        return false;
    }

    public final void openFacebook(String url) {
        Activity webHost = (Activity) context;
        int titleRes;
        if (AppUtils.isRepairInfoEdition(context)) {
            titleRes = R.string.home_facebook;
        } else {
            titleRes = R.string.home_launch_facebook;
        }
        NormalWebActivity.startWebPage(webHost, url, context.getString(titleRes), false);
        EventTracker.getInstance().track(AppUtils.getSerialNo(context), "Launch_facebook");
    }

    /**
     * Returns true, and shows a toast, only when all four stored serial numbers are empty. It uses
     * the passed context, not the field.
     */
    public boolean isSerialNoEmpty(Context context) {
        String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        String carAndHeavydutySerialNo = PreferenceStore.getInstance(context).getString("carAndHeavydutySerialNo");
        String carSerialNo = PreferenceStore.getInstance(context).getString("carSerialNo");
        String heavydutySerialNo = PreferenceStore.getInstance(context).getString("heavydutySerialNo");
        if (TextUtils.isEmpty(serialNo) && TextUtils.isEmpty(carSerialNo)
                && TextUtils.isEmpty(carAndHeavydutySerialNo) && TextUtils.isEmpty(heavydutySerialNo)) {
            ToastUtils.show(context, R.string.sos_serial_empty);
            return true;
        }
        return false;
    }

    public void openRepairInfo() {
        // When the service is unavailable, nothing opens and nothing is tracked.
        if (AppUtils.isServiceUnavailable()) {
            ToastUtils.show(context, R.string.service_not_available);
            return;
        }
        // Any info-center flag routes to InfoActivity. Otherwise the user gets either the external
        // site or the built-in repair info page.
        if (!AppUtils.hasInfoCenter(context) && !AppUtils.hasInfoCenterLite(context)
                && !GDApplication.isInfoCenterEdition() && !GDApplication.isInfoCenterLiteEdition()) {
            if (AppUtils.useExternalRepairSite(context)) {
                ActivityHelper.openUrl(activity, Uri.parse("http://www.repair-portal.example/"));
            } else {
                RepairInfoActivity.start(activity);
            }
        } else {
            InfoActivity.start(activity, true);
        }
        EventTracker.getInstance().track(AppUtils.getSerialNo(context), "\u7ef4\u4fee\u8d44\u6599");
    }

    /**
     * Shows the reminder that matches how long the device has been offline.
     * Returns true only when the offline time is over 30 days.
     */
    public final boolean checkOfflineDuration(Long now, Long lastOnline) {
        Long offline = now - lastOnline;
        // 7 to 14 days: shown once
        if (offline <= 1209600000L && offline > 604800000L) {
            if ("0".equals(PreferenceStore.getInstance(context).getString("day5_notice", "0"))) {
                // Any reminder still on screen is dismissed before the field is replaced, because
                // after reassignment nothing holds the old dialog to close it.
                Dialog current = confirmDialog;
                if (current != null && current.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog(context, R.string.no_network_7_day);
                confirmDialog.setCancelButton(R.string.common_cancel, true, null);
                confirmDialog.setConfirmButton(R.string.common_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the in-app network settings page when there is one, else the system
                        // Wi-Fi settings.
                        if (GDApplication.hasNetworkSettingsPage()) {
                            openNetworkSettings();
                        } else {
                            context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                        }
                    }
                });
                // Not cancelable, so the user must press one of the two buttons.
                confirmDialog.setCancelable(false);
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
                PreferenceStore.getInstance(context).putString("day5_notice", "1");
            }
            return false;
        }
        // 14 to 21 days: shown once
        if (offline <= 1814400000L && offline > 1209600000L) {
            if ("0".equals(PreferenceStore.getInstance(context).getString("day10_notice", "0"))) {
                Dialog current = confirmDialog;
                if (current != null && current.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog(context, R.string.no_network_14_day);
                confirmDialog.setCancelButton(R.string.common_cancel, true, null);
                confirmDialog.setConfirmButton(R.string.common_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (GDApplication.hasNetworkSettingsPage()) {
                            openNetworkSettings();
                        } else {
                            context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                        }
                    }
                });
                confirmDialog.setCancelable(false);
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
                PreferenceStore.getInstance(context).putString("day10_notice", "1");
            }
            return false;
        }
        // 21 to 30 days: at most once a day, with the day count
        if (offline <= 2592000000L && offline > 1814400000L) {
            // Holds the last show time in milliseconds as a string. An empty value allows the
            // dialog at once; a non-numeric value makes parseLong throw.
            String closeTime = PreferenceStore.getInstance(context).getString("close_dialog_time_15day", "");
            // 86400000 ms is one day, so this band shows at most once per day.
            if (StringUtils.isEmpty(closeTime) || System.currentTimeMillis() - Long.parseLong(closeTime) > 86400000L) {
                long elapsed = offline;
                // Whole days offline, 21 to 29. Each step is 86400000 ms above 1814400000. For
                // example, 22.5 days (1944000000 ms) is between 1900800000 and 1987200000, giving
                // 22. Anything below 22 days keeps 21.
                int days = 21;
                if (elapsed > 2592000000L || offline <= 1814400000L || offline >= 1900800000L) {
                    if (offline <= 2592000000L && offline > 1900800000L && offline < 1987200000L) {
                        days = 22;
                    } else if (offline <= 2592000000L && offline > 1987200000L && offline < 2073600000L) {
                        days = 23;
                    } else if (offline <= 2592000000L && offline > 2073600000L && offline < 2160000000L) {
                        days = 24;
                    } else if (offline <= 2592000000L && offline > 2160000000L && offline < 2246400000L) {
                        days = 25;
                    } else if (offline <= 2592000000L && offline > 2246400000L && offline < 2332800000L) {
                        days = 26;
                    } else if (offline <= 2592000000L && offline > 2332800000L && offline < 2419200000L) {
                        days = 27;
                    } else if (offline <= 2592000000L && offline > 2419200000L && offline < 2505600000L) {
                        days = 28;
                    } else if (offline <= 2592000000L && offline > 2505600000L && offline < 2592000000L) {
                        days = 29;
                    }
                }
                Dialog current = confirmDialog;
                if (current != null && current.isShowing()) {
                    confirmDialog.dismiss();
                }
                // The day count is formatted into the message as a string argument.
                confirmDialog = new ConfirmDialog(context,
                        String.format(context.getString(R.string.no_network_21_everyday), String.valueOf(days)));
                confirmDialog.setCancelButton(R.string.common_cancel, true, null);
                confirmDialog.setConfirmButton(R.string.common_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (GDApplication.hasNetworkSettingsPage()) {
                            openNetworkSettings();
                        } else {
                            context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                        }
                    }
                });
                confirmDialog.setCancelable(false);
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
                // Stamps the show time, so the next show is at least a day later.
                PreferenceStore.getInstance(context).putString("close_dialog_time_15day", String.valueOf(System.currentTimeMillis()));
            }
            return false;
        }
        // Over 30 days: mark it on disk and leave diagnosis on cancel
        if (offline > 2592000000L) {
            // The marker goes to a file under the config path rather than to preferences.
            DataFileUtils.writeFile("true".getBytes(), FileUtils.getConfigPath(context), "close_dialog_time_30day");
            Dialog current = confirmDialog;
            if (current != null && current.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = new ConfirmDialog(context, R.string.no_network_30_day);
            confirmDialog.setCancelButton(R.string.common_cancel, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only closes the diagnosis screen and returns home when this
                    // controller runs inside CarIconActivity, whose parent must be MainActivity.
                    // Elsewhere cancel just closes the dialog.
                    if (context instanceof CarIconActivity) {
                        ((MainActivity) ((CarIconActivity) context).getParent()).closeActivity(CarIconActivity.class);
                        ((MainActivity) ((CarIconActivity) context).getParent()).showHome();
                    }
                }
            });
            confirmDialog.setConfirmButton(R.string.common_confirm, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (GDApplication.hasNetworkSettingsPage()) {
                        openNetworkSettings();
                    } else {
                        context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    }
                }
            });
            confirmDialog.setCancelable(false);
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
            return true;
        }
        return false;
    }

    public void openManual() {
        activity.showActivity(OtherActivity.class, null);
        EventTracker.getInstance().track(AppUtils.getSerialNo(context), "\u624b\u518c");
    }

    /**
     * True only when the reminder is enabled, no dialogHelper, tip or tip dialog is showing, and
     * isGetApkVersion is false. dialogHelper must be non-null.
     */
    public final boolean shouldRemindShopRenewal() {
        boolean remind = true;
        Logger.d("HomeMenu", "isShowRemindShopRenewal isGetApkVersion=" + isGetApkVersion + ",isGetAd=" + isGetAd);
        if (!GDApplication.isRenewalRemindDisabled() && !dialogHelper.isShowing()) {
            MessageTip tip = messageTip;
            if (tip == null || !tip.isShowing()) {
                Dialog dialog = tipDialog;
                if ((dialog == null || !dialog.isShowing()) && !isGetApkVersion) {
                    return remind;
                }
            }
        }
        return false;
    }

    public void openReports() {
        // Any one of these four checks sends the user to the red report page.
        if (!AppUtils.isRedEdition(context) && !AppUtils.isRedReportEdition(context)
                && !ProductConfig.getInstance().isRedReport(context) && !AppUtils.isRedReportRegion(context)) {
            if (GDApplication.useNewReportPage()) {
                activity.showActivityInNewPage(ReportActivity.class, null);
            } else {
                activity.showActivity(ReportActivity.class, null);
            }
        } else {
            activity.showActivity(ReportsActivityForRed.class, null);
        }
        EventTracker.getInstance().track(AppUtils.getSerialNo(context), "\u6211\u7684\u62a5\u544a");
    }
}
