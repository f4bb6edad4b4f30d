/*
 * Shows an OBD emission inspection sheet built from the vehicle info and readiness data held by
 * the DiagnoseProcessInfoUtil singleton, and saves it as a PDF report. onActivityCreated creates a
 * ReportData with a PinCodeResponse (obdTestData) attached, registers the result receiver and
 * binds the views. onResume then fills the views, and each programmatic or user check change is
 * mirrored into obdTestData through the shared listeners. The save button rebuilds the ReportData
 * around the same obdTestData and starts ReportIntentService; resultReceiver hears the outcome and
 * shows a toast. The plate number comes from an input dialog or from a scanner result delivered to
 * onActivityResult.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.AbbreviationBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_ECUInfoBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_VehicleInfo;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;
import com.renvenix.newgolo.manager.GoloLightManager;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.pdf.ReportIntentService;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.base.util.LogRecorder;
import app.util.StringUtils;
import app.core.device.DeviceManager;
import app.listener.UserManager;
import app.report.pdf.ReportApi;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.flash.ecuupdate.ActivityResultHandler;
import app.vds.cdms.ReportData;
import app.core.pro.feature.model.bean.PinCodeResponse;
import app.core.main.module.plate.PlateManager;
import app.util.NetworkUtils;
import app.core.main.util.FileUtils;
import app.core.diag.util.DebugLog;
import app.core.pro.utils.report.DiagnoseSessionUtils;
import app.util.AppUtils;
import app.core.pro.utils.date.DateFormatter;
import app.core.pro.utils.file.FileHelper;
import app.ui.dialog.VinInputDialog;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ConfirmDialog3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ActivityResultHandler so that a host activity which is an ActivityResultRegistrar
 * forwards results here; the handler is registered in onActivityCreated.
 */
public class EmissionCheckResultFragment extends BaseDiagnoseFragment implements ActivityResultHandler {
    /**
     * Passed to the scanner launch in showUpdateRemindDialog and matched in onActivityResult, so
     * both places must use this same value.
     */
    public final int REQUEST_CODE = 12321;

    public TextView plateTextView;
    public TextView vinTextView;
    public TextView calIdTextView;
    public TextView cvnTextView;
    public RadioButton connRadio1;
    public RadioButton connRadio2;
    public CheckBox connCheckBox3;
    public CheckBox connCheckBox4;
    public CheckBox connCheckBox5;
    public RadioButton faultLampRadio1;
    public RadioButton faultLampRadio2;
    public RadioButton iuprRadio1;
    public RadioButton iuprRadio2;
    public CheckBox iuprCheckBox3;
    public CheckBox iuprCheckBox4;
    public CheckBox iuprCheckBox5;
    public CheckBox iuprCheckBox6;
    public CheckBox iuprCheckBox7;
    public CheckBox sparkIuprCheckBox3;
    public CheckBox sparkIuprCheckBox4;
    public CheckBox sparkIuprCheckBox5;
    public CheckBox sparkIuprCheckBox6;
    public RadioButton checkResultRadio1;
    public RadioButton checkResultRadio2;
    /**
     * Filled with the default report title in onAttach only while still null, so a title set
     * before attach is kept.
     */
    public String title = null;
    public TextView milValueTextView;

    public LinearLayout sparkUnreadyLayout;
    public LinearLayout compressionUnreadyLayout;
    /**
     * Replaced with a fresh ReportData on every save, but each new instance is given the same
     * obdTestData.
     */
    public ReportData reportInfo;
    public RadioGroup connRadioGroup;
    public String reportPath;
    /**
     * Holds every choice shown on the sheet; it must exist before initViews or onResume run,
     * because all three listeners write into it without a null check.
     */
    public PinCodeResponse obdTestData;
    public ActivityResultRegistrar activityCallback = null;
    /**
     * Kept so showPlateInputDialog can dismiss the previous dialog and only one is open at a time.
     */
    public VinInputDialog plateInputDialog;
    public RadioGroup lampRadioGroup;
    public RadioGroup readyRadioGroup;
    public RadioGroup resultRadioGroup;

