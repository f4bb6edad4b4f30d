/*
 * Builds the management home screen as rows of tiles. Each tile is a HomeItemBuilder with an icon,
 * a title and a click action, most of which open another activity in the panel of the parent
 * MainActivity. onActivityCreated runs buildModules, which creates every builder once, hands three
 * of them to HomeStatistics and then lays out rows for the current orientation. A configuration
 * change clears the container and rebuilds the rows from the same builders. onResume feeds
 * counters to HomeStatistics according to the stored login state, and title button 0 opens
 * LoginActivity while logged out.
 */
package com.renvenix.x431pro.activity;

import abbi.io.abbisdk.R;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvenix.x431pro.activity.data.ReportActivity;
import com.renvenix.x431pro.activity.help.HelpActivityForMatco;
import com.renvenix.x431pro.activity.login.LoginActivity;
import com.renvenix.x431pro.activity.setting.SettingActivity;
import com.renvenix.x431pro.activity.testablemodels.TestableModelsActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import lib.core.chat.ChatManager;
import app.diagnostic.launcher.MaxFixLauncher;
import app.home.HomeMenuController;
import app.config.PermissionUtils;
import lib.common.app.backup.SerialConstants;
import app.lib.ui.home.HomeStatistics;
import app.util.AppUtils;
import app.util.StringUtils;
import app.core.pro.widget.HomeItemBuilder;

public class ManagentModuleFragment extends BaseFragment {
    /**
     * Created in buildModules, so it is null until onActivityCreated has run; onResume uses it
     * without a check and relies on that lifecycle order.
     */
    public HomeStatistics statsHelper;
    public LinearLayout containerLayout;
    public LinearLayout firstRow;
    public LinearLayout secondRow;
    public LinearLayout thirdRow;
    public HomeItemBuilder testableModelsModule;
    public HomeItemBuilder remoteDiagModule;
    public HomeItemBuilder toolsModule;
    public HomeItemBuilder databaseModule;
    public HomeItemBuilder upgradeModule;
    public HomeItemBuilder settingsModule;
    public HomeItemBuilder reportModule;
    public HomeItemBuilder helpModule;
    public HomeItemBuilder feedbackModule;
    public HomeItemBuilder fixHdModule;


