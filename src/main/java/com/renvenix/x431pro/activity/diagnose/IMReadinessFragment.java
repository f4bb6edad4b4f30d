/*
 * Shows an IM readiness screen: raw readiness items arrive from the fragment arguments or from
 * live session callbacks. splitInputData divides them into header info items and monitor items,
 * and the build methods turn those into display copies for a single-page ViewPager that uses a
 * list or grid adapter. Vehicle identity (VIN, make, model, year, plate) comes from the ECU
 * session, a VIN lookup, a plate search callback or a vehicle dialog. updateInfoViews writes it
 * back to the DiagnoseConstants, session and DiagnoseInfo singletons. The lifecycle order matters:
 * onAttach loads data, onCreateFragmentView finds the pager and drawer, then onActivityCreated
 * builds the page and starts the vehicle lookups.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicAITHDIMData;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseInfo;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.ReportShowActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.view.IMReadinessDrawerFragment;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.report.pdf.ReportApi;
import app.diagnose.obdpin.PdfFileNamer;
import app.core.pro.activity.diagnose.callback.SearchCallback;
import vendor.platform.app.ui.diagnose.drawer.DrawerBinder;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import vendor.platform.app.ui.diagnose.adapter.ReadinessListAdapter;
import vendor.platform.app.ui.diagnose.adapter.ReadinessGridAdapter;
import app.caricon.ViewPagerAdapter;
import app.cert.online.ImDataUtils;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.main.module.vin.store.VinValidator;
import app.core.pro.module.vehicle.model.VehicleInfoBean;
import app.diagnostic.launcher.MaxFixLauncher;
import app.base.diagnose.feature.auto.AlertDialogManager;
import app.core.diag.data.report.model.ImReadinessModel;
import app.vds.cdms.ReportData;
import app.util.NetworkUtils;
import app.diagnose.session.DiagnoseController;
import io.reactivex.Observer;
import app.core.pro.utils.area.AreaCodes;
import app.util.StringUtils;
import app.util.AppUtils;
import app.core.main.util.date.DateConstants;
import app.core.pro.utils.date.DateFormatter;
import app.core.data.model.VehicleInfo2;
import io.reactivex.disposables.Disposable;
import app.config.PermissionUtils;
import vendor.platform.app.widget.dialog.VehicleDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActivityResultHandler so the host activity and each vehicle dialog can route results
 * here; onActivityResult has an empty body, so those results have no effect on this page.
 */
public class IMReadinessFragment extends BaseDiagnoseFragment implements ActivityResultHandler{
    /**
     * onAttach seeds this from DiagnoseConstants.VIN_CODE, and loadVehicleInfo later overwrites it
     * with the ECU session VIN; an empty value makes onActivityCreated open the vehicle dialog.
     */
    public String vinCode = "";
    public String plateNumber = "";
    public String carMake = "";
    public String carModel = "";
    public String carYear = "";
    /**
     * Compared case-insensitively with demoPackageId to skip lookups; the value "AUTOSEARCH" stops
     * loadVehicleInfo from replacing it with the session package id, and a successful plate search
     * replaces it with the bundle's "autoCode".
     */
    public String packageId = "";
    /**
     * Despite the name, onActivityCreated fills this with the current date-time string, and
     * updateInfoViews shows it in the date view.
     */
    public String reportNo = "";
    /**
     * Replaced from the arguments in onAttach and by each live update; "134" selects a separate
     * layout, registers this page as the session's IM data listener and resends command "82" on
     * every resume.
     */
    public String dataType = "133";
    /**
     * Raw items as received; the report, the detail page and buildDataJson all read this list, not
     * the split or display lists.
     */
    public ArrayList<BasicAITHDIMData> inputData = new ArrayList<BasicAITHDIMData>();
    public ArrayList<BasicAITHDIMData> mainData = new ArrayList<BasicAITHDIMData>();
    public ArrayList<BasicAITHDIMData> extraData = new ArrayList<BasicAITHDIMData>();
    /**
     * Display copies produced by the build methods; each copy moves the raw title into value and
     * the raw value into useValue, so these must not be fed back into splitInputData.
     */
    public ArrayList<BasicAITHDIMData> mainDisplayData = new ArrayList<BasicAITHDIMData>();
    public ArrayList<BasicAITHDIMData> extraDisplayData = new ArrayList<BasicAITHDIMData>();
    /**
     * Assigned only in the wrap-title branch of initInfoLayout; in every other case they stay
     * null.
     */
    public TextView titleView1, titleView2, titleView3, titleView4,
            titleView5;
    public TextView vinTextView;
    public TextView brandTextView;
    public TextView modeTextView;
    public TextView yearTextView;
    /**
     * DateTextView
     */
    public TextView dateTextView;
    public TextView dtcValueView;
    public TextView voltageValueView;
    public TextView agreementValueView;
    /**
     * Shows the MIL state in the older style; milValueView below is looked up only in the new
     * style, so buildMainDisplayData chooses between them with the same style check.
     */
    public ImageView milImageView;
    public TextView milValueView;
    public ListView dataListView;
    public LinearLayout dtcLayout, milLayout, voltageLayout, agreementLayout;
    public View layoutView;
    /**
     * Holds exactly one page, the inflated info layout; it is rebuilt on each initInfoLayout call.
     */
    public ViewPagerAdapter pagerAdapter;
    public ViewPager viewPager = null;
    /**
     * Only the adapter matching GDApplication.isNewReadinessStyle() is created, so
     * onImReadinessData must make the same style check before refreshing, or it would hit a null
     * adapter.
     */
    public ReadinessListAdapter listAdapter = null;
    public ReadinessGridAdapter gridAdapter = null;
    public PreferenceStore sharedPrefs;
    /**
     * Holds the most recent vehicle dialog; it is dismissed by the DIALOG_DISMISS local broadcast
     * and in onDestroyView.
     */
    public VehicleDialog loadingDialog;
    public ActivityResultRegistrar hostActivity = null;
    public final String placeholder = "";
    /**
     * While false, onImReadinessData ignores live updates. The report button clears it, and
     * onResume sets it again only for data type "134".
     */
    public boolean dataRefreshEnabled = true;
    public String demoPackageId = "DEMO";
    public boolean sendReadinessFlag = false;

