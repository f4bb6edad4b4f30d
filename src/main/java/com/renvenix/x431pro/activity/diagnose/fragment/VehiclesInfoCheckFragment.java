/*
 * Shows the vehicle picked for a diagnose session (VIN, plate, brand, model, year), lets the user
 * confirm or correct the VIN, narrows brand, model and year from a list of candidate entries, and
 * then starts one of several diagnose flows. onCreateFragmentView creates the ViewPager, then
 * onActivityCreated registers with the host activity and calls initViews, which inflates the
 * layout for the device edition and ends in initData, which fills it from DiagnoseController's
 * extra bundle. Button clicks, speech commands and the health-center buttons lead to
 * diagnoseWithSelection, which settles packageId and then downloads software, shows a package
 * chooser, or goes on to diagnoseByType or diagnoseByMode and checkSoftwarePurchase. The fragment
 * registers itself with the host for activity results and callbacks, and releaseCallbackHolders
 * must unregister both before it goes away.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.MineModelActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.mine.DataCollectInstructionFragment;
import com.renvenix.x431pro.module.cloud.model.AutoCodeBean;

import base.core.app.feature.diag.CollectHelper;
import app.caricon.ViewPagerAdapter;
import common.base.app.activity.diagnose.callback.ActivityCallback;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import base.core.app.feature.diag.overlay.DiagnoseOverlay;
import app.home.search.CarModelSearcher;
import base.core.app.feature.remote.CollectPermissionClient;
import base.core.app.feature.remote.FcaRemoteClient;
import app.home.plate.PlateImageUploader;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import e.i.v.a.speech.result.CommandResult;
import e.i.v.a.speech.parse.SpeechManager;
import app.base.pro.module.assist.model.FcaEcuClient;
import app.base.diagnose.feature.auto.DeviceUtil;
import app.model.record.bean.DiagRecord;
import app.module.report.model.SystemItem;
import app.core.pro.module.vehicle.model.VehicleInfoBean;
import app.core.pro.feature.service.helper.VinInputDialog;
import base.core.app.module.usedcar.SecondHandCarHelper;
import app.core.main.module.vin.store.VinValidator;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.core.diag.common.MessageDialog;
import app.util.NetworkUtils;
import app.core.main.feature.diagnose.callback.DiagnoseCallback;
import common.lib.pro.utils.VehicleSeriesHelper;
import app.core.pro.utils.area.AreaCodes;
import app.core.main.util.caricon.CarIconInfo;
import app.diagnose.session.DiagnoseController;
import app.diagnose.session.DiagnoseEvents;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.PopupListWindow;
import app.ui.dialog.VinCarSelectDialog;
import app.core.base.util.OnResultCallback;
import app.util.StringUtils;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick switch serves every widget bound with setOnClickListener(this). The two callback
 * interfaces let the host activity forward activity results and callbacks here once
 * onActivityCreated has registered this fragment.
 */
