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
import com.renvenix.x431pro.activity.setting.SettingActivityForMacto;
import com.renvenix.x431pro.activity.testablemodels.TestableModelsActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import lib.core.chat.ChatManager;
import app.diagnostic.launcher.MaxFixLauncher;
import app.core.main.util.DeviceCheck;
import app.config.PermissionUtils;
import lib.common.app.backup.SerialConstants;
import app.lib.ui.home.HomeStatistics;
import app.util.AppUtils;
import app.util.StringUtils;
import app.core.pro.widget.HomeItemBuilder;

public class ManagentModuleFragment extends BaseFragment {
    public HomeStatistics moduleAdapter;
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


    public final void updateLayoutForOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            addModuleRows();
        }
    }

    public final void buildModules() {

        containerLayout = (LinearLayout) getActivity().findViewById(R.id.container);
        containerLayout.setPadding(0, 0, 0, 0);
        (fixHdModule = new HomeItemBuilder().setActivity((BaseActivity) getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.applications_maxfixhd_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.max_fix_hd))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MaxFixLauncher.launchHd(mContext);
                    }
                });
        (databaseModule = new HomeItemBuilder().setActivity((BaseActivity) getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.management_database_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.max_fix))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MaxFixLauncher.launch(mContext, AppUtils.getLaunchParam(mContext));
                    }
                });
        (remoteDiagModule = new HomeItemBuilder().setActivity((BaseActivity) getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.applications_remote_diagnotics_selector).setTitle(
                        com.launch.core.R.string.dialog_remotediag_handler_title))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!PermissionUtils.hasPermission(mContext) && StringUtils.isEmpty(PreferenceStore.getInstance(mContext).getString(
                                "user_id", ""))) {
                            ToastUtils.showToast(mContext, com.renvenix.x431.MAX3.R.string.login_tip);
                            return;
                        }
                        moduleAdapter.openRemoteDiagnosis();
                    }
                });
        (reportModule = new HomeItemBuilder().setActivity((BaseActivity) getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.management_vehicle_coverage_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.btn_saved_report))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity().getParent()).startChildActivity(ReportActivity.class, null);
                    }
                });
        (feedbackModule = new HomeItemBuilder().setActivity((BaseActivity) getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.matco_feekback_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.home_diagnosefeedback_text))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        moduleAdapter.openFeedback();
                    }
                });
        (upgradeModule = new HomeItemBuilder().setActivity((BaseActivity) getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.management_upgrade_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.tab_menu_upgrade))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (GDApplication.isCheckRequired()) {
                            if (SerialConstants.verify(getActivity())) {
                                ((MainActivity) getActivity().getParent()).startChildActivity(
                                        UpgradeActivity.class, null);
                            }
                        } else {
                            ((MainActivity) getActivity().getParent()).startChildActivity(UpgradeActivity.class,
                                    null);
                        }
                    }
                });
        (toolsModule = new HomeItemBuilder().setActivity((BaseActivity) getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.matco_application_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.tab_menu_tools))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity().getParent()).startToolsActivity(GDApplication.getToolsActivity(), null);
                    }
                });
        (settingsModule = new HomeItemBuilder().setActivity((BaseActivity) getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.management_settings_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.tab_menu_setting))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity().getParent()).startChildActivity(
                                SettingActivityForMacto.class, null);
                    }
                });
        (helpModule = new HomeItemBuilder().setActivity((BaseActivity) getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.management_help_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.setting_about_txt))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity().getParent()).startChildActivity(
                                HelpActivityForMatco.class, null);
                    }
                });
        (testableModelsModule = new HomeItemBuilder().setActivity((BaseActivity) getActivity())
                .setIcon(com.renvenix.x431.MAX3.R.drawable.management_vehicle_coverage_selector).setTitle(
                        com.renvenix.x431.MAX3.R.string.test_car_model))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity().getParent()).startChildActivity(TestableModelsActivity.class,
                                null);
                    }
                });

        moduleAdapter = new HomeStatistics(getActivity(), remoteDiagModule, upgradeModule);
        moduleAdapter.addItem(feedbackModule);

        updateLayoutForOrientation();
    }

    public void addModuleRows() {
        LinearLayout.LayoutParams layoutParamRow = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        firstRow = new LinearLayout(mContext);
        firstRow.setLayoutParams(layoutParamRow);
        if (DeviceCheck.isSupported()) {
            firstRow.addView(databaseModule.getView());
        }

        firstRow.addView(fixHdModule.getView());
        firstRow.addView(remoteDiagModule.getView());
        firstRow.addView(reportModule.getView());
        firstRow.addView(feedbackModule.getView());

        containerLayout.addView(firstRow);

        secondRow = new LinearLayout(mContext);
        secondRow.setLayoutParams(layoutParamRow);
        secondRow.addView(upgradeModule.getView());
        secondRow.addView(toolsModule.getView());
        secondRow.addView(settingsModule.getView());
        secondRow.addView(helpModule.getView());
        if (DeviceCheck.isSupported()) {
            secondRow.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).getView());
        }

        containerLayout.addView(secondRow);

    }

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

    @Override
    public void onResume() {
        super.onResume();
        String loginState = PreferenceStore.getInstance(mContext).getString("login_state", "0");
        if ((loginState != null) && loginState.equals("1")) {
            String userId = PreferenceStore.getInstance(mContext).getString("user_id", "");
            if (!TextUtils.isEmpty(userId)) {
                int unreadCount = ChatManager.getInstance(mContext).getUnreadCount();
                moduleAdapter.setBadge(32, unreadCount);
                moduleAdapter.refresh();
            }
        } else {
            moduleAdapter.setBadge(32, 0);
            moduleAdapter.setBadge(4, 0);
        }
    }

    @Override
    public void rightTitleClickEvent(int whitchId, View view) {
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