    /**
     * Created lazily in requestReadinessData; it is released by the dismiss broadcast and released
     * and nulled in onDestroy.
     */
    public PdfFileNamer reportNamer;

    /**
     * Recomputed as a file-name-pattern timestamp on every updateInfoViews call, then passed to
     * the PDF builder in onSelectReportFormatBack.
     */
    public String reportFilePath;

    /**
     * Set to a fresh date-time string each time a report is requested, and reused as the report
     * name when the PDF is built.
     */
    public String reportFileName;
    public DrawerLayout drawerLayout;
    /** Registered while the page's view stands (onActivityCreated to onDestroyView). */
    public BroadcastReceiver dialogDismissReceiver;
    public FrameLayout drawerContainer;
    /**
     * Made visible only in the new readiness style, where a drawer fragment is also placed into
     * drawerContainer.
     */
    public ImageView showDrawerButton;

    /**
     * Rebuilds the whole info page: it reloads vehicle fields, inflates one of three layouts,
     * binds header views, builds the display data and installs a new adapter and pager adapter. It
     * is called from onActivityCreated and onConfigurationChanged, and it needs viewPager from
     * onCreateFragmentView. It also needs mainData and extraData already split, which onAttach
     * does.
     */
    public final void initInfoLayout() {
        loadVehicleInfo();
        setTitle(R.string.im_readiness_main_title);
        resetRightEnable(PRINT_BUTTON, false);
        // The new style takes precedence: with the new style on, the layout is
        // fragment_readiness_info_new even when dataType is "134". The layout is inflated with no
        // parent, because the ViewPagerAdapter hosts it.
        layoutView = getActivity().getLayoutInflater().inflate(
                GDApplication.isNewReadinessStyle() ? R.layout.fragment_readiness_info_new
                        : dataType.equals("134") ? R.layout.fragment_readiness_info_matco
                        : R.layout.fragment_readiness_info,
                null);

        // Light-title theme: hides the gl_im_info view, turns the three tab titles white and
        // applies the app's title background, with a 10px top margin on small screens. The null
        // checks cover layouts that lack these ids.
        if (GDApplication.isLightTitleTheme()) {
            View viewGl = layoutView.findViewById(R.id.gl_im_info);
            if (viewGl != null) {
                viewGl.setVisibility(View.GONE);
            }
            TextView tv_title1 = (TextView) layoutView
                    .findViewById(R.id.tv_tab_title1);
            TextView tv_title2 = (TextView) layoutView
                    .findViewById(R.id.tv_tab_title2);
            TextView tv_title3 = (TextView) layoutView
                    .findViewById(R.id.tv_tab_title3);
            if (tv_title1 != null && tv_title2 != null && tv_title3 != null) {
                tv_title1.setTextColor(getActivity().getResources().getColor(
                        com.iwall.cybersdk.R.color.white));
                tv_title2.setTextColor(getActivity().getResources().getColor(
                        com.iwall.cybersdk.R.color.white));
                tv_title3.setTextColor(getActivity().getResources().getColor(
                        com.iwall.cybersdk.R.color.white));
            }
            View viewTitle = layoutView
                    .findViewById(R.id.view_title_bg);
            if (viewTitle != null) {
                viewTitle.setBackground(AppUtils.getTitleBackground(getActivity()));
                if (GDApplication.isSmallScreen()) {
                    ((LinearLayout.LayoutParams) viewTitle.getLayoutParams()).setMargins(0, 10, 0, 0);
                }
            }
        } else {
            // Reached only when the light-title theme is off. All five titles share one
            // WRAP_CONTENT LayoutParams object, and only titleView1 is null-checked before the
            // other four are used.
            if (AppUtils.isWrapTitleLayout(mContext)) {
                titleView1 = (TextView) layoutView
                        .findViewById(R.id.view_title1);
                titleView2 = (TextView) layoutView
                        .findViewById(R.id.view_title2);
                titleView3 = (TextView) layoutView
                        .findViewById(R.id.view_title3);
                titleView4 = (TextView) layoutView
                        .findViewById(R.id.view_title4);
                titleView5 = (TextView) layoutView
                        .findViewById(R.id.view_title5);
                if (titleView1 != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    titleView1.setLayoutParams(params);
                    titleView2.setLayoutParams(params);
                    titleView3.setLayoutParams(params);
                    titleView4.setLayoutParams(params);
                    titleView5.setLayoutParams(params);
                }
                TextView tv_title1 = (TextView) layoutView
                        .findViewById(R.id.tv_tab_title1);
                TextView tv_title2 = (TextView) layoutView
                        .findViewById(R.id.tv_tab_title2);
                TextView tv_title3 = (TextView) layoutView
                        .findViewById(R.id.tv_tab_title3);
                if (tv_title1 != null && tv_title2 != null && tv_title3 != null) {
                    tv_title1.setTextColor(getActivity().getResources().getColor(
                            com.iwall.cybersdk.R.color.white));
                    tv_title2.setTextColor(getActivity().getResources().getColor(
                            com.iwall.cybersdk.R.color.white));
                    tv_title3.setTextColor(getActivity().getResources().getColor(
                            com.iwall.cybersdk.R.color.white));
                }
                View viewTitle = layoutView
                        .findViewById(R.id.view_title_bg);
                if (viewTitle != null) {
                    viewTitle.setBackground(AppUtils.getTitleBackground(getActivity()));
                }
            }
        }

        vinTextView = (TextView) layoutView
                .findViewById(R.id.tv_im_readiness_vin);
        brandTextView = (TextView) layoutView
                .findViewById(R.id.tv_im_readiness_brand);
        modeTextView = (TextView) layoutView
                .findViewById(R.id.tv_im_readiness_mode);
        yearTextView = (TextView) layoutView
                .findViewById(R.id.tv_im_readiness_year);
        dateTextView = (TextView) layoutView
                .findViewById(R.id.tv_im_readiness_date);
        dtcValueView = (TextView) layoutView
                .findViewById(R.id.tv_im_dtc_value);
        voltageValueView = (TextView) layoutView
                .findViewById(R.id.tv_im_voltage_value);
        agreementValueView = (TextView) layoutView
                .findViewById(R.id.tv_im_agreement_value);
        milImageView = (ImageView) layoutView
                .findViewById(R.id.iv_im_mil_value);
        // tv_im_mil_value is looked up only for the new-style layout, matching the branch in
        // buildMainDisplayData that writes text instead of an image.
        if (GDApplication.isNewReadinessStyle()) {
            milValueView = (TextView) layoutView
                    .findViewById(R.id.tv_im_mil_value);
        }
        dataListView = (ListView) layoutView.findViewById(R.id.lv_im_data);

        dtcLayout = (LinearLayout) layoutView.findViewById(R.id.ll_im_dtc);
        milLayout = (LinearLayout) layoutView.findViewById(R.id.ll_im_mil);
        voltageLayout = (LinearLayout) layoutView
                .findViewById(R.id.ll_im_voltage);
        agreementLayout = (LinearLayout) layoutView
                .findViewById(R.id.ll_im_agreement);

        // Must run after the header views above are bound, because buildMainDisplayData also shows
        // or hides the DTC, MIL, voltage and agreement rows and writes their values.
        mainDisplayData = buildMainDisplayData();
        extraDisplayData = buildExtraDisplayData();
        if (GDApplication.isNewReadinessStyle()) {
            // Only the monitor items (extraDisplayData) go into the list or grid; the info items
            // appear in the header rows.
            gridAdapter = new ReadinessGridAdapter(extraDisplayData,
                    mContext, dataType);
            dataListView.setAdapter(gridAdapter);
        } else {
            listAdapter = new ReadinessListAdapter(extraDisplayData,
                    mContext, dataType);
            dataListView.setAdapter(listAdapter);
        }
        ArrayList<View> list = new ArrayList<View>();
        list.add(layoutView);

        pagerAdapter = new ViewPagerAdapter(list);
        viewPager.setAdapter(pagerAdapter);

        // Fills the header with the freshly loaded vehicle fields without uploading;
        // onActivityCreated calls this again later, once lookups may have changed the fields.
        updateInfoViews(false);
    }