    /**
     * OnCheckedChangeListener
     */
    public RadioGroup.OnCheckedChangeListener lampRadioListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.obd_communication_1:
                    connCheckBox3.setChecked(false);
                    connCheckBox4.setChecked(false);
                    connCheckBox5.setChecked(false);
                    obdTestData.setConnState(true);
                    break;
                case R.id.obd_communication_2:
                    obdTestData.setConnState(false);
                    break;
                case R.id.fault_lamp_light_1:
                    obdTestData.setFaultLightState(true);
                    break;
                case R.id.fault_lamp_light_2:
                    obdTestData.setFaultLightState(false);
                    break;
                // Choosing "all ready" first unchecks every not-ready box; each uncheck that
                // changes state fires readyCheckListener, which records that item as ready, before
                // the overall unready flag is cleared.
                case R.id.iupr_notfinish_1:
                    iuprCheckBox3.setChecked(false);
                    iuprCheckBox4.setChecked(false);
                    iuprCheckBox5.setChecked(false);
                    iuprCheckBox6.setChecked(false);
                    iuprCheckBox7.setChecked(false);
                    sparkIuprCheckBox3.setChecked(false);
                    sparkIuprCheckBox4.setChecked(false);
                    sparkIuprCheckBox5.setChecked(false);
                    sparkIuprCheckBox6.setChecked(false);
                    obdTestData.setHasUnReadyItem(false);
                    break;
                case R.id.iupr_notfinish_2:
                    obdTestData.setHasUnReadyItem(true);
                    break;
                case R.id.check_result_1:
                    obdTestData.setTestOk(true);
                    break;
                case R.id.check_result_2:
                    obdTestData.setTestOk(false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Attached to connRadio2 and the three communication error boxes. Checking any of them forces
     * connRadio2 on, and the change is recorded under the button's visible text, so the label acts
     * as the error key.
     */
    public CompoundButton.OnCheckedChangeListener connCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                connRadio2.setChecked(true);
            }
            obdTestData.setConnError(isChecked, buttonView.getText().toString());
        }
    };
    /**
     * Attached to iuprRadio2 and every not-ready box. A checked box means "not ready", hence the
     * inverted flag passed to setReady; the item is keyed by the button's visible text, and
     * checking any box forces iuprRadio2 on.
     */
    public CompoundButton.OnCheckedChangeListener readyCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                iuprRadio2.setChecked(true);
            }
            obdTestData.setReady(!isChecked, buttonView.getText().toString());
        }
    };

    /**
     * Receives the outcome of the PDF save started by savePdfReport. Broadcasts for other report
     * types are ignored before the progress dialog is touched, so they cannot close this
     * fragment's dialog.
     */
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equalsIgnoreCase("com.renvenix.report.action_result")) {
                if (!"obd_pdf".equals(intent.getStringExtra("reprot_type"))) {
                    return;
                }
                DialogUtils.dismissProgressDialog(mContext);
                // On success the bottom button at index 1 is re-enabled and the report is logged;
                // on failure only an error toast is shown.
                if (intent.getBooleanExtra("save_result", false)) {
                    resetBottomRightEnable(1, true);
                    ToastUtils.showToast(mContext, R.string.diagnose_report_saved_success);
                    Logger.info("dev_d", DiagnoseSessionUtils.describe(mContext, reportInfo) + "   CreateREport->reportInfo:" + reportInfo.toString());
                } else {
                    ToastUtils.showToast(mContext, R.string.diagnose_report_create_pdf_file_err);
                }
            }
        }
    };

    /**
     * Starts an asynchronous PDF save. If a file already exists at the path, the save is skipped
     * and the success toast shown at once, so no progress dialog is opened. Otherwise reportInfo
     * is sent to ReportIntentService and the dialog stays up until resultReceiver dismisses it.
     */
    public final void savePdfReport(String pdfReportFilePath) {
        if (new File(pdfReportFilePath).exists()) {
            ToastUtils.showToast(mContext, R.string.diagnose_report_saved_success);
            return;
        }
        reportInfo.setPdfFileName(pdfReportFilePath);
        DialogUtils.showProgressDialog(mContext,
                getString(R.string.save_pdf_report), true);
        Intent intent = new Intent(getActivity(), ReportIntentService.class);
        intent.setAction("com.renvenix.report.action_save");
        intent.putExtra("fault_code_report_content", reportInfo);
        // This extra key and its "obd_pdf" value are the same strings resultReceiver checks, so
        // they must change together.
        intent.putExtra("reprot_type", "obd_pdf");
        getActivity().startService(intent);
    }

    /**
     * A null or empty path is ignored; otherwise the file is deleted and the path logged.
     */
    public final void deleteReportFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            FileUtils.deleteFile(filePath);
            Logger.info("dev_b", "删除文件:" + filePath);
        }
    }

    /**
     * Turns the sheet read-only after it is filled. Only user taps are blocked; setChecked calls
     * still work and still fire the listeners.
     */
    public final void disableAllClickables() {
        connRadio1.setClickable(false);
        connRadio2.setClickable(false);

        connCheckBox3.setClickable(false);
        connCheckBox4.setClickable(false);
        connCheckBox5.setClickable(false);


        iuprRadio1.setClickable(false);
        iuprRadio2.setClickable(false);

        checkResultRadio1.setClickable(false);
        checkResultRadio2.setClickable(false);

        faultLampRadio1.setClickable(false);
        faultLampRadio2.setClickable(false);


        iuprCheckBox3.setClickable(false);
        iuprCheckBox4.setClickable(false);
        iuprCheckBox5.setClickable(false);
        iuprCheckBox6.setClickable(false);
        iuprCheckBox7.setClickable(false);

        sparkIuprCheckBox3.setClickable(false);
        sparkIuprCheckBox4.setClickable(false);
        sparkIuprCheckBox5.setClickable(false);
        sparkIuprCheckBox6.setClickable(false);
    }

    /**
     * Keeps only entries whose abbreviation is in the supported set, then reports whether any of
     * those has value "2". Example: if Cata and O2s are supported and Foo is not, the list
     * Cata="2", Foo="2", O2s="1" becomes Cata, O2s; the filter leaves Cata, so the result is true.
     * A null or empty list gives false.
     */
    public final boolean hasUnreadyAbbreviations(List<AbbreviationBean> abbrList) {
        if (abbrList == null || abbrList.isEmpty()) {
            return false;
        }
        List<AbbreviationBean> abbreviationList = new ArrayList<AbbreviationBean>();
        for (AbbreviationBean bean : abbrList) {
            if (bean == null) {
                continue;
            }
            if (isKnownAbbreviation(bean.getAbbreviation())) {
                abbreviationList.add(bean);
            }
        }
        List<AbbreviationBean> unAbbreviationList = filterValueTwoAbbreviations(abbreviationList);
        return (unAbbreviationList != null && !unAbbreviationList.isEmpty());
    }

    /**
     * Runs on every onResume, so the sheet is rebuilt from the singleton's current data each time.
     * With no vehicle info, the views keep their layout defaults and are only locked.
     */
    public final void refreshViewsFromVehicleInfo() {
        EP_VehicleInfo ep_VehicleInfo = DiagnoseProcessInfoUtil.getInstance().getEp_VehicleInfo();
        if (ep_VehicleInfo == null) {
            disableAllClickables();
            return;
        }
        // Ignition type 0 shows the spark-ignition not-ready boxes and starts the spark readiness
        // list; any other value shows the compression-ignition set.
        if (ep_VehicleInfo.getIgnition_Type() == 0) {
            sparkUnreadyLayout.setVisibility(View.VISIBLE);
            compressionUnreadyLayout.setVisibility(View.GONE);
            obdTestData.initReadList(0);
        } else {
            sparkUnreadyLayout.setVisibility(View.GONE);
            compressionUnreadyLayout.setVisibility(View.VISIBLE);
            obdTestData.initReadList(1);
        }
        vinTextView.setText(DiagnoseConstants.VIN_CODE);
        obdTestData.setVinCode(DiagnoseConstants.VIN_CODE);

        // Only ECUs whose upper-cased name starts with "ECM" are used, and only the first Cal ID
        // and first CVN of each; if several ECUs match, the last one processed wins.
        if (ep_VehicleInfo.getArrECU() != null && !ep_VehicleInfo.getArrECU().isEmpty()) {
            for (EP_ECUInfoBean ecuInfoBean : ep_VehicleInfo.getArrECU()) {
                if (ecuInfoBean == null) {
                    continue;
                }
                String name = ecuInfoBean.getName().toUpperCase();
                Logger.debug("dev_a", "ecuName=" + name);
                if (name.startsWith("ECM")) {
                    List<String> calIds = ecuInfoBean.getArrCalID();

                    List<String> cvns = ecuInfoBean.getArrCVN();

                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    if (calIds != null && !calIds.isEmpty()) {
                        calIdTextView.setText(calIds.get(0));
                        obdTestData.setCalId(calIds.get(0));
                    }

                    if (cvns != null && !cvns.isEmpty()) {
                        cvnTextView.setText(cvns.get(0));
                        obdTestData.setCvn(cvns.get(0));
                    }
                }
            }

        }
        // The connection is marked OK only when obd_req is non-empty; otherwise the current
        // selection is left as it is.
        if (!TextUtils.isEmpty(ep_VehicleInfo.getObd_req())) {
            connRadio1.setChecked(true);
            obdTestData.setConnState(true);
        }

        //故障灯状态
        if (ep_VehicleInfo.getFaultCodeLampStatus() == 0) {
            faultLampRadio1.setChecked(false);
            faultLampRadio2.setChecked(true);
            obdTestData.setFaultLightState(false);
        } else {
            faultLampRadio1.setChecked(true);
            faultLampRadio2.setChecked(false);
            obdTestData.setFaultLightState(true);
        }

        // 行驶里程
        milValueTextView.setText(ep_VehicleInfo.getClearDTCODO().equals("-1") ? getString(R.string.ep_unknow) : ep_VehicleInfo.getClearDTCODO());
        obdTestData.setMileage(ep_VehicleInfo.getClearDTCODO());

        // Uses the unfiltered ready data. Checking iuprRadio2 below also fires readyCheckListener,
        // and every box checked here fires it again, so obdTestData receives both the label-keyed
        // update and the explicit literal-keyed setReady call.
        ArrayList<AbbreviationBean> readData = DiagnoseProcessInfoUtil.getInstance().getArEP_ReadyData();
        if (!hasUnreadyAbbreviations(readData)) {
            //准备项完成
            iuprRadio1.setChecked(true);
            iuprRadio2.setChecked(false);
        } else {
            iuprRadio1.setChecked(false);
            iuprRadio2.setChecked(true);
            List<AbbreviationBean> unAbbreviationList = filterValueTwoAbbreviations(readData);
            int ignition_Type = ep_VehicleInfo.getIgnition_Type();
            // Cata/O2S/HO2S/EGR_VVT
            if (ignition_Type == 0) {
                // Only the four spark items are matched, case-insensitively; any other
                // abbreviation with value "2" checks no box.
                for (AbbreviationBean bean : unAbbreviationList) {
                    if (bean == null) {
                        continue;
                    }

                    if (bean.getAbbreviation().equalsIgnoreCase("Cata")) {
                        sparkIuprCheckBox3.setChecked(true);
                        obdTestData.setReady(false, "Cata");
                    } else if (bean.getAbbreviation().equalsIgnoreCase("O2s")) {
                        sparkIuprCheckBox4.setChecked(true);
                        obdTestData.setReady(false, "O2s");
                    } else if (bean.getAbbreviation().equalsIgnoreCase("Ho2s")) {
                        sparkIuprCheckBox5.setChecked(true);
                        obdTestData.setReady(false, "Ho2s");
                    } else if (bean.getAbbreviation().equalsIgnoreCase("Egr_vvt")) {
                        sparkIuprCheckBox6.setChecked(true);
                        obdTestData.setReady(false, "Egr_vvt");
                    }
                }
            } else {
                // NOx/PM/NMHC/EGR_VVT
                for (AbbreviationBean bean : unAbbreviationList) {
                    if (bean == null) {
                        continue;
                    }

                    if (bean.getAbbreviation().equalsIgnoreCase("Nox")) {
                        iuprCheckBox3.setChecked(true);
                        obdTestData.setReady(false, "Nox");
                    } else if (bean.getAbbreviation().equalsIgnoreCase("Pm")) {
                        iuprCheckBox4.setChecked(true);
                        iuprCheckBox6.setChecked(true);
                        obdTestData.setReady(false, "Pm");

                    } else if (bean.getAbbreviation().equalsIgnoreCase("Nmhc")) {
                        iuprCheckBox5.setChecked(true);
                        obdTestData.setReady(false, "Nmhc");
                    } else if (bean.getAbbreviation().equalsIgnoreCase("Egr_vvt")) {
                        iuprCheckBox7.setChecked(true);
                        obdTestData.setReady(false, "Egr_vvt");
                    }
                }
            }
        }

        // 验车结果
        if (isCheckQualified(ep_VehicleInfo.getFaultCodeLampStatus())) {
            checkResultRadio1.setChecked(true);
            checkResultRadio2.setChecked(false);
            obdTestData.setTestOk(true);
        } else {
            checkResultRadio2.setChecked(true);
            checkResultRadio1.setChecked(false);
            obdTestData.setTestOk(false);
        }
        // Locking comes last so that all the programmatic checks above have already gone through.
        disableAllClickables();
    }

    /**
     * Binds every view and attaches the listeners. This must run before
     * refreshViewsFromVehicleInfo, or the programmatic checks made there would not reach
     * obdTestData. connRadio1 gets no check listener; its selection is handled by the
     * connRadioGroup listener.
     */
    public final void initViews() {
        vinTextView = (TextView) mContentView.findViewById(R.id.text_vin);
        plateTextView = (TextView) mContentView.findViewById(R.id.license_plateno);
        // Tapping the plate text opens the input dialog; the text view is also where the save step
        // reads the plate from.
        plateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                showPlateInputDialog();
            }
        });
        calIdTextView = (TextView) mContentView.findViewById(R.id.power_calidlist);
        cvnTextView = (TextView) mContentView.findViewById(R.id.power_cvnlist);

        sparkUnreadyLayout = (LinearLayout) mContentView.findViewById(R.id.spark_unreadyitem);
        compressionUnreadyLayout = (LinearLayout) mContentView.findViewById(R.id.compression_unreadyitem);

        connRadio1 = (RadioButton) mContentView.findViewById(R.id.obd_communication_1);
        connRadio2 = (RadioButton) mContentView.findViewById(R.id.obd_communication_2);
        connRadio2.setOnCheckedChangeListener(connCheckListener);
        connCheckBox3 = (CheckBox) mContentView.findViewById(R.id.obd_communication_3);
        connCheckBox3.setOnCheckedChangeListener(connCheckListener);
        connCheckBox4 = (CheckBox) mContentView.findViewById(R.id.obd_communication_4);
        connCheckBox4.setOnCheckedChangeListener(connCheckListener);
        connCheckBox5 = (CheckBox) mContentView.findViewById(R.id.obd_communication_5);
        connCheckBox5.setOnCheckedChangeListener(connCheckListener);

        faultLampRadio1 = (RadioButton) mContentView.findViewById(R.id.fault_lamp_light_1);
        faultLampRadio2 = (RadioButton) mContentView.findViewById(R.id.fault_lamp_light_2);

        iuprRadio1 = (RadioButton) mContentView.findViewById(R.id.iupr_notfinish_1);
        iuprRadio2 = (RadioButton) mContentView.findViewById(R.id.iupr_notfinish_2);
        iuprRadio2.setOnCheckedChangeListener(readyCheckListener);

        iuprCheckBox3 = (CheckBox) mContentView.findViewById(R.id.iupr_notfinish_3);
        iuprCheckBox3.setOnCheckedChangeListener(readyCheckListener);
        iuprCheckBox4 = (CheckBox) mContentView.findViewById(R.id.iupr_notfinish_4);
        iuprCheckBox4.setOnCheckedChangeListener(readyCheckListener);
        iuprCheckBox5 = (CheckBox) mContentView.findViewById(R.id.iupr_notfinish_5);
        iuprCheckBox5.setOnCheckedChangeListener(readyCheckListener);
        iuprCheckBox6 = (CheckBox) mContentView.findViewById(R.id.iupr_notfinish_6);
        iuprCheckBox6.setOnCheckedChangeListener(readyCheckListener);
        iuprCheckBox7 = (CheckBox) mContentView.findViewById(R.id.iupr_notfinish_7);
        iuprCheckBox7.setOnCheckedChangeListener(readyCheckListener);

        sparkIuprCheckBox3 = (CheckBox) mContentView.findViewById(R.id.spark_iupr_notfinish_3);
        sparkIuprCheckBox3.setOnCheckedChangeListener(readyCheckListener);
        sparkIuprCheckBox4 = (CheckBox) mContentView.findViewById(R.id.spark_iupr_notfinish_4);
        sparkIuprCheckBox4.setOnCheckedChangeListener(readyCheckListener);
        sparkIuprCheckBox5 = (CheckBox) mContentView.findViewById(R.id.spark_iupr_notfinish_5);
        sparkIuprCheckBox5.setOnCheckedChangeListener(readyCheckListener);
        sparkIuprCheckBox6 = (CheckBox) mContentView.findViewById(R.id.spark_iupr_notfinish_6);
        sparkIuprCheckBox6.setOnCheckedChangeListener(readyCheckListener);

        checkResultRadio1 = (RadioButton) mContentView.findViewById(R.id.check_result_1);
        checkResultRadio2 = (RadioButton) mContentView.findViewById(R.id.check_result_2);

        connRadioGroup = (RadioGroup) mContentView.findViewById(R.id.radio_group_conn);
        // Handles only the two connection ids. Choosing "communication OK" unchecks the three
        // error boxes, and through connCheckListener each one is recorded as cleared.
        connRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.obd_communication_1:
                        connCheckBox3.setChecked(false);
                        connCheckBox4.setChecked(false);
                        connCheckBox5.setChecked(false);
                        obdTestData.setConnState(true);
                        break;
                    case R.id.obd_communication_2:
                        obdTestData.setConnState(false);
                        break;

                    default:
                        break;
                }
            }
        });

        lampRadioGroup = (RadioGroup) mContentView.findViewById(R.id.radio_group_lamp);
        lampRadioGroup.setOnCheckedChangeListener(lampRadioListener);
        readyRadioGroup = (RadioGroup) mContentView.findViewById(R.id.radio_group_ready);
        readyRadioGroup.setOnCheckedChangeListener(lampRadioListener);
        resultRadioGroup = (RadioGroup) mContentView.findViewById(R.id.radio_group_result);
        resultRadioGroup.setOnCheckedChangeListener(lampRadioListener);

        milValueTextView = (TextView) mContentView.findViewById(R.id.mil_value);
    }

    /**
     * Listens only for the report result action; it is unregistered in onDestroy.
     */
    public final void registerResultReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renvenix.report.action_result");
        mContext.registerReceiver(resultReceiver, intentFilter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (title == null) {
            title = getString(R.string.obd_check_report);
        }
    }

    /**
     * The registrar cast is inside a try block, so a host activity that does not implement it only
     * logs the ClassCastException and no results are forwarded. After that, the report data
     * (report type 8) and obdTestData are created and linked before initViews, because the
     * listeners bound there dereference obdTestData.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            activityCallback = (ActivityResultRegistrar) getActivity();
            if (null != activityCallback) {
                activityCallback.setActivityResultHandler(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitle(title);
        initBottomView(new String[]{}, R.string.obd_save_report);
        registerResultReceiver();
        reportInfo = ReportApi.createReportData(mContext, null, null, 8, null);
        obdTestData = new PinCodeResponse();
        reportInfo.setObdTestInfo(obdTestData);
        reportPath = getReportFilePath(null, 1, 8);
        initViews();
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // The HTTM build gets its own layout; both layouts must contain every id looked up in
        // initViews.
        return inflater.inflate(GDApplication.isHttm() ? R.layout.emission_check_result_httm :
                R.layout.emission_check_result, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Errors are swallowed, for example the IllegalArgumentException Android throws when the
        // receiver is not registered.
        try {
            getActivity().unregisterReceiver(resultReceiver);
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onDestroyView() {
        Logger.debug("dev_a", "onDestroyView enter.");
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed on key down; the fragment pops the back stack itself
        // when there is an entry.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
            return true;

        }
        return false;
    }

    /**
     * Only button 0 saves. The plate text equal to the input prompt is treated as empty, so the
     * prompt is never stored as a plate. The plate is saved to preferences, and a new ReportData
     * (repair type 2) with a fresh file path is built around the existing obdTestData before
     * savePdfReport runs.
     */
    @Override
    public void rightBottomClickEvent(int btnId, View v) {
        super.rightBottomClickEvent(btnId, v);
        if (btnId == 0) {
            if (plateTextView.getText() == null) {
                return;
            }
            String licenseNo = plateTextView.getText().toString();
            Logger.debug("dev_a", "licenseNo=" + licenseNo);
            if (mContext.getString(R.string.input_license_plate).equals(licenseNo))
                licenseNo = "";

            PreferenceStore.getInstance(mContext).putString("license_plate_no", licenseNo);
            reportInfo = ReportApi.createReportData(mContext, null, null, 8, null);
            reportInfo.setObdTestInfo(obdTestData);
            obdTestData.setPlate(licenseNo);
            obdTestData.setMileage(milValueTextView.getText().toString());
            reportInfo.setRepairType(2);
            reportPath = getReportFilePath(null, 1, 8);

            Logger.error("dev_d", "obdTestInfo:" + obdTestData.toString());
            savePdfReport(reportPath);
            // For Lianchi HTTM builds the upload dialog is shown right away, without waiting for
            // the PDF result broadcast.
            if (GDApplication.isLianchiHttm()) {
                showUploadResultDialog();
            }
        }
    }

    /**
     * When startScanner returns false, a dialog asks the user to install or update the plate
     * scanner app. When it returns true, the plate later arrives through onActivityResult with
     * REQUEST_CODE.
     */
    public final void showUpdateRemindDialog() {
        if (!StringUtils.startScanner(getActivity(), REQUEST_CODE, 1)) {
            // 提示升级扫码车牌APK
            BaseDialog baseDialog = new ConfirmDialog3(mContext) {

                @Override
                public void onPositiveClicked(View v, int id) {
                    super.onPositiveClicked(v, id);
                }
            };
            baseDialog.setTitle(R.string.remind_update_title);
            baseDialog.setMessage(mContext.getString(R.string.not_download_or_low_version_tip, mContext.getString(R.string.license_plate_scanapk)));
            baseDialog.setPositiveButton(com.renvenix.location.R.string.confirm, true, null);
            baseDialog.applyButtonTheme(2);
            baseDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshViewsFromVehicleInfo();
    }

    /**
     * The message reflects the upload state at the moment the dialog opens. Confirming after a
     * successful upload opens the launching activity (only if both its package and class are
     * known), logs out, writes the app log to a file stamped with the hour, resets the device
     * connection and ends the process. Confirming after a failed upload only retries the upload.
     */
    public final void showUploadResultDialog() {
        ConfirmDialog resultDialog = new ConfirmDialog() {
            @Override
            public void onConfirm() {
                DebugLog.log("DEV_C", "package=" + MainActivity.getLaunchPackage() + "--activit=" + MainActivity.getLaunchActivity() + "---sendresult=" + PlateManager.getInstance(mContext).isUploadSuccess());
                if (PlateManager.getInstance(mContext).isUploadSuccess()) {
                    Intent intent = null;
                    if (!TextUtils.isEmpty(MainActivity.getLaunchActivity()) && !TextUtils.isEmpty(MainActivity.getLaunchPackage())) {
                        intent = new Intent();
                        ComponentName cn = new ComponentName(MainActivity.getLaunchPackage(),
                                MainActivity.getLaunchActivity());
                        intent.setComponent(cn);
                        startActivity(intent);
                    }
                    // Failures during logout, release or log writing are caught, so the connection
                    // reset and process exit still happen.
                    try {
                        UserManager.getInstance().logout(mContext, "");
                        GoloLightManager.release();
                        // 退出程序
                        LogRecorder.getInstance().record("-------Exit App-------");
                        String content = "" + LogRecorder.getInstance().getLog();
                        FileUtils.writeFile(content, FileUtils.getLogDir() + "Golo_" + DateFormatter.now("yyyyMMdd_HH") + ".txt");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DeviceManager.getInstance().resetConnection();
                    System.exit(0);
                } else {
                    PlateManager.getInstance(mContext).retryUpload();
                }

            }


            @Override
            public void onCancel() {
            }
        };
        resultDialog.show(mContext, R.string.common_title_tips, PlateManager.getInstance(mContext).isUploadSuccess() ? R.string.lianchi_httm_upload_data_successfully : R.string.lianchi_httm_upload_data_failed, true);

    }


    /**
     * Replaces any open plate dialog with a new one. A confirmed plate goes straight into
     * plateTextView without validation, unlike scanner results. The scan button routes to
     * showUpdateRemindDialog.
     */
    public final void showPlateInputDialog() {
        if (plateInputDialog != null) {
            plateInputDialog.dismiss();
            plateInputDialog = null;
        }
        plateInputDialog = new VinInputDialog(mContext, mContext.getString(R.string.input_license_plate)) {
            @Override
            public void onPlateConfirmed(String result) {
                plateTextView.setText(result);
            }

            @Override
            public void onScanClicked() {
                showUpdateRemindDialog();
            }

            @Override
            public void onCancelClicked() {
            }
        };
        plateInputDialog.applyButtonTheme(2);
        plateInputDialog.showButtons(false, R.string.cancel);
    }

    /**
     * The do-while(false) acts as a breakable block. Example: a lamp status of 1 returns false
     * without reading the ready data; a status of 0 defers to isAbbreviationQualified.
     */
    public static boolean isCheckQualified(int milLampState) {
        Logger.debug("dev_a", "isCheckQualified,milLampState=" + milLampState);
        boolean result = false;
        do {
            if (milLampState != 0) {
                result = false;
                break;
            }
            ArrayList<AbbreviationBean> arEP_ReadyData = DiagnoseProcessInfoUtil.getInstance().getArEP_ReadyData();
            result = isAbbreviationQualified(arEP_ReadyData);
        } while (false);
        Logger.debug("dev_a", "isCheckQualified,result=" + result);
        return result;
    }

    /**
     * Qualified only when exactly four supported abbreviations are present and at most two of them
     * have value "2". Example: four known entries with values 2, 2, 1, 0 give two unready items,
     * so true; values 2, 2, 2, 1 give false; five known entries give false whatever their values.
     */
    public static boolean isAbbreviationQualified(List<AbbreviationBean> arEP_ReadyData) {
        boolean result = false;
        do {
            if (arEP_ReadyData == null || arEP_ReadyData.isEmpty()) {
                result = false;
                break;
            }
            List<AbbreviationBean> abbreviationList = new ArrayList<AbbreviationBean>();
            for (AbbreviationBean bean : arEP_ReadyData) {
                if (bean == null) {
                    continue;
                }

                if (isKnownAbbreviation(bean.getAbbreviation())) {
                    abbreviationList.add(bean);
                }
            }
            if (abbreviationList.size() == 4) {
                List<AbbreviationBean> unAbbreviationList = filterValueTwoAbbreviations(abbreviationList);
                Logger.debug("dev_a", "unAbbreviationList=" + unAbbreviationList);

                result = (unAbbreviationList == null || unAbbreviationList.size() <= 2);
            } else {
                result = false;
            }

        } while (false);
        Logger.debug("dev_a", "isAbbreviationQulified exit.result=" + result);
        return result;
    }

    /**
     * get the Abbreviations whose value is "2"
     *
     * @param m the abbreviations to filter
     * @return the matching abbreviations, never null
     */
    public static List<AbbreviationBean> filterValueTwoAbbreviations(
            List<AbbreviationBean> m) {
        // A new list is always returned, even for null or empty input. Values are compared as the
        // exact string "2", so a value with spaces or another form does not match.
        List<AbbreviationBean> abbrList = new ArrayList<>();
        if (m == null || m.isEmpty()) {
            return abbrList;
        }

        for (AbbreviationBean readyData : m) {
            if (readyData == null) {
                continue;
            }

            if ("2".equals(readyData.getValue())) {
                abbrList.add(readyData);
            }
        }
        return abbrList;
    }


    /**
     * Matching ignores case, because the input is lower-cased before lookup in the supported set.
     */
    public static boolean isKnownAbbreviation(String abbr) {
        return (!TextUtils.isEmpty(abbr) && AppUtils.getSupportedAbbreviations().contains(abbr.toLowerCase()));
    }

    public boolean interceptBackPressed() {
        return false;
    }

    public long getDelayTime() {
        return 0;
    }

    @Override
    public boolean interceptKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Acts only on this fragment's scanner request with RESULT_OK. The file named by the
     * resultPath extra is deleted first, then the result is shown as the plate only if
     * StringUtils.isValidPlate accepts it; otherwise a hint toast appears and the current plate
     * text stays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                deleteReportFile(bundle.getString("resultPath"));
                if (!StringUtils.isEmpty(bundle.getString("result"))) {
                    Logger.debug("dev_a", "result=" + bundle.getString("result"));
                    if (StringUtils.isValidPlate(bundle.getString("result"))) {
                        plateTextView.setText(bundle.getString("result"));
                    } else {
                        ToastUtils.showToast(mContext, mContext.getString(R.string.input_plate_number_tip));
                    }


                }
            }
        }
    }

}
