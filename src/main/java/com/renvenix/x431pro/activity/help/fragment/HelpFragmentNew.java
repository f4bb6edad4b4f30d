/*
 * Builds the help menu of rows for customer service, vehicle coverage, training videos, FAQ, quick
 * start, several manuals, operation info and about. Each row is shown or hidden once, in
 * initViews, by edition, model type, local PDF availability and installed companion apps. A tap
 * either swaps in another detail fragment through replaceFragment, which empties the back stack
 * and then refreshes the split layout, or opens a PDF through HelpLauncher with a tab id. A tab
 * listener registered in onActivityCreated and removed in onDestroy highlights the row whose tab
 * id matches the current navigation tab.
 */
package com.renvenix.x431pro.activity.help.fragment;

import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.setting.AboutFragment;
import com.renvenix.x431pro.activity.setting.Xprog3OperationInfoFragment;
import com.renvenix.x431pro.module.tool.model.ToolBaseDataInfo;
import com.renvenix.x431pro.widget.MarqueeScrollView;

import app.home.SplitActivity;
import app.help.pdf.HelpLauncher;
import app.core.pro.ui.help.HelpLinkKeys;
import app.nav.VoltageCommander;
import app.tool.home.ToolRegistry;
import app.base.main.common.BaseManager;
import app.config.PermissionUtils;
import app.analytics.EventTracker;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;

import java.util.Map;

public class HelpFragmentNew extends BaseFragment implements View.OnClickListener {
    public View customServiceView;
    public View vehicleCoverageView;
    public View trainingVideosView;
    public View faqView;
    public View quickStartView;
    public View userManualView;
    public View o2UserManualView;
    public View s2UserManualView;
    public View bst360UserManualView;
    public View xprog3OperationInfoView;
    public View aboutView;
    /**
     * Found through the activity rather than the fragment's content view, so this title view
     * belongs to the host layout.
     */
    public MarqueeScrollView customServiceTitleView;

    /**
     * Tool entries from ToolRegistry keyed by numeric tool id; read only to get companion package
     * names.
     */
    public SparseArray<ToolBaseDataInfo> toolDataInfos;
    /**
     * Install state per package name as returned by AppUtils.getInstallStates; a missing entry
     * counts as not installed.
     */
    public Map<String, Boolean> featureEnabledMap;