    /**
     * Both paths can end in sendRefreshBroadcast: directly when a diagnose session is active,
     * otherwise through connectDiagnoseDevice, whose plate search callback broadcasts on success.
     */
    public final void handleObdAction() {
        if (isDiagnoseActive()) {
            sendRefreshBroadcast();
        } else {
            connectDiagnoseDevice();
        }
    }

    /**
     * Opens a modal, non-cancelable dialog prefilled with the given vehicle fields (the parameters
     * shadow the fields of the same name); each call replaces the loadingDialog reference.
     */
    public final void showVehicleDialog(String carVin, String carMake,
                                   String carModel, String carYear) {
        loadingDialog = new VehicleDialog(getActivity(), carVin, carMake,
                carModel, carYear);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setActivityResultHandler(this);
        loadingDialog.show();
    }

    /**
     * Starts report naming with the current vehicle fields; onSelectReportFormatBack later reads
     * reportFileName and reportNamer to build the PDF.
     */
    public void requestReadinessData() {
        if (reportNamer == null) {
            reportNamer = new PdfFileNamer(getActivity(), this, 3);
        }
        reportFileName = DateFormatter.now(DateConstants.DATE_TIME_PATTERN);
        reportNamer.startReport(0, reportFileName, vinCode, carMake, carModel, carYear);
    }