public class VehiclesInfoCheckFragment extends BaseFragment implements
        View.OnClickListener, ActivityResultHandler, ActivityCallback {
    public final int requestCodeFirst = 0x2101;
    public final int requestCodeSecond = 0x2102;
    public View diagnoseBtn, quickDiagBtn, repairRecordBtn, secondHandCarBtn, healthCenterBtn;
    public LinearLayout diagBtnsLayout, plateLayout, vinLayout, checkVinLayout, healthDiagBtnsLayout, activeBtnsLayout;
    /**
     * Both start as "" because restoreFromBundle fills a field from the bundle only while it is
     * still empty.
     */
    public String vin = "", plate = "";// 车牌号
    public String carBrand = "";
    public String ecuInfo = "";
    public String carModel = "";
    public String carYear = "";
    /**
     * Vehicle details that saveVehicleInfo stores and the launch paths read. applySelectedVehicle
     * overwrites displacement, gearBox, diagCarModel, packageId and carVender from the
     * AutoCodeBean that matches the chosen brand and model.
     */
    public String packageId, displacement = "", gearBox = "", diagCarModel = "", carVender;
    public TextView vinInfoText, vinCheckText, correctedText, brandIcon, modelIcon, yearIcon, plateText, brandText, modelText, yearText, diagnoseText,
            scanHistoryText, quickDiagText, healthSearchText;
    public Button vinConfirmBtn, vinCheckBtn, otherDiagBtn;
    public ViewPager viewPager = null;
    public ViewPagerAdapter pagerAdapter;
    /**
     * Distinct values taken from autoCodeList. initData fills all three, and refreshModelAndYear
     * rebuilds model and year after a brand pick. Popup positions map one to one onto these lists,
     * so onItemClick indexes them directly.
     */
    public ArrayList<String> brandList = new ArrayList<String>();
    public ArrayList<String> modelList = new ArrayList<String>();
    public ArrayList<String> yearList = new ArrayList<String>();
    public ImageView correctIcon, cameraIcon;
    public PopupListWindow spinnerPopup;
    public ConfirmDialog3 confirmDialog;
    public MessageDialog exitDialog;
    public View contentView;
    public ArrayList<AutoCodeBean> autoCodeList;
    public Bundle bundle;

    /**
     * The host activity seen as a result registrar. It is set in onActivityCreated, pointed at
     * this fragment again before the plate scanner or the instruction page is launched, and given
     * null in releaseCallbackHolders.
     */
    public ActivityResultRegistrar hostCallback = null;

    /**
     * Request codes that onActivityResult switches on: one for the plate scanner result and one
     * for the data-collection instruction page.
     */
    public final int plateRequestCode = 0x1302;
    public final int dataCollectRequestCode = 0x1307;
    public boolean autoDetectPlate = false;
    /**
     * Set when the user confirms the VIN in the standard UI. initData checks it, so after a
     * configuration change reruns initViews the confirmed state (check panel hidden, action
     * buttons shown) comes back.
     */
    public boolean vinConfirmed = false; // 已确认vin，要显示健康中心和首页按钮

    // 通信 | activity fragment 之间通信
    public DiagnoseSession fragmentHost = null;
    /**
     * Read from the fragment arguments in onAttach and replaced by the extra bundle's value in
     * initData. Only 0 shows the quick-diagnose button and runs the package resolution in
     * diagnoseWithSelection. The values 9, 10, 13, 50 and 60 set directDiagnose.
     */
    public int diagnoseMode = 0;

    /**
     * All three are set in onActivityCreated before initViews runs. newUi is always copied from
     * healthCenter there, so code guarded by newUi can rely on the health-center views that
     * initViews binds only when healthCenter is true.
     */
    public boolean dataCollection = false;
    public boolean healthCenter = false;
    public boolean newUi = false;
    /**
     * True when the extra bundle merely contains the isDensoDemo key; the health panel's second
     * button then starts the "DEMO" package directly.
     */
    public boolean densoDemo = false;
    /**
     * Gate for checkVehicleInfo. A selector counts as checked when its list has fewer than two
     * entries, or when the user has picked a value from the popup.
     */
    public boolean brandChecked = false, modelChecked = false, yearChecked = false;
    /**
     * Download target for packageId, worked out in downloadSoftware.
     */
    public String cachePath = "";
    /**
     * Set in initData for modes 9, 10, 13, 50 and 60. diagnoseByType then ignores its type
     * argument and hands off to diagnoseByMode.
     */
    public boolean directDiagnose = false;

    // 来源于诊断界面直接选择的几种方案
    public final int modeZero = 0;
    public final int modeOne = 1; // 进入维修记录
    public final int modeTwo = 2; // 快速诊断

    /**
     * Runs before onActivityCreated. It sets diagnoseMode from the arguments and builds
     * selectHint, which initData needs later when it calls bindSpinnerText.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        if (getArguments() != null && getArguments().containsKey("diagnose_mode")) {
            diagnoseMode = getArguments().getInt("diagnose_mode");
        }

        // Placeholder the selectors show while a choice among several entries is still open.
        selectHint = "---" + getString(R.string.btn_select) + "---";
        DiagnoseOverlay.getInstance().setVisible(getActivity(), false);
    }

    /**
     * The order matters. The controller flags are read before initViews because initViews picks
     * the button panel from healthCenter and dataCollection. Registration with the host comes
     * first so that results reach this fragment.
     */
    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // dataCollection comes from the controller's isDiagnosing state; it relabels the main
        // buttons and routes modes 0 and 1 through checkDataCollection.
        dataCollection = DiagnoseController.getInstance().isDiagnosing();
        healthCenter = DiagnoseController.getInstance().isPlateNotRequired();
        newUi = healthCenter;
        try {
            // If the host does not implement an interface, the cast throws ClassCastException. The
            // catch logs it, and any registration after the failing cast is skipped as well.
            hostCallback = (ActivityResultRegistrar) getActivity();
            if (hostCallback != null) {
                hostCallback.setActivityResultHandler(this);
            }
            fragmentHost = (DiagnoseSession) getActivity();
            if (fragmentHost != null) {
                fragmentHost.registerActivityCallback(this);
            }
        } catch (Exception e) {
            Logger.error("XEE", "infaceFragmentParent Error:" + e.toString());
        }
        autoDetectPlate = VinInputDialog.getBoolean(mContext, "is_enable_license_plate_auto_detect", false);
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        setTitle(R.string.Historical_records_title_txt);
        setBottomMenuVisibility(false);

        // Removes a RepariRecordFragment instance through the controller; diagnoseByType adds one
        // with replaceFragment when the repair record path is taken.
        DiagnoseController.getInstance().removeFragment(getActivity(), RepariRecordFragment.class.getName());

        initViews();
        // Marked connected while this screen lives. onDestroyView and the confirm path of
        // showErrorDialog set it back to false.
        DiagnoseController.getInstance().setVciConnected(true);
        if (GDApplication.isThemedEdition()) {
            setBackGround(R.attr.some_page_of_background_theme);
        }
    }

    /**
     * Inflates one of several edition-specific layouts into contentView, binds the widgets and
     * listeners, puts the view in viewPager as its only page, and calls initData last because
     * initData needs every view bound. onConfigurationChanged runs it again, so each view field is
     * replaced on every call. viewPager must already exist, which onCreateFragmentView ensures.
     */
    public final void initViews() {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // Pad, tool and other editions each use their own layout. Later code looks up views by id
        // in any of them, so the ids must exist in each layout that reaches those lookups.
        if (GDApplication.isPadEdition()) {
            if (GDApplication.isPadCompactEdition()) {
                contentView = layoutInflater.inflate(R.layout.fragment_vehicles_list_info_ourauto, null);
            } else {
                contentView = layoutInflater.inflate(R.layout.fragment_vehicles_list_info_padx23, null);
            }
        } else if (GDApplication.isToolEdition()) {
            contentView = layoutInflater.inflate(GDApplication.isToolNewEdition() ? R.layout.fragment_vehicles_list_mm5
                    : R.layout.fragment_vehicles_list_matco, null);
            if (GDApplication.isToolHomeEdition()) {
                contentView.findViewById(R.id.btn_diagnose).setBackgroundResource(R.drawable.home_page_diag);
                contentView.findViewById(R.id.btn_repair_record).setBackgroundResource(R.drawable.ai_repaire_history_icon);
                ((View) contentView.findViewById(R.id.btn_quick_diagnose).getParent()).setVisibility(View.GONE);
                ((View) contentView.findViewById(R.id.btn_diagnose).getParent()).setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.backgroud_homepage_item));
                ((View) contentView.findViewById(R.id.btn_repair_record).getParent()).setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.backgroud_homepage_item));
            } else if (GDApplication.isToolNewEdition()) {
                // getIdentifier returns 0 when no drawable of that name is packaged, so the three
                // backgrounds change only when the resource exists.
                int drawableId = mContext.getResources().getIdentifier("matco2023_caricon_bg_selector", "drawable", mContext.getPackageName());
                if (drawableId != 0) {
                    contentView.findViewById(R.id.btn_diagnose).setBackgroundResource(drawableId);
                    contentView.findViewById(R.id.btn_quick_diagnose).setBackgroundResource(drawableId);
                    contentView.findViewById(R.id.btn_repair_record).setBackgroundResource(drawableId);
                }
            }
        } else {
            if (GDApplication.isHdEdition()) {
                contentView = layoutInflater.inflate(R.layout.fragment_vehicles_list_info_hdpro, null);
            } else {
                contentView = layoutInflater.inflate(R.layout.fragment_vehicles_list_info, null);
            }
        }

        correctIcon = (ImageView) contentView.findViewById(R.id.image_correct_icon);
        cameraIcon = (ImageView) contentView.findViewById(R.id.btn_camera);
        cameraIcon.setOnClickListener(this);
        vinInfoText = (TextView) contentView.findViewById(R.id.tv_vin_info);
        // vinLayout is bound only for the HD edition, which is why each later setPadding on it
        // sits behind the same isHdEdition check.
        if (GDApplication.isHdEdition()) {
            vinLayout = (LinearLayout) contentView.findViewById(R.id.ll_vin);
        }
        vinCheckText = (TextView) contentView.findViewById(R.id.tv_vin_info_for_check);
        plateText = (TextView) contentView.findViewById(R.id.tv_plate_info);

        yearText = (TextView) contentView.findViewById(R.id.tv_spinner_year);
        brandText = (TextView) contentView.findViewById(R.id.tv_spinner_brand);
        modelText = (TextView) contentView.findViewById(R.id.tv_spinner_model);
        vinConfirmBtn = (Button) contentView.findViewById(R.id.btn_vin_confirm);
        vinConfirmBtn.setOnClickListener(this);
        vinCheckBtn = (Button) contentView.findViewById(R.id.btn_vin_check);
        vinCheckBtn.setOnClickListener(this);
        // When both conditions hold, the second call replaces this background, so an HD edition
        // ends up with the selector built with true.
        if (!GDApplication.isPadEdition()) {
            vinCheckBtn.setBackground(AppUtils.createButtonSelector(mContext, false));
        }
        if (GDApplication.isHdEdition())
        {
            vinCheckBtn.setBackground(AppUtils.createButtonSelector(mContext, true));
        }
        correctedText = (TextView) contentView.findViewById(R.id.tv_correted);

        brandIcon = (TextView) contentView.findViewById(R.id.tv_brand_icon);
        modelIcon = (TextView) contentView.findViewById(R.id.tv_model_icon);
        yearIcon = (TextView) contentView.findViewById(R.id.tv_year_icon);
        brandText.setOnClickListener(this);
        modelText.setOnClickListener(this);
        yearText.setOnClickListener(this);

        plateLayout = (LinearLayout) contentView.findViewById(R.id.view_plate);
        checkVinLayout = (LinearLayout) contentView.findViewById(R.id.view_check_vin_info_and_btns);
        diagBtnsLayout = (LinearLayout) contentView.findViewById(R.id.view_diag_btns);
        // activeBtnsLayout refers to whichever button panel is in use. Later show and hide steps
        // go through it, so they work the same for the standard panel and the health panel.
        activeBtnsLayout = diagBtnsLayout;
        // Only in health-center mode are healthCenterBtn and healthSearchText looked up; otherwise
        // they stay null. This is why most later uses check them for null or run only when newUi
        // is true.
        if (healthCenter) {
            healthCenterBtn = contentView.findViewById(R.id.btn_health_center);
            healthSearchText = (TextView) contentView.findViewById(R.id.btn_health_applicable_vehicle_search);
            diagBtnsLayout.setVisibility(View.GONE);
            healthDiagBtnsLayout = (LinearLayout) contentView.findViewById(R.id.view_health_diag_btns);
            healthDiagBtnsLayout.setVisibility(View.VISIBLE);
            activeBtnsLayout = healthDiagBtnsLayout;
            bindHealthButtons();
        }
        // Quick diagnose is offered only in mode 0; in other modes the quick-diagnose view keeps
        // its layout default and gets no listener.
        if (diagnoseMode == 0) {
            quickDiagBtn = contentView.findViewById(R.id.btn_quick_diagnose);
            quickDiagBtn.setVisibility(View.VISIBLE);
            if (quickDiagBtn != null) {
                quickDiagBtn.setOnClickListener(this);
            }
        }

        // The diagnose button is also the fallback target that the other-diagnose button and a
        // remote status of 0 in quick diagnose trigger through performClick.
        diagnoseBtn = contentView.findViewById(R.id.btn_diagnose);
        diagnoseBtn.setOnClickListener(this);

        repairRecordBtn = contentView.findViewById(R.id.btn_repair_record);
        repairRecordBtn.setOnClickListener(this);

        // Shown only when SecondHandCarHelper.isEnabled(). During data collection it stays visible
        // but gets no click listener.
        secondHandCarBtn = contentView.findViewById(R.id.second_hand_car);
        secondHandCarBtn.setVisibility(SecondHandCarHelper.isEnabled() ? View.VISIBLE : View.GONE);
        if (SecondHandCarHelper.isEnabled() && !dataCollection) {
            secondHandCarBtn.setOnClickListener(this);
        }

        // The pager holds exactly one page, the inflated content view.
        ArrayList<View> pageViews = new ArrayList<View>();
        pageViews.add(contentView);

        pagerAdapter = new ViewPagerAdapter(pageViews);
        // viewPager comes from onCreateFragmentView; initViews depends on that method having run
        // first.
        viewPager.setAdapter(pagerAdapter);

        // The plate row keeps its layout default unless plates are enabled.
        if (AppUtils.isPlateEnabled()) {
            plateLayout.setVisibility(View.VISIBLE);
        }

        if (GDApplication.isThemedEdition()) {
            diagnoseBtn.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.home_page_item_bg));
            repairRecordBtn.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.home_page_item_bg));
        }

        // Compact-text editions add the same padding, from dp_15, to the left, right and bottom of
        // the three button labels.
        if (GDApplication.isCompactTextEdition()) {
            diagnoseText = (TextView) contentView.findViewById(R.id.tv_diagnose);
            scanHistoryText = (TextView) contentView.findViewById(R.id.tv_scan_history);
            quickDiagText = (TextView) contentView.findViewById(R.id.tv_quick_diag);
            int padding = (int) mContext.getResources().getDimension(R.dimen.dp_15);
            diagnoseText.setPadding(padding, 0, padding, padding);
            scanHistoryText.setPadding(padding, 0, padding, padding);
            quickDiagText.setPadding(padding, 0, padding, padding);
        }
        // Data-collection mode swaps the diagnose and history icons and labels. The null checks
        // skip this for layouts that lack any of the four views.
        if (dataCollection) {
            ImageView diagnoseImgaeView = (ImageView) contentView.findViewById(R.id.image_diagnose);
            ImageView scanImgaeView = (ImageView) contentView.findViewById(R.id.image_scan_history);
            diagnoseText = (TextView) contentView.findViewById(R.id.tv_diagnose);
            scanHistoryText = (TextView) contentView.findViewById(R.id.tv_scan_history);
            if (diagnoseImgaeView != null && scanImgaeView != null && diagnoseText != null
                    && scanHistoryText != null) {
                diagnoseImgaeView.setImageResource(R.drawable.data_collect_model);
                scanImgaeView.setImageResource(R.drawable.ui_collect_icon);
                diagnoseText.setText(getString(R.string.data_collection_1));
                scanHistoryText.setText(getString(R.string.data_collection_2));
            }
        }

        // Dark-theme editions swap the diagnose and history icons and turn the three labels white.
        if (AppUtils.isDarkThemeEdition(mContext) || AppUtils.isDarkThemeProEdition(mContext)) {
            ImageView diagnoseImgaeView = (ImageView) contentView.findViewById(R.id.image_diagnose);
            ImageView scanImgaeView = (ImageView) contentView.findViewById(R.id.image_scan_history);
            ImageView quickImgaeView = (ImageView) contentView.findViewById(R.id.image_quick_diag);
            diagnoseText = (TextView) contentView.findViewById(R.id.tv_diagnose);
            scanHistoryText = (TextView) contentView.findViewById(R.id.tv_scan_history);
            quickDiagText = (TextView) contentView.findViewById(R.id.tv_quick_diag);
            if (diagnoseImgaeView != null && scanImgaeView != null && diagnoseText != null
                    && scanHistoryText != null) {
                diagnoseImgaeView.setImageResource(R.drawable.ai_diag_btn_topdon);
                scanImgaeView.setImageResource(R.drawable.ai_diag_repair_topdon);
                diagnoseText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                scanHistoryText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                quickDiagText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
            }
        }

        // The AI diagnose edition swaps only the diagnose icon.
        if (AppUtils.isAiDiagEdition(mContext)) {
            ImageView diagnoseImgaeView = (ImageView) contentView.findViewById(R.id.image_diagnose);
            diagnoseImgaeView.setImageResource(R.drawable.ai_diag_btn);

        }

        // When the stored preference equals "RED", the diagnose icon is swapped for a drawable
        // looked up by name.
        if ("RED".equals(PreferenceStore.getInstance(mContext).getString("red_ai_progrees", ""))) {
            ImageView diagnoseImgaeView = (ImageView) contentView.findViewById(R.id.image_diagnose);
            if (null != diagnoseImgaeView) {
                int identifier = mContext.getResources().getIdentifier("ai_diag_icon_green", "drawable", mContext.getPackageName());
                diagnoseImgaeView.setImageResource(identifier);
            }
        }
        // initData runs last because it fills the views bound above.
        initData();
    }

    /**
     * Wires the health-center panel. An event callback starts the regular diagnose. Buttons 1, 3
     * and 4 check the selection, save the vehicle, ask DiagnoseEvents for permission under a code
     * string and open the page or service only when the callback reports true. Button 2 starts the
     * diagnose. The health-center image and the search text skip the selection check.
     */
    public final void bindHealthButtons() {
        // DiagnoseEvents can start a regular diagnose (type 0) through this callback without a
        // button press here.
        DiagnoseEvents.getInstance(mContext).setEventCallback(new DiagnoseEvents.EventCallback() {
            @Override
            public void onEvent() {
                diagnoseWithSelection(0);
            }
        });
        // Each button first calls checkVehicleReady, so nothing opens until brand, model and year
        // are all settled; a toast tells the user otherwise.
        healthDiagBtnsLayout.findViewById(R.id.view_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkVehicleReady()) {
                    return;
                }
                // Saved before the permission check so that the stored vehicle matches the vin
                // handed to the page that opens.
                saveVehicleInfo();
                DiagnoseEvents.getInstance().checkPermission("2", new DiagnoseEvents.BooleanCallback() {
                    @Override
                    public void onResult(boolean isEnable) {
                        if (isEnable) {
                            DiagnoseEvents.getInstance().openPage("2", vin);
                        }
                    }
                });
            }
        });
        // Button 2 starts the diagnose itself instead of a page or service.
        healthDiagBtnsLayout.findViewById(R.id.view_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkVehicleReady()) {
                    return;
                }
                // DiagnoseEvents is reset before a diagnose starts from this panel.
                DiagnoseEvents.getInstance().reset();
                // In demo mode the "DEMO" package starts with type 0, bypassing
                // diagnoseWithSelection and its package resolution.
                if (densoDemo) {
                    DiagnoseController.getInstance().startDiagnoseSoft(getActivity(), "", "DEMO", 0);
                } else {
                    diagnoseWithSelection(0);
                }
            }
        });
        healthDiagBtnsLayout.findViewById(R.id.view_btn3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkVehicleReady()) {
                    return;
                }
                saveVehicleInfo();
                DiagnoseEvents.getInstance().checkPermission("1", new DiagnoseEvents.BooleanCallback() {
                    @Override
                    public void onResult(boolean isEnable) {
                        if (isEnable) {
                            DiagnoseEvents.getInstance().openPage("1", vin);
                        }
                    }
                });
            }
        });
        healthDiagBtnsLayout.findViewById(R.id.view_btn4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkVehicleReady()) {
                    return;
                }
                saveVehicleInfo();
                DiagnoseEvents.getInstance().checkPermission("3", new DiagnoseEvents.BooleanCallback() {
                    @Override
                    public void onResult(boolean isEnable) {
                        if (isEnable) {
                            DiagnoseEvents.getInstance().openService("3", vin, null, false);
                        }
                    }
                });
            }
        });
        // Exists only when healthCenter is set; the image and the search text act without the
        // brand/model/year check the panel buttons need.
        if (healthCenterBtn != null) {
            healthCenterBtn.setVisibility(View.VISIBLE);
            healthCenterBtn.findViewById(R.id.btn_health_center_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveVehicleInfo();
                    DiagnoseEvents.getInstance().checkPermission("6", new DiagnoseEvents.BooleanCallback() {
                        @Override
                        public void onResult(boolean isEnable) {
                            if (isEnable) {
                                DiagnoseEvents.getInstance().openService("6", vin, null, false);
                            }
                        }
                    });
                }
            });
            healthSearchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveVehicleInfo();
                    DiagnoseEvents.getInstance().openPage("7", vin);
                }
            });
        }
        // Handed the whole panel after the listeners above are set.
        DiagnoseEvents.getInstance().bindButtons(healthDiagBtnsLayout);
    }

    /**
     * Fills the screen from DiagnoseController's extra bundle. It picks the visible panel from
     * bundle keys, restores vehicle fields, builds the distinct brand, model and year lists, and
     * decides whether each selector already counts as checked. Without a bundle only the VIN,
     * plate and bookkeeping at the end run; the checked flags stay false, so the diagnose buttons
     * only show the check-vehicle toast.
     */
    public final void initData() {
        bundle = DiagnoseController.getInstance().getExtraBundle();
        if (bundle != null) {
            // The bundle's diagnose_mode replaces the value read from the arguments in onAttach.
            if (bundle.containsKey("diagnose_mode")) {
                diagnoseMode = bundle.getInt("diagnose_mode");
            }
            // Only one of the three branches below runs, tested in this order: demo, then
            // corrected, then entered by plate scan.
            densoDemo = bundle.containsKey("isDensoDemo");
            // Demo: the VIN check is skipped, the action buttons show at once, and plate comes
            // straight from the bundle.
            if (densoDemo) {
                checkVinLayout.setVisibility(View.GONE);
                activeBtnsLayout.setVisibility(View.VISIBLE);
                plate = bundle.getString("plate");
                Logger.info("XEE", "电装DEMO演示 DIAGNOSE_MODE：" + diagnoseMode);
            } else if (bundle.containsKey("corrected")) {
                correctedText.setVisibility(View.VISIBLE);
                checkVinLayout.setVisibility(View.GONE);
                correctIcon.setVisibility(View.VISIBLE);
                if (GDApplication.isHdEdition()) {
                    vinLayout.setPadding(80, 0, 0, 0);
                }
                if (healthCenter && !newUi) {
                    activeBtnsLayout.setVisibility(View.VISIBLE);
                    healthCenterBtn.setVisibility(View.VISIBLE);
                    healthSearchText.setVisibility(View.VISIBLE);
                }
                Logger.info("XEE", "VIN 矫正之后进来的  DIAGNOSE_MODE：" + diagnoseMode);
            } else if (bundle.containsKey("isScanPlateIN")) {
                Logger.info("XEE", "扫描车牌直接进入的 ");
                DiagnoseController.getInstance().setPlate("");
                activeBtnsLayout.setVisibility(View.GONE);
                if (healthCenterBtn != null) {
                    healthCenterBtn.setVisibility(View.GONE);
                }
                cameraIcon.setVisibility(View.INVISIBLE);
                checkVinLayout.setVisibility(View.VISIBLE);
            }

            // Applied after the key branches, so a VIN confirmed before a configuration change
            // keeps the check panel hidden whatever the bundle says.
            if (vinConfirmed) {
                checkVinLayout.setVisibility(View.GONE);
                correctIcon.setVisibility(View.VISIBLE);
                if (GDApplication.isHdEdition()) {
                    vinLayout.setPadding(80, 0, 0, 0);
                }
                activeBtnsLayout.setVisibility(View.VISIBLE);
                if (healthCenterBtn != null) {
                    healthCenterBtn.setVisibility(View.VISIBLE);
                }
            }

            // vin is taken from the bundle on every call; Bundle.getString returns null when the
            // key is absent.
            vin = bundle.getString("vin");

            // Fields that already hold a value are kept, so selections made before initViews
            // reruns are not replaced by the bundle.
            restoreFromBundle(bundle);

            vinInfoText.setText(vin);
            vinCheckText.setText(vin);
            plateText.setText(plate);

            // Candidate vehicle entries; null means the three lists stay as they are and the
            // selectors get no options.
            autoCodeList = bundle.getParcelableArrayList("vehicles_list");
            if (autoCodeList != null) {
                Logger.info("XEE", " VehiclesInfoCheckFragment initData:" + packageId + " size:" + autoCodeList.size() + " m_CarVender" + carVender);
                // Entries with an empty auto code are skipped. Each brand is added once. Models
                // and years are gathered from every entry until a brand is checked, and after that
                // only from entries whose brand equals carBrand, ignoring case. Example:
                // (A,X,2019), (A,Y,2020), (B,Z,2019) with no brand checked give brands [A,B],
                // models [X,Y,Z] and years [2019,2020].
                for (AutoCodeBean bean : autoCodeList) {
                    if (StringUtils.isEmpty(bean.getAutoCode())) {
                        continue;
                    }
                    if (!brandList.contains(bean.getCarBrand())) {
                        brandList.add(bean.getCarBrand());
                    }
                    // With brandChecked true and carBrand "a", the example above yields models
                    // [X,Y] and years [2019,2020]. A null carBrand matches nothing.
                    boolean brandMatches = !brandChecked || (carBrand != null && carBrand.equalsIgnoreCase(bean.getCarBrand()));
                    if (brandMatches && !modelList.contains(bean.getCarModel())) {
                        modelList.add(bean.getCarModel());
                    }
                    if (brandMatches && !yearList.contains(bean.getYear())) {
                        yearList.add(bean.getYear());
                    }
                }
            }
            // Arrows are updated before the texts, so a list with fewer than two entries has
            // already lost its arrow and click listener.
            updateSpinnerArrow(brandText, brandList);
            updateSpinnerArrow(modelText, modelList);
            updateSpinnerArrow(yearText, yearList);
            // bindSpinnerText returns true for lists with 0 or 1 entry, so a single candidate is
            // accepted without a pick. Example: brandList [A] sets brandChecked true and shows
            // carBrand; brandList [A,B] keeps the previous flag and shows selectHint when it is
            // false.
            brandChecked = bindSpinnerText(brandText, carBrand, brandIcon, brandList.size(), brandChecked);
            modelChecked = bindSpinnerText(modelText, carModel, modelIcon, modelList.size(), modelChecked);
            yearChecked = bindSpinnerText(yearText, carYear, yearIcon, yearList.size(), yearChecked);
            // Fields that are still unchecked are cleared, so bundle values the user has not
            // confirmed never reach applySelectedVehicle or saveVehicleInfo.
            carBrand = brandChecked ? carBrand : "";
            carModel = modelChecked ? carModel : "";
            carYear = yearChecked ? carYear : "";
        }
        // Also publishes vin to the static DiagnoseConstants.VIN_CODE, which runs whether or not a
        // bundle existed.
        vin = DiagnoseConstants.VIN_CODE = vin;
        vinInfoText.setText(vin);
        vinCheckText.setText(vin);
        plateText.setText(plate);
        DiagnoseController.getInstance().setCurrentFragment(VehiclesInfoFragment.class.getName());

        // The health-center event helper is told the current VIN only in health-center mode.
        if (healthCenter) {
            DiagnoseEvents.getInstance().setVin(vin);
        }
        // In these modes the normal diagnose panel is replaced by the other-diagnose button, whose
        // click goes through the diagnose button and then diagnoseByMode.
        directDiagnose = diagnoseMode == 9
                || diagnoseMode == 10
                || diagnoseMode == 13
                || diagnoseMode == 50
                || diagnoseMode == 60;
        if (directDiagnose) {
            diagBtnsLayout.setVisibility(View.GONE);
            showOtherDiagButton();
        }
        // The new UI moves on without waiting for a button when the VIN is already confirmed; see
        // handleDeansoLogic.
        if (newUi) {
            handleDeansoLogic();
        }
        Logger.error("haizhi", "--进入智能诊断车型检查界面  传递的类型是---" + diagnoseMode + "  是否数据采集:" + dataCollection
                + " packageID:" + packageId);
    }

    /**
     * Hides the health-center controls. Once the VIN check panel is gone (VIN confirmed, corrected
     * or demo), it starts the diagnose at once if brand, model and year are settled, or else shows
     * the other-diagnose button so the user can retry through the diagnose button's checks. The
     * views it touches are bound only in health-center mode, which newUi mirrors.
     */
    public final void handleDeansoLogic() {
        Logger.info("haizhi", "--------dealNewUIDeansoLogic------");
        healthCenterBtn.setVisibility(View.GONE);
        activeBtnsLayout.setVisibility(View.GONE);
        healthSearchText.setVisibility(View.GONE);
        // While the check panel is still visible nothing starts; the VIN confirm click calls this
        // method again later.
        if (checkVinLayout.getVisibility() == View.GONE) {
            if (!checkVehicleInfo(false)) {
                showOtherDiagButton();
            } else {
                diagnoseWithSelection(0);
            }
        }
    }

    /**
     * Uses the view's tag as a two-state marker: 1 means the arrow and click listener were
     * removed, 2 means they were put back. Example: a model list that shrinks to one entry after a
     * brand pick gets tag 1; growing back to three restores the arrow and listener and sets tag 2.
     * A view that was never stripped keeps its layout look.
     */
    public final void updateSpinnerArrow(TextView textView, ArrayList<String> list) {
        // A list with fewer than two entries has nothing to choose, so the popup is disabled by
        // dropping the click listener.
        if (list.size() < 2) {
            textView.setCompoundDrawables(null, null, null, null);
            textView.setOnClickListener(null);
            textView.setTag(1);
        } else if (textView.getTag() != null && (Integer) textView.getTag() == 1) {
            Drawable d = mContext.getResources().getDrawable(com.launch.core.R.drawable.matco_arrow_down);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            textView.setCompoundDrawables(null, null, d, null);
            textView.setOnClickListener(this);
            textView.setTag(2);
        }
    }

    /**
     * Copies each bundle field into its member only while the member is empty, so values already
     * settled in this fragment take precedence.
     */
    public final void restoreFromBundle(Bundle bundle) {
        if (StringUtils.isEmpty(packageId)) {
            packageId = bundle.getString("autoCode");
        }
        if (StringUtils.isEmpty(plate)) {
            plate = bundle.getString("plate");
        }
        if (StringUtils.isEmpty(carBrand)) {
            carBrand = bundle.getString("carBrand");
        }
        if (StringUtils.isEmpty(carModel)) {
            carModel = bundle.getString("market_car_model");
        }
        if (StringUtils.isEmpty(carYear)) {
            carYear = bundle.getString("year");
        }
        if (StringUtils.isEmpty(carVender)) {
            carVender = bundle.getString("carVender");
        }
        if (StringUtils.isEmpty(diagCarModel)) {
            diagCarModel = bundle.getString("diag_car_model");
        }
        if (StringUtils.isEmpty(gearBox)) {
            gearBox = bundle.getString("gearBox");
        }
        if (StringUtils.isEmpty(displacement)) {
            displacement = bundle.getString("displacement");
        }
        // A known plate hides the camera shortcut for scanning one.
        if (!TextUtils.isEmpty(plate)) {
            cameraIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the selector's new checked state. With more than one option it shows the chosen
     * value, or selectHint while unchecked, and shows the marker icon. With 0 or 1 options it
     * shows value as it is and reports checked, since there is nothing to pick.
     */
    public final boolean bindSpinnerText(TextView textView, String value, TextView icon, int count, boolean isChecked) {
        if (count > 1) {
            textView.setText(isChecked ? value : selectHint);
            icon.setVisibility(View.VISIBLE);
            return isChecked;
        } else {
            textView.setText(value);
            return true;
        }
    }

    /**
     * Placeholder text for an unpicked selector; set in onAttach before anything displays it.
     */
    public String selectHint;

    /**
     * Rebuilds the model and year lists for the newly picked brand. One entry is chosen at once
     * and hides its marker. Several entries reset the selector to selectHint and leave it
     * unchecked. No entries count as checked with an empty value, so checkVehicleInfo does not
     * block. Example: brand A with models X and Y and only year 2019 leaves model unchecked and
     * sets carYear to "2019".
     */
    public final void refreshModelAndYear() {
        modelList.clear();
        yearList.clear();
        // Unlike initData, entries with an empty auto code are not skipped here. autoCodeList is
        // non-null whenever the brand popup can open, because brandList is filled only from it.
        for (AutoCodeBean bean : autoCodeList) {
            if (!modelList.contains(bean.getCarModel()) && carBrand.equalsIgnoreCase(bean.getCarBrand()))
                modelList.add(bean.getCarModel());
            if (!yearList.contains(bean.getYear()) && carBrand.equalsIgnoreCase(bean.getCarBrand()))
                yearList.add(bean.getYear());
        }
        // Model and year are settled separately: a pick of one never changes the other's checked
        // flag.
        if (modelList.size() > 0) {
            if (modelList.size() == 1) {
                modelChecked = true;
                carModel = modelList.get(0);
                modelText.setText(carModel);
                modelIcon.setVisibility(View.GONE);
            } else {
                modelChecked = false;
                carModel = "";
                modelText.setText(selectHint);
                modelIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // No candidate model for this brand: treated as settled with an empty value.
            modelChecked = true;
            modelIcon.setVisibility(View.GONE);
            carModel = "";
            modelText.setText("");
        }
        updateSpinnerArrow(modelText, modelList);
        if (yearList.size() > 0) {
            if (yearList.size() == 1) {
                yearChecked = true;
                carYear = yearList.get(0);
                yearText.setText(carYear);
                yearIcon.setVisibility(View.GONE);
            } else {
                yearChecked = false;
                carYear = "";
                yearText.setText(selectHint);
                yearIcon.setVisibility(View.VISIBLE);
            }
        } else {
            yearIcon.setVisibility(View.GONE);
            yearChecked = true;
            carYear = "";
            yearText.setText("");
        }
        updateSpinnerArrow(yearText, yearList);
    }

    /**
     * The popup is dismissed because it is anchored to views that initViews is about to replace.
     * initViews also reruns initData, which keeps the current selections because restoreFromBundle
     * fills only empty fields.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (spinnerPopup != null) {
            spinnerPopup.dismiss();
        }

        // The rebuild leaves the selector lists as they were; initData only adds entries they do
        // not already hold.
        initViews();
    }

    /**
     * Replaces any open confirmDialog. Confirm closes it. With a non-empty packageAreaId and a
     * parent that is MainActivity, confirm also resets the diagnose state, unregisters the
     * callbacks, destroys this activity in the local activity manager and opens CarIconActivity
     * with package_area_id; otherwise it only closes.
     */
    public final void showErrorDialog(String msg, final String packageAreaId) {
        // Only one confirm dialog exists at a time; the old one is dismissed before a new one is
        // built.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new ConfirmDialog3(getActivity(), getString(R.string.dialog_title_default), msg, true);
        confirmDialog.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // Passing null or "" as packageAreaId, as checkDataCollection does, makes confirm
                // simply close the dialog.
                if (!TextUtils.isEmpty(packageAreaId) && getActivity() != null && getActivity().getParent() != null) {
                    if (getActivity().getParent() instanceof MainActivity) {
                        DiagnoseController.getInstance().resetDiagnoseState();
                        DiagnoseController.getInstance().setBundle(null);
                        DiagnoseController.getInstance().setVciConnected(false);
                        releaseCallbackHolders();
                        MainActivity mainActivity = (MainActivity) getActivity().getParent();
                        mainActivity.getLocalActivityManager().destroyActivity(getActivity().getClass().getSimpleName(), true);
                        Intent carListIntent = new Intent();
                        carListIntent.putExtra("package_area_id", packageAreaId);
                        mainActivity.startActivityInPanel(CarIconActivity.class, carListIntent);
                    }
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * The button is looked up again on each call because initViews may have replaced contentView.
     */
    public final void showOtherDiagButton() {
        otherDiagBtn = (Button) contentView.findViewById(R.id.btn_other_diag);
        otherDiagBtn.setOnClickListener(this);
        otherDiagBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Confirm dismisses and opens the instruction page with the same type; cancel only dismisses.
     */
    public final void showRetryDialogWithCancel(String msg, final int type) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new ConfirmDialog3(getActivity(), getString(R.string.dialog_title_default), msg, true);
        confirmDialog.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                openInstruction(type);
            }
        });
        confirmDialog.setNegativeButton(R.string.cancel, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    public VinCarSelectDialog candidateDialog = null;

    /**
     * Builds one entry per package ID for the chooser dialog. Empty IDs are skipped, and a null
     * array shows nothing. The listener receives the CarIconInfo at the tapped position.
     */
    public void showCandidateDialog(String[] packages, AdapterView.OnItemClickListener listener) {
        if (packages == null) return;
        List<CarIconInfo> list = new ArrayList<CarIconInfo>();
        for (String p : packages) {
            if (StringUtils.isEmpty(p)) {
                continue;
            }
            // "ECUAID" in any case becomes a local entry named other_name and marked downloaded,
            // so choosing it never triggers a download.
            if (p.equalsIgnoreCase("ECUAID")) {
                CarIconInfo info = new CarIconInfo();
                info.setName(mContext.getResources().getString(R.string.other_name));
                info.setDisplayName(mContext.getResources().getString(R.string.other_name));
                info.setSoftPackageId(p);
                info.setDownloaded(Boolean.TRUE);
                list.add(info);
                continue;
            }
            // Other IDs are upper-cased before the AreaCodes lookup.
            p = p.toUpperCase();
            CarIconInfo car = AreaCodes.getInstance(mContext).getCarIconInfo(p);
            list.add(car);
        }
        // A previous chooser is dismissed so that only one is shown.
        if (candidateDialog != null) {
            candidateDialog.dismiss();
        }
        candidateDialog = new VinCarSelectDialog(mContext, list, listener);
        // Not cancelable, so the user must pick a package to go on.
        candidateDialog.setCancelable(false);
        candidateDialog.show();
    }

    /**
     * The step that actually starts diagnosing. A package that is not downloaded starts an online
     * download instead. Otherwise the vehicle is saved, then either DiagnoseEvents checks the
     * software (new UI with diagnose types 6, 7 or 8) or the controller starts the package
     * directly. isRemoteSelectVehicle forces type 0; a return code of 2 opens the purchase error
     * dialog with the package's area id.
     */
    public final void checkSoftwarePurchase(boolean isRemoteSelectVehicle, int type) {
        CarIconInfo item = AreaCodes.getInstance(mContext).getCarIconInfo(packageId);
        if (!item.isDownloaded()) {
            downloadSoftwareNow();
            return;
        }
        saveVehicleInfo();
        // The chosen model and year are recorded only when there were several candidate entries to
        // choose from.
        if (autoCodeList != null && autoCodeList.size() > 1) {
            new CarModelSearcher(mContext).record(vin, carModel, carYear, carVender);
        }
        // The progress dialog stays up until the callback. A result of 0 downloads with isOnline
        // false; any other result shows the unavailable notice for this package and VIN.
        if (newUi && (DiagnoseEvents.getInstance().getDiagnoseType() == 6 || DiagnoseEvents.getInstance().getDiagnoseType() == 7 || DiagnoseEvents.getInstance().getDiagnoseType() == 8)) {
            DialogUtils.showProgressDialog(mContext);
            DiagnoseEvents.getInstance().checkSoftware(mContext, packageId, new OnResultCallback() {
                @Override
                public void onResult(int resultcode, Object resultobj) {
                    DialogUtils.dismissProgressDialog(mContext);
                    if (resultcode == 0) {
                        downloadSoftware(false);
                    } else {
                        DiagnoseEvents.getInstance().showUnavailable(getActivity(), packageId, vin);
                    }
                }
            });
        } else {
            // For example, checkSoftwarePurchase(true, 1) starts with type 0, while
            // checkSoftwarePurchase(false, 9) starts with type 9.
            int retCodeOldCar = isRemoteSelectVehicle ? DiagnoseController.getInstance().startDiagnoseSoft(getActivity(), "", packageId, 0)
                    : DiagnoseController.getInstance().startDiagnoseSoft(getActivity(), "", packageId, type);
            // Code 2 routes the user to the package's area through showErrorDialog; other codes
            // are left to the controller.
            if (retCodeOldCar == 2) {
                Logger.info("haizhi", "该软件未购买 AreaId：" + item.getAreaId());
                showErrorDialog(getString(R.string.did_not_purchase_this_car_software), item.getAreaId());
            }
        }
    }

    /**
     * Shortcut for an online download of the current packageId.
     */
    public final void downloadSoftwareNow() {
        downloadSoftware(true);
    }

    /**
     * Downloads the software for packageId unless downloads are restricted, in which case only a
     * tip dialog shows. cachePath is set before the download starts.
     */
    public final void downloadSoftware(boolean isOnline) {
        // When restricted, nothing is downloaded; the dialog's single button just closes it.
        if (AppUtils.isDownloadRestricted(mContext)) {
            BaseDialog dialog = new ConfirmDialog3(mContext) {
                @Override
                public void onNegativeClicked(View v, int btnId) {
                    super.onNegativeClicked(v, btnId);
                }
            };
            dialog.setTitle(R.string.common_title_tips);
            dialog.setMessage(R.string.soft_not_download_chain);
            dialog.setNegativeButton(com.renvenix.location.R.string.confirm, true, null);
            dialog.show();
            return;
        }
        cachePath = FileUtils.joinPath(FileUtils.getDownloadDir(), packageId);
        // When the controller's report path equals the formatted package ID, a download for it is
        // taken as running and the existing progress is shown instead of starting another.
        if (StringUtils.formatPackageId(packageId).equals(DiagnoseController.getInstance().getReportPath())) {
            Logger.info("XEE", "正在下载" + packageId + "不再新开下载线程");
            DiagnoseController.getInstance().showProgress();
            return;
        }
        // In the new UI the other-diagnose button appears so the user can retry once the download
        // ends.
        if (newUi) {
            showOtherDiagButton();
        }
        DiagnoseCallback downloader = new DiagnoseCallback();
        DiagnoseController.getInstance().startDownload(getActivity(), StringUtils.formatPackageId(packageId), downloader, isOnline);
    }

    /**
     * Picks the launch path for a button type once packageId is settled. In direct-diagnose modes
     * the type is ignored. modeZero goes to data collection or checkSoftwarePurchase. modeOne goes
     * to data collection or opens the repair record screen with the vehicle fields. modeTwo runs
     * the remote quick-diagnose query unless the package is ECUAID. Any other type does nothing.
     */
    public final void diagnoseByType(int type) {
        // Direct-diagnose modes take their path from diagnoseMode alone.
        if (directDiagnose) {
            diagnoseByMode();
        } else {
            // modeZero without data collection falls through to checkSoftwarePurchase(false, 1) at
            // the end.
            if (type == modeZero) {
                if (dataCollection) {
                    checkDataCollection(modeZero);
                    return;
                }
            } else if (type == modeOne) {
                if (dataCollection) {
                    checkDataCollection(modeOne);
                    return;
                }
                // The vehicle is saved before the repair record screen opens with the same fields
                // in its bundle.
                saveVehicleInfo();
                Bundle bundle = new Bundle();
                bundle.putString("vin", vin);
                bundle.putString("plate", plate);
                bundle.putString("brand", carBrand);
                bundle.putString("model", carModel);
                bundle.putString("year", carYear);
                bundle.putString("package_id", packageId);
                replaceFragment(RepariRecordFragment.class.getName(), bundle, true);
                return;
            } else if (type == modeTwo) {
                // An ECUAID package skips the remote query and falls through to
                // checkSoftwarePurchase(false, 1).
                if (!"ECUAID".equals(packageId)) {
                    new FcaRemoteClient(mContext).query(vin, new FcaRemoteClient.Listener() {
                        @Override
                        public void onStatus(int status) {
                            // Status -1 shows a network toast and 0 falls back to the regular
                            // diagnose through the diagnose button; other statuses do nothing here
                            // and leave it to onResult.
                            switch (status) {
                                case -1:
                                    // 网络错误
                                    ToastUtils.showToast(mContext, R.string.common_network_unavailable);
                                    break;
                                case 0:
                                    diagnoseBtn.performClick();
                                    break;
                            }
                        }

                        @Override
                        public void onResult(DiagRecord record, List<SystemItem> items) {
                            VinInputDialog.startQuickDiagnose(getActivity(), vin, carBrand, carYear, items, packageId);
                        }
                    });
                    return;
                }
            } else {
                return;
            }
            // Reached for modeZero without data collection and for modeTwo with an ECUAID package.
            checkSoftwarePurchase(false, 1);
        }
    }

    /**
     * Before data collection, ensures the package is downloaded and the network is up, then asks
     * the server for collection permission with the vehicle fields and the type.
     */
    public final void checkDataCollection(final int type) {
        // A package that is not downloaded starts an online download, and the permission request
        // is skipped.
        if (!AreaCodes.getInstance(mContext).getCarIconInfo(packageId).isDownloaded()) {
            downloadSoftwareNow();
        } else if (NetworkUtils.isNetworkAvailable(mContext)) {
            // Cleared first so that a response from an earlier request is never handed to the
            // instruction page.
            collectResponse = null;
            new CollectPermissionClient(mContext).request(packageId,
                    carBrand, carModel, carYear, type, new CollectPermissionClient.Listener() {

                        @Override
                        public void onSuccess(FcaEcuClient response) {
                            collectResponse = response;
                            int resultCode = response.getCode();
                            Logger.info("haizhi", "resultCode = " + resultCode);
                            // 10000 opens the instruction page at once, 10007 asks through the
                            // retry dialog first, and any other code shows the not-allowed dialog,
                            // whose confirm only closes because the area id is null.
                            if (10000 == resultCode) {
                                openInstruction(type);
                            } else if (10007 == resultCode) {
                                showRetryDialogWithCancel(getString(R.string.allow_collect_tip), type);
                            } else {
                                showErrorDialog(getString(R.string.not_allow_collect_tip), null);
                            }
                        }

                        @Override
                        public void onFailed() {
                            ToastUtils.showToast(mContext, mContext.getString(R.string.common_network_error));
                        }
                    });
        } else {
            ToastUtils.showToast(mContext, mContext.getString(R.string.network));
        }

    }

    /**
     * Stops the instruction page from being launched twice; onActivityResult clears it when the
     * page returns.
     */
    public boolean instructionOpened = false;
    /**
     * Last permission response; openInstruction passes it to the instruction page as a
     * Serializable extra.
     */
    public FcaEcuClient collectResponse = null;

    /**
     * Opens MineModelActivity hosting DataCollectInstructionFragment for a result, passing the
     * type and the permission response. The result comes back in onActivityResult under
     * dataCollectRequestCode.
     */
    public final void openInstruction(final int type) {
        // Does nothing when detached or while an instruction page is already open.
        if (getActivity() == null || instructionOpened) {
            return;
        }
        instructionOpened = true;
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", DataCollectInstructionFragment.class.getName());
        bundle.putString("title", mContext.getString(R.string.operation_instructions));
        bundle.putInt("type", type);
        bundle.putSerializable("dataCollectIsAllowResponse", collectResponse);
        Intent intent = new Intent(mContext, MineModelActivity.class);
        intent.putExtras(bundle);
        // Started from the activity, so the result reaches the host, which forwards it through
        // hostCallback.
        getActivity().startActivityForResult(intent, dataCollectRequestCode);
        // Re-registered so the host's result handler points at this fragment when the page
        // returns.
        if (hostCallback != null)
            hostCallback.setActivityResultHandler(VehiclesInfoCheckFragment.this);
    }

    public final void saveVehicleInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("autoCode", packageId);
        bundle.putString("market_car_model", carModel);
        bundle.putString("year", carYear);
        bundle.putString("displacement", displacement);
        bundle.putString("gearBox", gearBox);
        bundle.putString("carVender", carVender);
        bundle.putString("carBrand", carBrand);
        bundle.putString("diag_car_model", diagCarModel);
        bundle.putString("plate", plate);
        bundle.putString("vin", vin);
        // Copies the current selection into a VehicleInfoBean and stores it through VinValidator.
        // Callers run this before handing vin to other pages or launches.
        VehicleInfoBean carIconInfo = new VehicleInfoBean();
        carIconInfo.setVin(vin);
        carIconInfo.setPlate(plate);
        carIconInfo.setPackage_id(packageId);
        carIconInfo.setModel(carModel);
        carIconInfo.setYear(carYear);
        carIconInfo.setCar_brand(carBrand);
        carIconInfo.setDiagnose_model(diagCarModel);
        carIconInfo.setVender(carVender);
        carIconInfo.setDisplacement(displacement);
        carIconInfo.setTrans(gearBox);
        carIconInfo.setDataCollection(dataCollection);
        VinValidator.getInstance(mContext).saveVehicle(carIconInfo);
    }

    /**
     * Same check as checkVehicleInfo, but with a toast when something is still unselected.
     */
    public final boolean checkVehicleReady() {
        return checkVehicleInfo(true);
    }

    /**
     * Fails while any of brand, model or year is unchecked. On success it applies the matching
     * entry's details, so packageId and the other fields follow the chosen brand and model before
     * any launch.
     */
    public final boolean checkVehicleInfo(boolean alert) {
        if (!brandChecked || !modelChecked || !yearChecked) {
            if (alert) {
                ToastUtils.showToast(getActivity(), R.string.check_vehicle_info_first);
            }
            return false;
        }
        applySelectedVehicle();
        return true;
    }

    /**
     * Copies details from autoCodeList entries whose model and brand match the selection, ignoring
     * case. Every match overwrites the fields, so the last matching entry wins, and year is not
     * part of the match. With no list or no match, the fields keep their current values.
     */
    public final void applySelectedVehicle() {
        if (autoCodeList == null) {
            return;
        }
        for (AutoCodeBean bean : autoCodeList) {
            // carModel and carBrand must be non-null here; the checked flags ensure initData or a
            // pick has set them.
            if (carModel.equalsIgnoreCase(bean.getCarModel()) && carBrand.equalsIgnoreCase(bean.getCarBrand())) {
                displacement = bean.getDisplacement();
                gearBox = bean.getGearBox();
                diagCarModel = bean.getDiagCarModel();
                packageId = bean.getAutoCode();
                carVender = bean.getCarVender();

                Logger.info("haizhi", "变更信息"
                        + "AutoCode:" + packageId
                        + " m_Brand:" + carBrand
                        + " m_Model:" + carModel
                        + " m_Diag_car_model:" + diagCarModel
                        + " m_Year:" + carYear
                        + " m_GearBox:" + gearBox
                        + " m_Displacement:" + displacement
                        + " m_CarVender:" + carVender
                        + " m_PackageID:" + packageId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public long getRequestTimeout() {
        return 0;
    }

    @Override
    public boolean onInterceptKey(KeyEvent keyEvent) {
        return false;
    }

    /**
     * Unregisters from the host, marks the VCI as disconnected again, and dismisses a pending exit
     * dialog so it does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseCallbackHolders();
        // Pairs with the setVciConnected(true) call in onActivityCreated.
        DiagnoseController.getInstance().setVciConnected(false);
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    /**
     * Inflates only the pager container. The real content is built later in initViews, which needs
     * the viewPager set here.
     */
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.pager);

        // Only the larger pad layouts show the extra bottom margin.
        if (GDApplication.isPadEdition() && !GDApplication.isPadCompactEdition()) {
            View bottomMargin = view.findViewById(R.id.view_bottom_margin);
            bottomMargin.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * One handler for the selectors, the VIN check and confirm buttons, the diagnose entry points
     * and the camera. The diagnose entry points each need a complete brand/model/year selection
     * first.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {

            case R.id.tv_spinner_brand:
                spinnerPopup = new PopupListWindow(mContext);
                spinnerPopup.setPopupWidth(brandText.getWidth());
                spinnerPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A negative position means nothing was picked; any list access failure is
                        // caught and printed.
                        if (position < 0) {
                            return;
                        }
                        try {
                            // Picking the same brand again marks it checked without rebuilding the
                            // model and year lists.
                            brandChecked = true;
                            // A different brand resets model and year through refreshModelAndYear,
                            // because the lists depend on the brand.
                            if (!carBrand.equalsIgnoreCase(brandList.get(position))) {
                                carBrand = brandList.get(position);
                                brandText.setText(carBrand);
                                refreshModelAndYear();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                spinnerPopup.showList(brandText, brandList, 0, true, 0);
                break;
            case R.id.tv_spinner_model:
                spinnerPopup = new PopupListWindow(mContext);
                spinnerPopup.setPopupWidth(modelText.getWidth());
                spinnerPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position < 0) {
                            return;
                        }
                        try {
                            // Model and year picks only set the value and flag; packageId follows
                            // them later in applySelectedVehicle.
                            carModel = modelList.get(position);
                            modelText.setText(carModel);
                            modelChecked = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                spinnerPopup.showList(modelText, modelList, 0, true, 0);
                break;
            case R.id.tv_spinner_year:
                spinnerPopup = new PopupListWindow(mContext);
                spinnerPopup.setPopupWidth(yearText.getWidth());
                spinnerPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position < 0) {
                            return;
                        }
                        try {
                            carYear = yearList.get(position);
                            yearText.setText(carYear);
                            yearChecked = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                spinnerPopup.showList(yearText, yearList, 0, true, 0);
                break;
            // Goes to AutoDiagnoseFragment to correct the VIN, carrying the plate and the current
            // mode.
            case R.id.btn_vin_check:

                DiagnoseController.getInstance().setCurrentFragment(AutoDiagnoseFragment.class.getName());
                bundle = new Bundle();
                bundle.putString("license_plate", plate);
                bundle.putInt("diagnose_mode", diagnoseMode);
                replaceFragment(AutoDiagnoseFragment.class.getName(), bundle);
                break;

            // Confirms the VIN: the check panel hides and the correct marker shows.
            case R.id.btn_vin_confirm:

                checkVinLayout.setVisibility(View.GONE);
                correctIcon.setVisibility(View.VISIBLE);
                // The new UI may start the diagnose at once through handleDeansoLogic; the
                // standard UI shows the buttons instead.
                if (newUi) {
                    handleDeansoLogic();
                } else {
                    activeBtnsLayout.setVisibility(View.VISIBLE);
                    if (GDApplication.isHdEdition()) {
                        vinLayout.setPadding(80, 0, 0, 0);
                    }
                    // Remembered so initData restores this state after a configuration change.
                    vinConfirmed = true;
                    if (healthCenterBtn != null) {
                        healthCenterBtn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Routed through the diagnose button so its selection check applies.
            case R.id.btn_other_diag:
                diagnoseBtn.performClick();
                break;
            // The three diagnose entry points differ only in the type passed to
            // diagnoseWithSelection.
            case R.id.btn_diagnose:
                if (!checkVehicleReady()) {
                    return;
                }
                diagnoseWithSelection(0);
                break;
            case R.id.btn_repair_record:
                if (!checkVehicleReady()) {
                    return;
                }
                diagnoseWithSelection(1); // 进入维修记录
                break;
            case R.id.btn_quick_diagnose:
                if (!checkVehicleReady()) {
                    return;
                }
                diagnoseWithSelection(2); // 快速诊断
                break;
            // Opens the used-car feature with vin and year once the selection is complete.
            case R.id.second_hand_car:
                if (!checkVehicleReady()) {
                    return;
                }
                SecondHandCarHelper.open(getActivity(), vin, carYear);
                break;
            // The result handler is registered again so that the scanner's result, under
            // plateRequestCode, reaches onActivityResult here.
            case R.id.btn_camera:
                if (hostCallback != null) {
                    hostCallback.setActivityResultHandler(VehiclesInfoCheckFragment.this);
                }
                // When startScanner reports false, the user is prompted to install the plate
                // scanning app instead.
                if (!StringUtils.startScanner(getActivity(), plateRequestCode, 1)) {
                    AppUtils.showInstallPrompt(getActivity(), getActivity().getString(R.string.license_plate_scanapk));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Settles packageId and dispatches. The controller resolves the package first. For mode 0 and
     * a non-ECUAID package, FileUtils.resolvePackages, given the stored serial number and the VIN,
     * may return several comma-separated packages plus ECU info. A single package downloads or
     * goes to diagnoseByType; a list opens the chooser. Example: "AAA,ECUAID" gives two choices,
     * and picking ECUAID sets carBrand to ecuInfo first.
     */
    public final void diagnoseWithSelection(int type) {
        Logger.info("haizhi", "确认选择信息"
                + " DIAGNOSE_MODE:" + diagnoseMode
                + " AutoCode:" + packageId
                + " m_Brand:" + carBrand
                + " m_Model:" + carModel
                + " m_Diag_car_model:" + diagCarModel
                + " m_Year:" + carYear
                + " m_GearBox:" + gearBox
                + " m_Displacement:" + displacement
                + " m_CarVender:" + carVender
                + " m_PackageID:" + packageId);
        // The resolved ID replaces packageId even when later steps do not use it.
        packageId = DiagnoseController.getInstance().resolveSoftwarePackage(mContext, packageId);
        // Package resolution runs only in mode 0 and never for ECUAID.
        if (!"ECUAID".equalsIgnoreCase(packageId) && diagnoseMode == 0) {
            // 检测ecu中的aid，可能需要多个车型选项
            FileUtils fileUtils = new FileUtils(mContext);
            String serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
            String[] result = fileUtils.resolvePackages(serialNo, packageId, vin);
            packageId = result[0];
            // result[1] is kept as ecuInfo only when non-empty; it becomes the brand whenever the
            // chosen package is ECUAID.
            if (!TextUtils.isEmpty(result[1])) {
                ecuInfo = result[1];
                if ("ECUAID".equalsIgnoreCase(packageId)) {
                    carBrand = ecuInfo;
                }
            }
        }

        // No comma means a single package, or none at all: it is downloaded if missing, otherwise
        // dispatched by type.
        if (StringUtils.isEmpty(packageId)
                || !packageId.contains(",")) {
            // The download path leaves the user to press a button again once it completes;
            // diagnoseByType is not called.
            if (!AreaCodes.getInstance(mContext).getCarIconInfo(packageId).isDownloaded()) {
                downloadSoftwareNow();
            } else {
                diagnoseByType(type);
            }
        } else {
            // Each comma-separated ID becomes one choice in the candidate dialog.
            String[] pkgs = packageId.split(",");
            showCandidateDialog(pkgs, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is closed before the chosen package replaces packageId.
                    if (candidateDialog != null) {
                        candidateDialog.dismiss();
                    }
                    CarIconInfo info = (CarIconInfo) parent.getItemAtPosition(position);
                    packageId = info.getSoftPackageId();
                    if ("ECUAID".equalsIgnoreCase(packageId)) {
                        carBrand = ecuInfo;
                    }
                    if (!info.isDownloaded()) {
                        downloadSoftwareNow();
                    } else {
                        diagnoseByType(type);
                    }
                }
            });
        }
    }

    /**
     * 使用回调接口解析语音
     *
     * @param what 语音识别结果
     * @return 识别执行结果
     */
    @Override
    public CommandResult speechCMD(int what) {
        // Result 0 means the command was handled by a click, or is an unknown code. Only a refused
        // command sets 1 after speaking a hint.
        CommandResult result = new CommandResult();
        result.setResult(0);
        switch (what) {
            // Commands 0 and 1 work only while the action buttons are hidden, that is before the
            // VIN is confirmed; commands 2 and 3 only while they are visible.
            case 0:
                // 确认车型信息
                if (activeBtnsLayout.getVisibility() == View.GONE) {
                    onClick(vinConfirmBtn);
                    return result;
                }
                SpeechManager.getInstance().speak(R.string.speech_has_confirm_vin);
                break;
            case 1:
                // 更正车型信息
                if (activeBtnsLayout.getVisibility() == View.GONE) {
                    onClick(vinCheckBtn);
                    return result;
                }
                SpeechManager.getInstance().speak(R.string.speech_vin_has_corrected_vin);
                break;
            case 2:
                // 智能诊断
                if (activeBtnsLayout.getVisibility() == View.VISIBLE) {
                    onClick(diagnoseBtn);
                    return result;
                }
                SpeechManager.getInstance().speak(R.string.speech_do_this_before_check);
                break;
            case 3:
                // 进入维修记录
                if (activeBtnsLayout.getVisibility() == View.VISIBLE) {
                    onClick(repairRecordBtn);
                    return result;
                }
                SpeechManager.getInstance().speak(R.string.speech_do_this_before_check);
                break;
            default:
                return result;
        }
        result.setResult(1);
        return result;
    }

    /**
     * Launch path for the direct-diagnose modes. Mode 9 buys or starts with type 9. Mode 10 lets
     * VehicleSeriesHelper choose the type. Mode 13 starts a collection check and then runs mode
     * 50's steps. Modes 50 and 60 either start through checkSoftwarePurchase, when the controller
     * reports the new flow or the device is in quick mode, or open BackDiagnoseODOFragment with
     * the vehicle fields. Other modes return without doing anything.
     */
    public final void diagnoseByMode() {
        DiagnoseController.getInstance().setCurrentFragment(AutoDiagnoseFragment.class.getName());
        Bundle bundle;
        switch (diagnoseMode) {
            // Type 9 is passed straight on to the start call.
            case 9:
                checkSoftwarePurchase(false, 9);
                return;
            // The type comes back asynchronously from onResult; onProgress is ignored.
            case 10:
                new VehicleSeriesHelper(mContext).check(packageId, new VehicleSeriesHelper.SeriesCallback() {
                    @Override
                    public void onResult(int type) {
                        checkSoftwarePurchase(false, type);
                    }

                    @Override
                    public void onProgress(int type, int count) {

                    }
                });
                return;
            // The check runs asynchronously, and an action of -1 leads to startDiagnoseFlow. With
            // no break, control then falls into case 50.
            case 13:
                CollectHelper.getInstance(mContext).check(getActivity(), vin, packageId, new CollectHelper.ResultCallback() {
                    @Override
                    public void onResult(int action) {
                        if (action == -1) {
                            startDiagnoseFlow();
                        }
                    }
                });
                // 继续执行模式 50 的流程
            case 50:
                // The current fragment is set back to this class for 50, 60 and 13, undoing the
                // AutoDiagnoseFragment entry set at the top.
                DiagnoseController.getInstance().setCurrentFragment(VehiclesInfoCheckFragment.class.getName());
                if (DiagnoseController.getInstance().isUsingNewFlow()) {
                    checkSoftwarePurchase(false, 9);
                    return;
                }
                bundle = new Bundle();
                break;
            // Quick mode starts type 47 directly; otherwise mode 60 opens BackDiagnoseODOFragment
            // like mode 50.
            case 60:
                DiagnoseController.getInstance().setCurrentFragment(VehiclesInfoCheckFragment.class.getName());
                if (DeviceUtil.getInstance(mContext).isQuickMode()) {
                    checkSoftwarePurchase(false, 47);
                    return;
                }
                bundle = new Bundle();
                break;
            // Modes outside this switch return before anything is opened.
            default:
                return;
        }
        // Reached for modes 13, 50 and 60 when they do not start through checkSoftwarePurchase.
        bundle.putString("vin", vin);
        bundle.putString("plate", plate);
        bundle.putString("autoCode", packageId);
        bundle.putInt("diagnose_mode", diagnoseMode);
        replaceFragment(BackDiagnoseODOFragment.class.getName(), bundle);
    }

    /**
     * Passes null to both host registrations so the host stops forwarding results and callbacks
     * here. onDestroyView, showErrorDialog's confirm and startDiagnoseFlow call it.
     */
    public final void releaseCallbackHolders() {
        if (hostCallback != null) {
            hostCallback.setActivityResultHandler(null);
        }
        if (fragmentHost != null) {
            fragmentHost.registerActivityCallback(null);
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Handles the plate scanner and instruction page results. The host forwards them only while
     * hostCallback points at this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A valid scanned plate is published to DiagnoseConstants with its picture path,
            // uploaded and shown. An invalid one clears plate and asks the user to enter it.
            case plateRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        plate = b.getString("result");
                        // The plate is checked before it is published or uploaded; a rejected
                        // value never leaves this fragment.
                        if (StringUtils.isValidPlate(plate)) {
                            DiagnoseConstants.LICENSEPLATE = plate;
                            String licensePlatePicPath = b.getString("resultPath");
                            DiagnoseConstants.LICENSEPLATE_PIC_PATH = licensePlatePicPath;
                            PlateImageUploader helper = new PlateImageUploader(getActivity());
                            helper.upload(licensePlatePicPath, plate);
                            plateText.setText(plate);
                        } else {
                            // plateText keeps its earlier text here; only the field is cleared.
                            plate = "";
                            ToastUtils.showToast(mContext, mContext.getString(R.string.input_plate_number_tip));
                        }
                    }

                }
                break;
            // The instruction page has returned, whatever its result.
            case dataCollectRequestCode:
                // Cleared for any result code, so openInstruction can run again even after a
                // cancel.
                instructionOpened = false;
                // A returned type is stored as the diag mode. A non-zero type starts as a remote
                // selection, which checkSoftwarePurchase turns into type 0; type 0 starts with
                // type 1.
                if (resultCode == Activity.RESULT_OK && data.hasExtra("type")) {
                    DiagnoseController.getInstance().setDiagMode(data.getIntExtra("type", 0));
                    checkSoftwarePurchase(data.getIntExtra("type", 0) != 0, 1);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Handles only the back key's down action. With exit confirmation on, it shows the exit dialog
     * and consumes the key. Otherwise it runs startDiagnoseFlow and still returns false, so the
     * key is not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Any earlier exit dialog is dismissed before a new one is shown.
            if (MainActivity.shouldConfirmExit()) {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                exitDialog = new MessageDialog(mContext);
                exitDialog.showConfirm(R.string.btn_confirm, R.string.btn_canlce,
                        R.string.dialog_diagnose_exit, true, new MessageDialog.ButtonListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // Acts only if the fragment is still attached when the user
                                // confirms. Remote mode finishes with result 3; otherwise the
                                // controller exits the diagnose.
                                if (isAdded()) {
                                    if (DiagnoseController.getInstance()
                                            .isRemoteMode()) {
                                        DiagnoseController.getInstance()
                                                .finishWithResult(3, null);
                                    } else {
                                        DiagnoseController.getInstance()
                                                .exitDiagnose();
                                    }
                                }
                            }
                        });
                // Consumed, so the host takes no back action while the dialog is open.
                return true;
            } else {
                // Without confirmation, back leaves this screen through the same path the mode-13
                // collection check uses.
                startDiagnoseFlow();
            }
        }
        return false;
    }

    /**
     * Leaves this screen. Modes 50, 60 and 70 exit the diagnose on the host, prepare its view and
     * finish with result 5. Other modes reopen the VIN input dialog, resetting the diagnose state
     * first unless the controller's current fragment is appName.
     */
    public final void startDiagnoseFlow() {
        releaseCallbackHolders();
        // The two casts here need the host to be both a DiagnoseActivity and a BaseActivity.
        if (diagnoseMode == 50 || diagnoseMode == 60 || diagnoseMode == 70) {
            ((DiagnoseActivity) getActivity()).exitDiagnose();
            ((com.renvenix.x431pro.activity.BaseActivity) getActivity()).prepareDiagnoseView();
            DiagnoseController.getInstance().finishWithResult(5, "");
            return;
        }

        // The flag passed to VinInputDialog.show is true only when the current fragment matches
        // appName; only the false path resets the diagnose state first.
        if (DiagnoseController.getInstance().isCurrentFragment(DiagnoseController.appName)) {
            VinInputDialog.show(getActivity(), true);
        } else {
            DiagnoseController.getInstance().resetDiagnoseState();
            VinInputDialog.show(getActivity(), false);
        }
    }
}