    @Override
    public String getFragmentTitle() {
        // Hidden-model and dealer builds use a combined manual and help title joined by "&"; all
        // others use the plain help string.
        if (AppUtils.isHiddenModel(mContext) || AppUtils.isDealerEdition(mContext)) {
            return mContext.getString(R.string.home_tab_manual) + "&" + mContext.getString(R.string.mine_help_title);
        } else {
            return getString(R.string.help);
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help_new, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Puts the home button in the title bar's right menu before the rows are built.
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        initViews();
        // Keeps the row highlight in sync with the navigation tab; initViews runs first so the row
        // fields are already assigned when the listener fires.
        VoltageCommander.getInstance().addOnTabChangedListener(new BaseManager.OnTabChangedListener() {
            @Override
            public void onTabChanged(int tabIdentifier) {
                // A single row is activated when the id is one of 56 to 65 or 20, and every row is
                // cleared otherwise; for example, tab 61 activates only the user manual row, while
                // tab 0 leaves all rows inactive.
                setViewActivated(customServiceView, tabIdentifier == 56);
                setViewActivated(vehicleCoverageView, tabIdentifier == 57);
                setViewActivated(trainingVideosView, tabIdentifier == 58);
                setViewActivated(faqView, tabIdentifier == 59);
                setViewActivated(quickStartView, tabIdentifier == 60);
                setViewActivated(userManualView, tabIdentifier == 61);
                setViewActivated(o2UserManualView, tabIdentifier == 62);
                setViewActivated(s2UserManualView, tabIdentifier == 63);
                setViewActivated(bst360UserManualView, tabIdentifier == 64);
                setViewActivated(xprog3OperationInfoView, tabIdentifier == 65);
                setViewActivated(aboutView, tabIdentifier == 20);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the tab listener, identified here by this class's name.
        VoltageCommander.getInstance().removeOnTabChangedListener(HelpFragmentNew.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-runs the about-title logic after rotation or other configuration changes.
        updateAboutTitle();
    }

    /**
     * 更新关于界面标题
     */
    public final void updateAboutTitle() {
        // On a tablet the current tab is restored and the title set to About; on a phone tab 0 is
        // selected instead.
        if (StringUtils.isTablet(mContext)) {
            VoltageCommander.getInstance().restoreCurrentTab();

            setTitle(R.string.setting_about_txt);
        } else {
            VoltageCommander.getInstance().select(0);
        }
    }

    public final void initViews() {
        customServiceView = mContentView.findViewById(R.id.ll_custom_service);
        customServiceTitleView = getActivity().findViewById(R.id.t_custom_service);
        customServiceView.setOnClickListener(this);
        // Partner edition takes precedence over dealer edition; other builds keep the layout's
        // default title.
        if (GDApplication.isPartnerEdition()) {
            customServiceTitleView.setText(R.string.launch_teach_as_tech);
        } else if (AppUtils.isDealerEdition(mContext)) {
            customServiceTitleView.setText(R.string.dl_customer_service);
        }

        vehicleCoverageView = mContentView.findViewById(R.id.ll_vehicle_coverage);
        vehicleCoverageView.setOnClickListener(this);
        // Region-restricted and dealer builds never show vehicle coverage.
        if (AppUtils.isRegionRestricted(mContext) || AppUtils.isDealerEdition(mContext)) {
            vehicleCoverageView.setVisibility(View.GONE);
        }

        trainingVideosView = mContentView.findViewById(R.id.ll_training_videos);
        trainingVideosView.setOnClickListener(this);

        faqView = mContentView.findViewById(R.id.ll_faq);
        faqView.setOnClickListener(this);
        // The FAQ row appears only when HelpLauncher finds a PDF for the FAQ key.
        if (HelpLauncher.hasPdfFile(mContext, HelpLinkKeys.COMMON_QUESTION_ANSWER)) {
            faqView.setVisibility(View.VISIBLE);
        } else {
            faqView.setVisibility(View.GONE);
        }

        quickStartView = mContentView.findViewById(R.id.ll_quick_start);
        quickStartView.setOnClickListener(this);
        // Model types one to three show the row even without a quick-start PDF, because onClick
        // opens their document through openDocumentForSerial instead.
        if (HelpLauncher.hasPdfFile(mContext, "quickstart_")
                || AppUtils.isModelTypeOne(mContext)
                || AppUtils.isModelTypeTwo(mContext)
                || AppUtils.isModelTypeThree(mContext)) {
            quickStartView.setVisibility(View.VISIBLE);
        } else {
            quickStartView.setVisibility(View.GONE);
        }

        userManualView = mContentView.findViewById(R.id.ll_user_manual);
        userManualView.setOnClickListener(this);
        // Same rule as quick start, but only model types one and two take the serial-based path.
        if (HelpLauncher.hasPdfFile(mContext, "user_manual_")
                || AppUtils.isModelTypeOne(mContext)
                || AppUtils.isModelTypeTwo(mContext)) {
            userManualView.setVisibility(View.VISIBLE);
        } else {
            userManualView.setVisibility(View.GONE);
        }

        o2UserManualView = mContentView.findViewById(R.id.ll_o2_1_user_manual);
        o2UserManualView.setOnClickListener(this);

        s2UserManualView = mContentView.findViewById(R.id.ll_s2_2_user_manual);
        s2UserManualView.setOnClickListener(this);

        bst360UserManualView = mContentView.findViewById(R.id.ll_bst360_user_manual);
        bst360UserManualView.setOnClickListener(this);

        xprog3OperationInfoView = mContentView.findViewById(R.id.ll_xprog3_operation_info);
        xprog3OperationInfoView.setOnClickListener(this);

        aboutView = mContentView.findViewById(R.id.ll_about);
        aboutView.setOnClickListener(this);

        // The registry must hold entries under both numeric keys below, because their package
        // names are read without a null check.
        toolDataInfos = ToolRegistry.getInstance().getTools(mContext);
        String o2Pkg = toolDataInfos.get(25165824)
                .getPkgeName();
        String s2Pkg = toolDataInfos.get(6291456)
                .getPkgeName();
        String bst360Pkg = "com.renvenix.bst360";
        // One call returns install states for all three companion packages; each manual row is
        // shown only when its package maps to true.
        featureEnabledMap = AppUtils.getInstallStates(mContext, o2Pkg, s2Pkg, bst360Pkg);
        // The null check keeps a missing entry from being unboxed; null and false both hide the
        // row.
        if (featureEnabledMap.get(o2Pkg) != null && featureEnabledMap.get(o2Pkg)) {
            o2UserManualView.setVisibility(View.VISIBLE);
        } else {
            o2UserManualView.setVisibility(View.GONE);
        }
        if (featureEnabledMap.get(s2Pkg) != null && featureEnabledMap.get(s2Pkg)) {
            s2UserManualView.setVisibility(View.VISIBLE);
        } else {
            s2UserManualView.setVisibility(View.GONE);
        }

        if (featureEnabledMap.get(bst360Pkg) != null && featureEnabledMap.get(bst360Pkg)) {
            bst360UserManualView.setVisibility(View.VISIBLE);
        } else {
            bst360UserManualView.setVisibility(View.GONE);
        }

        // These edition and model blocks run after the per-row checks so they override them; for
        // example, a partner build with an FAQ PDF present still hides the FAQ row.
        if (GDApplication.isPartnerEdition()) {
            trainingVideosView.setVisibility(View.GONE);
            faqView.setVisibility(View.GONE);
            o2UserManualView.setVisibility(View.GONE);
            bst360UserManualView.setVisibility(View.GONE);
            xprog3OperationInfoView.setVisibility(View.GONE);
        }
        if (AppUtils.isHiddenModel(mContext)) {
            vehicleCoverageView.setVisibility(View.GONE);
            o2UserManualView.setVisibility(View.GONE);
            bst360UserManualView.setVisibility(View.GONE);
            xprog3OperationInfoView.setVisibility(View.GONE);
            s2UserManualView.setVisibility(View.GONE);
            aboutView.setVisibility(View.GONE);
        }
        if (AppUtils.isDealerEdition(mContext)) {
            trainingVideosView.setVisibility(View.GONE);
            s2UserManualView.setVisibility(View.GONE);
            bst360UserManualView.setVisibility(View.GONE);
            xprog3OperationInfoView.setVisibility(View.GONE);
            aboutView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_custom_service:
                // Partner builds open the web-based contact page; all others open the static
                // contact fragment.
                replaceFragment(GDApplication.isPartnerEdition() ? CustomServiceAsFragment.class.getName() : CustomServiceFraggment.class.getName(), 1);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.mContext), "Customer Service");
                break;
            case R.id.ll_vehicle_coverage:
                // Checks run in order: no network shows a toast; serial-select or locked-diagnosis
                // mode without login permission does nothing; serial-select mode without a stored
                // serial shows a toast; only then does the coverage page open.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, R.string.network);
                } else if ((AppUtils.isSerialSelectMode() || AppUtils.isDiagnoseLocked(mContext))
                        && !PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    // access check failed, stay on this page
                } else if (AppUtils.isSerialSelectMode() && !AppUtils.hasSerialNo(mContext)) {
                    ToastUtils.showToast(mContext, R.string.serial_empty);
                } else {
                    replaceFragment(VehicleCoverageFragment.class.getName(), 1);
                    EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.mContext), "可测车型");
                }
                break;
            case R.id.ll_training_videos:
                // The static video URL is set before the fragment is created: a fixed YouTube
                // address outside the uid region, or for the uid region a URL built from the
                // stored user id and token.
                if (AppUtils.isYoutubeRegion(mContext)) {
                    TrainingVideosFragment.videoUrl = "https://www.youtube.com/user/example-user";
                } else if (AppUtils.isUidRegion(mContext)) {
                    TrainingVideosFragment.videoUrl = NetworkUtils.UrlBuilder
                            .build("https://videos.example/", "uid", PreferenceStore.getInstance(mContext).getString("user_id"),
                                    "token", PreferenceStore.getInstance(mContext).getString("token"), "app", "all");
                } else {
                    TrainingVideosFragment.videoUrl = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
                }
                if (AppUtils.isUidRegion(mContext)) {
                    PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN);
                }
                replaceFragment(TrainingVideosFragment.class.getName(), 1);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.mContext), "培训视频");
                break;
            case R.id.ll_faq:
                // Each PDF-backed row passes its own tab id, the same value the tab listener uses
                // to highlight that row.
                openManual(HelpLinkKeys.COMMON_QUESTION_ANSWER, getString(R.string.help_common_question_answer), 59);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.mContext), "常见问题解答");
                break;
            case R.id.ll_quick_start:
                // Branches match initViews: model types one to three open the serial-specific
                // quick-start document, and others go through openManual with the quickstart_
                // prefix.
                if (AppUtils.isModelTypeOne(mContext) || AppUtils.isModelTypeTwo(mContext) || AppUtils.isModelTypeThree(mContext)) {
                    HelpLauncher.openDocumentForSerial(getActivity(), HelpLinkKeys.QUICK_START_TYPE, getString(R.string.help_quick_start), true, 60);
                } else {
                    openManual("quickstart_", getString(R.string.help_quick_start), 60);
                }
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.mContext), "快速入门");
                break;
            case R.id.ll_user_manual:
                if (AppUtils.isModelTypeOne(mContext) || AppUtils.isModelTypeTwo(mContext)) {
                    HelpLauncher.openDocumentForSerial(getActivity(), HelpLinkKeys.USER_MANUAL_TYPE, getString(R.string.help_user_manual), true, 61);
                } else {
                    openManual("user_manual_", getString(R.string.help_user_manual), 61);
                }

                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.mContext), "用户手册");
                break;
            case R.id.ll_o2_1_user_manual:
                openManual("o2_1_user_manual_", getString(R.string.help_o2_1_user_manual), 62);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.mContext), "O2-1 User Manual");
                break;
            case R.id.ll_s2_2_user_manual:
                openManual("s2_2_user_manual_", getString(R.string.help_s2_2_user_manual), 63);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.mContext), "S2-2 User Manual");
                break;
            case R.id.ll_bst360_user_manual:
                openManual("bst360_user_manual_", getString(R.string.bst360_user_manual), 64);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.mContext), "360电瓶夹");
                break;
            case R.id.ll_xprog3_operation_info:
                replaceFragment(Xprog3OperationInfoFragment.class.getName(), 1);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.mContext), "X-431 PROG 3 Operation Info");
                break;
            case R.id.ll_about:
                replaceFragment(AboutFragment.class.getName(), 1);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.mContext), "关于");
                break;
            default:
                break;
        }
    }

    /**
     * Null-safe so the tab listener can run even if a row view was never found.
     */
    public void setViewActivated(View view, boolean enabled) {
        if (view != null) {
            view.setActivated(enabled);
        }
    }

    /**
     * The host activity must be a SplitActivity, since it is cast before being handed to
     * HelpLauncher.
     */
    public void openManual(String prefix, String title, int tab) {
        HelpLauncher.openPdfWithCallback((SplitActivity) getActivity(), prefix, title,
                tab);
    }

    /**
     * Asks the host SplitActivity to redraw its panel layout after the detail fragment changes.
     */
    public final void refreshMainMenu() {
        ((SplitActivity) getActivity()).updatePanelLayout();
    }

    @Override
    public void replaceFragment(String name, int resultCode) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so each new detail page
        // replaces the previous one instead of stacking on it.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // resultCode is not used; the fragment gets an empty Bundle, and the layout is refreshed
        // afterward.
        super.replaceFragment(name, new Bundle(), false);
        refreshMainMenu();
    }
}