    public final void reloadReadinessData() {
        requestReadinessData();
    }

    public final void sendRefreshBroadcast() {
        Intent intent = new Intent("");
        // Sent through Context.sendBroadcast rather than LocalBroadcastManager, so it never
        // reaches dialogDismissReceiver.
        mContext.sendBroadcast(intent);
    }

    /**
     * Propagates the current VIN, make, model and year to DiagnoseConstants, the ECU session and
     * DiagnoseInfo, and shows them in the header and the bottom-left text. When isSendDiag is
     * true, which only the successful plate search passes, it also uploads buildDataJson() with
     * the package id.
     */
    public final void updateInfoViews(boolean isSendDiag) {
        DiagnoseConstants.VIN_CODE = vinCode;
        DiagnoseController.getInstance().getOrCreateEcuSession().setVin(vinCode);
        DiagnoseController.getInstance().getOrCreateEcuSession().setCar_series(carMake);
        DiagnoseController.getInstance().getOrCreateEcuSession().setModel(carModel);
        DiagnoseController.getInstance().getOrCreateEcuSession().setYear(carYear);
        vinTextView.setText(vinCode);
        // The bottom-right launcher button, which onActivityCreated hides at first, becomes
        // visible only once a non-empty VIN exists and the launcher reports itself available.
        resetBottomRightVisibilityByText(getString(MaxFixLauncher.getMaxFixTitleRes()), !TextUtils.isEmpty(vinCode) && MaxFixLauncher.isMaxFixAvailable());
        brandTextView.setText(carMake);
        modeTextView.setText(carModel);
        yearTextView.setText(carYear);
        dateTextView.setText(reportNo);
        DiagnoseInfo.getInstance().setVin(vinCode);
        DiagnoseInfo.getInstance().setMake(carMake);
        DiagnoseInfo.getInstance().setModel(carModel);
        DiagnoseInfo.getInstance().setYear(carYear);

        if (isSendDiag) {
            DiagnoseController.getInstance().uploadDiagData(packageId, carMake, buildDataJson());
        }
        // Three bottom-left lines: the plate, then make, model and year joined by single spaces
        // (make "A", model "B", year "C" gives "A B C"), then the VIN label followed by the VIN,
        // or placeholder when the VIN is empty.
        updataBottomLeftText(new String[]{plateNumber, carMake + " " + carModel + " " + carYear,
                (TextUtils.isEmpty(vinCode) ? placeholder : mContext.getResources().getString(R.string.vin_code) + " " + vinCode)});
        reportFilePath = DateFormatter.reformat(DateFormatter.now(DateConstants.DATE_TIME_PATTERN), DateConstants.FILE_NAME_PATTERN);
    }