    /**
     * Only landscape adds rows; in portrait, or for any other orientation value, the container is
     * left as it is.
     */
    public final void updateLayoutForOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            addModuleRows();
        }
    }

    /**
     * Creates builders and click listeners only; the tile views come from the build() calls in
     * addModuleRows. For that reason, every builder field must be set before
     * updateLayoutForOrientation runs at the end.
     */
    public final void buildModules() {

        containerLayout = (LinearLayout) getActivity().findViewById(R.id.container);
        containerLayout.setPadding(0, 0, 0, 0);
        (fixHdModule = new HomeItemBuilder(getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.applications_maxfixhd_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.max_fix_hd))
                .setOnItemClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MaxFixLauncher.enterSavedDatabase(mContext);
                    }
                });
        (databaseModule = new HomeItemBuilder(getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.management_database_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.max_fix))
                .setOnItemClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MaxFixLauncher.enterDatabase(mContext, AppUtils.getSerialNumber(mContext));
                    }
                });
        (remoteDiagModule = new HomeItemBuilder(getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.applications_remote_diagnotics_selector).setTitle(
                        com.launch.core.R.string.dialog_remotediag_handler_title))
                .setOnItemClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Blocks only when both conditions hold: with no permission and no stored
                        // "user_id" the login tip is shown. Either the permission or a non-empty
                        // user id lets remote diagnosis open.
                        if (!PermissionUtils.hasPermission(mContext) && StringUtils.isEmpty(PreferenceStore.getInstance(mContext).getString(
                                "user_id", ""))) {
                            ToastUtils.showToast(mContext, com.renvenix.x431.MAX3.R.string.login_tip);
                            return;
                        }
                        new HomeMenuController((BaseActivity) getActivity()).openRemoteDiagnose();
                    }
                });
        (reportModule = new HomeItemBuilder(getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.management_vehicle_coverage_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.btn_saved_report))
                .setOnItemClickListener(new View.OnClickListener() {

                    // This fragment's activity is hosted inside MainActivity, so the parent opens
                    // the report screen in its panel.
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity().getParent()).startActivityInPanel(ReportActivity.class, null);
                    }
                });
        (feedbackModule = new HomeItemBuilder(getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.matco_feekback_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.home_diagnosefeedback_text))
                .setOnItemClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new HomeMenuController((BaseActivity) getActivity()).openFeedback();
                    }
                });
        (upgradeModule = new HomeItemBuilder(getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.management_upgrade_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.tab_menu_upgrade))
                .setOnItemClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // When the serial check is required, the upgrade screen opens only if the
                        // serial is valid; an invalid serial leaves this click doing nothing
                        // further here.
                        if (GDApplication.isSerialCheckRequired()) {
                            if (SerialConstants.isSerialValid(getActivity())) {
                                ((MainActivity) getActivity().getParent()).startActivityInPanel(
                                        UpgradeActivity.class, null);
                            }
                        } else {
                            ((MainActivity) getActivity().getParent()).startActivityInPanel(UpgradeActivity.class,
                                    null);
                        }
                    }
                });
        (toolsModule = new HomeItemBuilder(getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.matco_application_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.tab_menu_tools))
                .setOnItemClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity().getParent()).startActivityInPanel(ApplicationModuleActivity.class, null);
                    }
                });
        (settingsModule = new HomeItemBuilder(getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.management_settings_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.tab_menu_setting))
                .setOnItemClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity().getParent()).startActivityInPanel(
                                SettingActivity.class, null);
                    }
                });
        (helpModule = new HomeItemBuilder(getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.management_help_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.setting_about_txt))
                .setOnItemClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity().getParent()).startActivityInPanel(
                                HelpActivityForMatco.class, null);
                    }
                });
        (testableModelsModule = new HomeItemBuilder(getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.management_vehicle_coverage_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.test_car_model))
                .setOnItemClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity().getParent()).startActivityInPanel(TestableModelsActivity.class,
                                null);
                    }
                });

        // Registers the remote diagnosis, upgrade and feedback builders; onResume later records
        // counts through this helper.
        statsHelper = new HomeStatistics(getActivity(), remoteDiagModule, upgradeModule);
        statsHelper.addItem(feedbackModule);

        updateLayoutForOrientation();
    }

    /**
     * Each call creates new row layouts and appends them, so a repeat call relies on clearModules
     * having emptied the container first to avoid stacking duplicate rows.
     */
    public void addModuleRows() {
        // One params object is shared by both rows, each with weight 1, so they share the
        // container's leftover space evenly.
        LinearLayout.LayoutParams layoutParamRow = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        firstRow = new LinearLayout(mContext);
        firstRow.setLayoutParams(layoutParamRow);
        // When isMaxFixAvailable() is true, the first row gets the database tile plus four others
        // and the second row gets an extra builder item, so both rows hold five items; otherwise
        // each holds four.
        if (MaxFixLauncher.isMaxFixAvailable()) {
            firstRow.addView(databaseModule.build());
        }

        firstRow.addView(fixHdModule.build());
        firstRow.addView(remoteDiagModule.build());
        firstRow.addView(reportModule.build());
        firstRow.addView(feedbackModule.build());

        containerLayout.addView(firstRow);

        secondRow = new LinearLayout(mContext);
        secondRow.setLayoutParams(layoutParamRow);
        secondRow.addView(upgradeModule.build());
        secondRow.addView(toolsModule.build());
        secondRow.addView(settingsModule.build());
        secondRow.addView(helpModule.build());
        if (MaxFixLauncher.isMaxFixAvailable()) {
            secondRow.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).build());
        }

        containerLayout.addView(secondRow);

    }

    /**
     * Removing the tiles from the old rows, and the rows from the container, leaves no tile view
     * with a parent. That matters if a later build() hands back a view it returned before. The
     * null checks cover calls made before any rows exist.
     */
    public void clearModules() {
        if (null != this.containerLayout) {
            this.containerLayout.removeAllViews();
        }
        if (null != this.firstRow) {
            this.firstRow.removeAllViews();
        }
        if (null != this.secondRow) {
            this.secondRow.removeAllViews();
        }
        if (null != this.thirdRow) {
            this.thirdRow.removeAllViews();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        buildModules();
    }

    /**
     * Runs when the host activity handles the configuration change itself instead of being
     * recreated, so the rows are rebuilt for the new orientation from the existing builders.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        clearModules();
        updateLayoutForOrientation();
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        View homeView = inflater.inflate(com.renvenix.x431.MAX3.R.layout.home_page_activity, container, false);
        return homeView;
    }

    /**
     * Logged in with a non-empty "user_id", the chat unread count is recorded with 32 and then
     * flushed. Logged out, 32 and 4 are both recorded as 0 without a flush. Logged in with an
     * empty user id, nothing is recorded.
     */
    @Override
    public void onResume() {
        super.onResume();
        String loginState = PreferenceStore.getInstance(mContext).getString("login_state", "0");
        // The preference default is "0", so an absent login state counts as logged out.
        if ((loginState != null) && loginState.equals("1")) {
            String userId = PreferenceStore.getInstance(mContext).getString("user_id", "");
            if (!TextUtils.isEmpty(userId)) {
                int unreadCount = ChatManager.getInstance(mContext).getUnreadCount();
                statsHelper.record(32, unreadCount);
                statsHelper.flush();
            }
        } else {
            statsHelper.record(32, 0);
            statsHelper.record(4, 0);
        }
    }

    @Override
    public void rightTitleClickEvent(int whitchId, View view) {
        // Only button 0 acts, and only while logged out. FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing LoginActivity in the task to the top and closes the activities above it.
        if (whitchId == 0) {
            String loginState = PreferenceStore.getInstance(mContext)
                    .getString("login_state", "0");
            if (loginState == null || !loginState.equals("1")) {
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
            }
        }
    }

}