    /**
     * Copies only non-empty DiagnoseInfo values into the fields, so an empty year there keeps the
     * current carYear, and then writes all fields back through updateInfoViews.
     */
    public void updateFromDiagnoseInfo(Boolean isSendDiag) {
        if (!StringUtils.isEmpty(DiagnoseInfo.getInstance().getVin())) {
            vinCode = DiagnoseInfo.getInstance().getVin();
        }
        if (!StringUtils.isEmpty(DiagnoseInfo.getInstance().getMake())) {
            carMake = DiagnoseInfo.getInstance().getMake();
        }
        if (!StringUtils.isEmpty(DiagnoseInfo.getInstance().getModel())) {
            carModel = DiagnoseInfo.getInstance().getModel();
        }
        if (!StringUtils.isEmpty(DiagnoseInfo.getInstance().getYear())) {
            carYear = DiagnoseInfo.getInstance().getYear();
        }
        updateInfoViews(isSendDiag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Builds a new object per monitor item rather than editing extraData. currNo is kept, the raw
     * value moves to useValue and the raw title moves to value. The title is then set by
     * ImDataUtils.getMonitorName, which receives the new object, so it sees the moved fields. An
     * empty extraData gives an empty list.
     */
    public final ArrayList<BasicAITHDIMData> buildExtraDisplayData() {
        ArrayList<BasicAITHDIMData> displayList = new ArrayList<BasicAITHDIMData>();
        for (int i = 0; i < extraData.size(); i++) {
            BasicAITHDIMData data = extraData.get(i);
            BasicAITHDIMData dataModel = new BasicAITHDIMData();
            dataModel.setCurrNo(data.getCurrNo());
            dataModel.setUseValue(data.getValue());
            dataModel.setValue(data.getTitle());
            dataModel.setTitle(ImDataUtils.getMonitorName(mContext, dataModel));
            displayList.add(dataModel);
        }
        return displayList;
    }

    /**
     * Recomputes both halves from inputData through the ImDataUtils filters; the new ArrayList
     * wrappers keep later edits from touching the lists that the filters return.
     */
    public final void splitInputData() {
        mainData.clear();
        extraData.clear();
        mainData = new ArrayList<>(ImDataUtils.filterInfoItems(inputData));
        extraData = new ArrayList<>(ImDataUtils.filterMonitorItems(inputData));
    }

    /**
     * Uses the same field swap as buildExtraDisplayData, and also drives the header rows by
     * currNo: "1" shows the DTC row, "2" the MIL row, "18" the voltage row and "19" the agreement
     * row, each with the raw title as its text. Items with any other currNo are still added but
     * get no monitor-name title. Every main item needs a non-null currNo, because currNo.equals
     * would throw on null.
     */
    public final ArrayList<BasicAITHDIMData> buildMainDisplayData() {
        ArrayList<BasicAITHDIMData> displayList = new ArrayList<BasicAITHDIMData>();
        for (int i = 0; i < mainData.size(); i++) {
            BasicAITHDIMData data = mainData.get(i);
            BasicAITHDIMData dataModel = new BasicAITHDIMData();
            String currNo = data.getCurrNo();
            dataModel.setCurrNo(currNo);
            dataModel.setUseValue(data.getValue());
            String value = data.getTitle();
            dataModel.setValue(value);
            if (currNo.equals("1")) {
                dataModel.setTitle(ImDataUtils.getMonitorName(mContext, dataModel));
                // Rows are only ever made visible here, apart from the MIL row below, so a row
                // shown by an earlier update stays visible even if later data lacks its currNo.
                dtcLayout.setVisibility(View.VISIBLE);
                dtcValueView.setText(value);
            } else if (currNo.equals("2")) {
                milLayout.setVisibility(View.VISIBLE);
                dataModel.setTitle(ImDataUtils.getMonitorName(mContext, dataModel));
                if (value.equals("16")) {//on
                    if (!GDApplication.isNewReadinessStyle()) {
                        milImageView.setBackgroundResource(R.drawable.im_mil_on);
                    } else {
                        milValueView.setText(R.string.im_mil_value_on);
                    }
                } else if (value.equals("17")) {//off
                    if (!GDApplication.isNewReadinessStyle()) {
                        milImageView.setBackgroundResource(R.drawable.im_mil_off);
                    } else {
                        milValueView.setText(R.string.im_mil_value_off);
                    }
                } else {
                    milLayout.setVisibility(View.GONE);
                }
            } else if (currNo.equals("18")) {
                voltageLayout.setVisibility(View.VISIBLE);
                dataModel.setTitle(ImDataUtils.getMonitorName(mContext, dataModel));
                voltageValueView.setText(value);
            } else if (currNo.equals("19")) {
                agreementLayout.setVisibility(View.VISIBLE);
                dataModel.setTitle(ImDataUtils.getMonitorName(mContext, dataModel));
                agreementValueView.setText(value);
            }
            displayList.add(dataModel);
        }
        return displayList;
    }

    @Override
    public void onImReadinessData(String dataType, ArrayList<BasicAITHDIMData> activities) {
        if (dataRefreshEnabled) {
            this.dataType = dataType;
            this.inputData = activities;
            this.splitInputData();

            if (sendReadinessFlag) {
                byte[] hexStrings = new byte[]{};
                getDiagnoseSession().sendCommand("82", hexStrings);
            } else {
                byte[] hexStrings = new byte[]{};
                getDiagnoseSession().sendCommand("82", hexStrings);
            }

            mainDisplayData = buildMainDisplayData();
            extraDisplayData = buildExtraDisplayData();
            if (GDApplication.isNewReadinessStyle()) {
                // refresh receives the new list instance; the list given to the adapter's
                // constructor is no longer updated.
                gridAdapter.refresh(extraDisplayData);

            } else {
                listAdapter.refresh(extraDisplayData);
            }
        }
    }

    @Override
    public long getTimeout() {
        return 0;
    }

    @Override
    public boolean dispatchKey(KeyEvent event) {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Ensures a vehicle info object exists before getOrCreateEcuSession is used below and in
        // loadVehicleInfo.
        DiagnoseController.getInstance().setDiagInfoIfAbsent(new VehicleInfo2());
        DiagnoseController.getInstance().getOrCreateEcuSession().setVin(vinCode);
        mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (GDApplication.isNewReadinessStyle()) {
            // The bottom-right titles map to rightBottomClickEvent indexes: 0 is the launcher, 1
            // is the detail page (new style) or OBD (older style), and 2 is the report.
            initBottomView(new String[]{}, MaxFixLauncher.getMaxFixTitleRes(), R.string.im_bottom_button_detail, R.string.btn_report);
            showDrawerButton.setVisibility(View.VISIBLE);
            // The new style places a drawer fragment into the container found in
            // onCreateFragmentView; commitAllowingStateLoss lets the transaction run even after
            // the activity state is saved.
            IMReadinessDrawerFragment drawerFragment = new IMReadinessDrawerFragment();
            getActivity().getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.drawer_fragment_contanier_right,
                            drawerFragment, IMReadinessDrawerFragment.class.getName())
                    .commitAllowingStateLoss();
        } else {
            initBottomView(new String[]{}, MaxFixLauncher.getMaxFixTitleRes(), R.string.btn_obd, R.string.btn_report);
        }
        // Hidden until updateInfoViews finds a non-empty VIN.
        resetBottomRightVisibilityByText(getString(MaxFixLauncher.getMaxFixTitleRes()), false);
        reportNo = DateFormatter.now(DateConstants.DATE_TIME_PATTERN);
        sharedPrefs = PreferenceStore.getInstance(mContext);
        // A non-empty stored plate wins and is copied to DiagnoseConstants.LICENSEPLATE; otherwise
        // the existing constant is used unchanged.
        String PLATE = sharedPrefs.getString("licensePlateNumberDiagnew");
        String s = TextUtils.isEmpty(PLATE) ? DiagnoseConstants.LICENSEPLATE : PLATE;
        if (!TextUtils.isEmpty(PLATE)) {
            DiagnoseConstants.LICENSEPLATE = PLATE;
        }
        plateNumber = s;
        if (dataType.equals("134")) {
            getDiagnoseSession().setImDataListener(this);
        }
        // initInfoLayout runs loadVehicleInfo, which overwrites vinCode from the ECU session, so
        // the empty-VIN test below checks the session VIN, not the one set in onAttach.
        initInfoLayout();
        if (StringUtils.isEmpty(vinCode)) {
            showVehicleDialog(vinCode, carMake, carModel, carYear);
        } else {
            updateInfoViews(false);
            // Demo packages skip the plate search and ask for vehicle details only when one of the
            // four fields is empty.
            if (demoPackageId.equalsIgnoreCase(packageId)) {
                if (TextUtils.isEmpty(vinCode) || TextUtils.isEmpty(carMake) || TextUtils.isEmpty(carModel) || TextUtils.isEmpty(carYear)) {
                    showVehicleDialog(vinCode, carMake, carModel, carYear);
                }
            } else {
                // The search is asynchronous, so each callback first checks isAdded and does
                // nothing once the fragment is detached.
                DiagnoseController.getInstance().startLicensePlateSearch(getActivity(), vinCode, new SearchCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        if (!isAdded()) return;
                        // packageId is replaced even when "autoCode" is absent, while the other
                        // fields change only for non-empty bundle values.
                        packageId = bundle.getString("autoCode");
                        if (!StringUtils.isEmpty(bundle.getString("carBrand"))) {
                            carMake = bundle.getString("carBrand");
                        }
                        if (!StringUtils.isEmpty(bundle.getString("market_car_model"))) {
                            carModel = bundle.getString("market_car_model");
                        }
                        if (!StringUtils.isEmpty(bundle.getString("year"))) {
                            carYear = bundle.getString("year");
                        }
                        if (!StringUtils.isEmpty(bundle.getString("plate"))) {
                            plateNumber = bundle.getString("plate");
                        }
                        if (StringUtils.isEmpty(plateNumber)) {
                            DiagnoseConstants.LICENSEPLATE = plateNumber;
                        }
                        // With all four fields known, the header is updated and the data uploaded;
                        // otherwise the dialog asks the user for the rest.
                        if (!TextUtils.isEmpty(vinCode) && !TextUtils.isEmpty(carMake) && !TextUtils.isEmpty(carModel) && !TextUtils.isEmpty(carYear)) {
                            updateInfoViews(true);
                        } else {
                            showVehicleDialog(vinCode, carMake, carModel, carYear);
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (!isAdded()) return;
                        if (StringUtils.isEmpty(vinCode) || TextUtils.isEmpty(carMake) || TextUtils.isEmpty(carModel) || TextUtils.isEmpty(carYear)) {
                            showVehicleDialog(vinCode, carMake, carModel, carYear);
                        }
                    }
                });
            }
        }
        try {
            // The cast throws ClassCastException when the host does not implement
            // ActivityResultRegistrar; that is caught and logged, and no handler is registered.
            hostActivity = (ActivityResultRegistrar) getActivity();
            if (hostActivity != null) {
                hostActivity.setActivityResultHandler(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.DIALOG_DISMISS");
        // A DIALOG_DISMISS local broadcast closes the vehicle dialog and releases the report
        // namer. The receiver stays registered only until onDestroyView.
        localBroadcastManager.registerReceiver(dialogDismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (reportNamer != null) {
                    reportNamer.release();
                }
            }
        }, intentFilter);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The VIN is seeded before the arguments are read, so it is set even when both bundles are
        // null and the method returns early with no data and dataType "133".
        vinCode = DiagnoseConstants.VIN_CODE;
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = getBundle();
            if (arguments == null) {
                return;
            }
        }

        // Splitting here, before onActivityCreated, gives initInfoLayout mainData and extraData to
        // display.
        inputData = (ArrayList<BasicAITHDIMData>) arguments
                .getSerializable("InputData");
        dataType = arguments.getString("DataType");
        this.splitInputData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the page with freshly inflated views and new adapters, and reloads the vehicle
        // fields from the ECU session.
        initInfoLayout();
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_viewpager_with_table, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_Layout);
        drawerContainer = (FrameLayout) view.findViewById(R.id.drawer_fragment_contanier_right);
        // The width is set in pixels on the existing layout params, before DrawerBinder links the
        // show button to the drawer.
        drawerContainer.getLayoutParams().width = 460;
        showDrawerButton = (ImageView) view.findViewById(R.id.btn_show_drawer);
        DrawerBinder.bind(getActivity(), drawerLayout, showDrawerButton);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after release so a later requestReadinessData call creates a new namer.
        if (reportNamer != null) {
            reportNamer.release();
            reportNamer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Resets the shared session select state in the new style before the views go away.
        if (GDApplication.isNewReadinessStyle()) {
            DiagnoseSession.getInstance().setSelectState(1);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Unregisters before super.onDestroyView; without this, the receiver registered in
        // onActivityCreated would stay registered after the view is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dialogDismissReceiver);
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed (returns true). With exit confirmation enabled, an unconfirmed
        // state shows the confirm dialog instead of leaving; otherwise the page navigates back at
        // once. Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (GDApplication.isExitConfirmEnabled()) {
                if (!(AlertDialogManager.getInstance().isConfirmed(mContext, ""))) {
                    AlertDialogManager.getInstance().showConfirmDialog(getActivity());
                } else {
                    getDiagnoseSession().navigateBack(0);
                }
            } else {
                getDiagnoseSession().navigateBack(0);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only "134" re-enables live updates and requests data again on resume; for other types, a
        // report press keeps updates disabled.
        if (dataType.equals("134")) {
            dataRefreshEnabled = true;
            byte[] hexStrings = new byte[]{};
            getDiagnoseSession().sendCommand("82", hexStrings);
        }
    }

    @Override
    public void onSelectReportFormatBack() {
        // The report carries dataType and the raw inputData; the PDF is generated on an io thread
        // and delivered on the main thread.
        ReportData report = ReportApi.buildReportData(mContext, reportFileName, reportFilePath, 3, null, reportNamer);
        report.setImDataModel(new ImReadinessModel(dataType, inputData));
        ReportApi.generatePdf(mContext, report)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean value) {
                        // Skips the report viewer once the fragment is detached, since getActivity
                        // would then be unavailable.
                        if (!isAdded()) {
                            return;
                        }
                        ReportShowActivity.startReportShow(getActivity());
                        // Refreshes the vehicle fields from DiagnoseInfo without uploading.
                        updateFromDiagnoseInfo(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showToast(mContext, R.string.diagnose_report_create_pdf_file_err);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void rightBottomClickEvent(int titleNum, View view) {
        super.rightBottomClickEvent(titleNum, view);
        switch (titleNum) {
            case 0:
                // Reads the VIN from the header view rather than vinCode; both match after
                // updateInfoViews.
                MaxFixLauncher.enterDatabaseWithVin(mContext, MaxFixLauncher.getSavedSerialNo(mContext), vinTextView.getText().toString(), null);
                break;
            case 1:
                if (GDApplication.isNewReadinessStyle()) {
                    // The new style opens the detail page and passes the raw data and vehicle
                    // fields, under the same "InputData" and "DataType" keys that onAttach reads.
                    Bundle bundle = new Bundle();
                    bundle.putString("input_type", "7");
                    bundle.putString("DataType", dataType);
                    bundle.putSerializable("InputData", inputData);
                    bundle.putString("", vinCode);
                    bundle.putString("m_Brand", carMake);
                    bundle.putString("m_Model", carModel);
                    bundle.putString("m_Plate", plateNumber);
                    bundle.putString("m_Year", carYear);
                    replaceFragment(IMReadinessDetailFragment.class.getName(), bundle);
                } else {
                    handleObdAction();
                }
                break;
            case 2:
                // While false, onImReadinessData ignores updates, so the inputData used for the
                // report stays unchanged.
                dataRefreshEnabled = false;
                reloadReadinessData();
                break;
            default:
                break;
        }
    }

    public final void connectDiagnoseDevice() {
        // A non-empty report path only shows progress. Otherwise, when a permission check is
        // required and the login permission is missing, it returns without searching.
        if (!TextUtils.isEmpty(DiagnoseController.getInstance().getReportPath())) {
            DiagnoseController.getInstance().showProgress();
        } else {
            if (NetworkUtils.needPermissionCheck(mContext)) {
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
            }
            DiagnoseController.getInstance().startLicensePlateSearch(getActivity(), placeholder, readinessCallback);
        }
    }

    /**
     * Serializes the raw IM readiness items into a JSON object with a "data" array.
     */
    public final String buildDataJson() {
        // A null or empty inputData returns an empty string, as does a JSONException. Two items
        // give {"data":[{"title":…,"currNo":…,"value":…},{…}]}. Per org.json, a null field is
        // omitted from that item's object.
        if (inputData != null && inputData.size() > 0) {
            JSONArray dataArray = new JSONArray();
            JSONObject packageObject = new JSONObject();
            int i = 0;
            try {
                for (; i < inputData.size(); i = i + 1) {
                    BasicAITHDIMData data = inputData.get(i);
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("title", data.getTitle());
                    dataObj.put("currNo", data.getCurrNo());
                    dataObj.put("value", data.getValue());
                    dataArray.put(dataObj);
                }
                packageObject.put("data", dataArray);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
            String data = packageObject.toString();
            return data;
        }
        return "";
    }

    /**
     * A successful plate search triggers a refresh only while the fragment is attached; a failure
     * does nothing.
     */
    public SearchCallback readinessCallback = new SearchCallback() {
        @Override
        public void onSuccess(Bundle bundle) {
            if (isAdded())
                sendRefreshBroadcast();
        }

        @Override
        public void onFailed() {
        }
    };

    /**
     * Session values come first. For demo packages, the method returns before the VIN lookup.
     */
    public final void loadVehicleInfo() {
        VehicleInfo2 diagInfo = DiagnoseController.getInstance().getOrCreateEcuSession();
        carMake = diagInfo.getCar_series();
        vinCode = diagInfo.getVin();
        carModel = diagInfo.getModel();
        carYear = diagInfo.getYear();
        // "AUTOSEARCH" keeps the current package id instead of the session value.
        if (!"AUTOSEARCH".equalsIgnoreCase(packageId)) {
            packageId = diagInfo.getPackageId();
        }
        if (demoPackageId.equalsIgnoreCase(packageId)) {
            carMake = diagInfo.getCar_series();
            carModel = diagInfo.getModel();
            carYear = diagInfo.getYear();
            return;
        }
        if (!TextUtils.isEmpty(vinCode)) {
            // The VIN lookup can override model, year and make with non-empty values.
            // diagnose_model is used only when the model is still empty: session model "" with
            // bean model "" and diagnose_model "D" gives "D", but session model "M" stays "M".
            VehicleInfoBean bean = VinValidator.getInstance(mContext).queryByVin(vinCode);
            if (bean != null) {
                if (!StringUtils.isEmpty(bean.getModel())) {
                    carModel = bean.getModel();
                }
                if (!StringUtils.isEmpty(bean.getDiagnose_model()) && StringUtils.isEmpty(carModel)) {
                    carModel = bean.getDiagnose_model();
                }

                if (!StringUtils.isEmpty(bean.getYear())) {
                    carYear = bean.getYear();
                }
                StringUtils.isEmpty(bean.getVender());
                StringUtils.isEmpty(bean.getDisplacement());
                StringUtils.isEmpty(bean.getTrans());
                if (!StringUtils.isEmpty(bean.getCar_brand())) {
                    carMake = bean.getCar_brand();
                }
                StringUtils.isEmpty(bean.getEngine());
            }
        }
    }
}
