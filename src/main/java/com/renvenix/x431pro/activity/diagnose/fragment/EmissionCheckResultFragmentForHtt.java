/*
 * Builds an on-screen OBD emission check report from the vehicle data gathered during diagnosis,
 * lets the operator adjust its groups of choice checkboxes, and then uploads, prints or saves the
 * report. On each resume, refreshViewsFromVehicleInfo reads the shared EP_VehicleInfo, DTC list
 * and readiness data from DiagnoseProcessInfoUtil and from preferences, fills the text fields and
 * presets the checkboxes. The listeners wired in onCreateFragmentView keep each checkbox group
 * mutually exclusive. The bottom-right buttons go through rightBottomClickEvent: case 0 turns the
 * checkbox state into an UploadRequest JSON and sends it, case 1 renders linData to a bitmap and
 * prints it, and case 2 renders it to an image file; the background work reports back through
 * messageHandler.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicButtonBean;
import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSpeciaFunctionBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.AbbreviationBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_ECUInfoBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_VehicleInfo;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.google.gson.Gson;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import core.app.base.util.PrintUtils;
import app.core.location.model.LocationInfo;
import app.base.remote.client.FcaTokenResult;
import app.base.pro.module.emission.model.IuprInfo;
import app.base.pro.module.emission.model.ObdCheckInfo;
import app.base.pro.module.emission.model.UploadRequest;
import app.base.pro.module.emission.model.MileInfo;
import app.base.pro.module.emission.model.ObdStatusInfo;
import app.base.pro.module.emission.model.ReCheckInfo;
import app.base.pro.utils.printer.PrinterHelper;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.config.AppConfig;
import app.ui.dialog.PrintFailureDialog;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ConfirmDialog3;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.main.util.thread.ThreadPoolManager;

public class EmissionCheckResultFragmentForHtt extends BaseDiagnoseFragment {
    /**
     * Both the print path and the save path render this view; its current width and height size
     * the bitmap, so it must already be laid out with a nonzero size, or Bitmap.createBitmap
     * throws.
     */
    public View linData;                //pdf整个内容 的空间
    public TextView vinTextView;       //车架号
    public TextView powerCalIdList;         //动力系统
    public TextView powerCvnList;           //动力系统
    public TextView postprocCalIdList;      //后处理系统
    public TextView postprocCvnList;        //后处理系统
    public TextView otherCalIdList;         //其他系统
    public TextView otherCvnList;           //其他系统
    /**
     * Gets one "title context" line per current DTC, but only when the fault lamp status is
     * nonzero. Its text is sent as the fault info on upload.
     */
    public TextView faultInfoList;
    /**
     * Exclusive pair: in the upload, box 1 is encoded as MIL status "0" and box 2 as "1". If
     * neither is checked, the field stays unset.
     */
    public CheckBox rbObdLamp1;
    public CheckBox rbObdLamp2;
    /**
     * Box 1 clears boxes 2 to 5, and any of boxes 2 to 5 clears box 1. The upload sends "0" for
     * box 1, or "1" for box 2 plus a reason string built from boxes 3 to 5.
     */
    public CheckBox obdCommunication1;
    public CheckBox obdCommunication2;
    public CheckBox obdCommunication3;
    public CheckBox obdCommunication4;
    public CheckBox obdCommunication5;

    /**
     * Exclusive pair: box 1 is encoded as fault lamp status "0" and box 2 as "1". On refresh, a
     * vehicle lamp status of 0 selects box 2.
     */
    public CheckBox faultLampLight1;

    public CheckBox faultLampLight2;
    /**
     * Box 1 clears boxes 2 to 7, and each of boxes 2 to 7 clears box 1 and forces box 2 on. The
     * upload maps boxes 3 to 7 to the item digits 1 to 5.
     */
    public CheckBox iuprNotFinish1;
    public CheckBox iuprNotFinish2;
    public CheckBox iuprNotFinish3;
    public CheckBox iuprNotFinish4;
    public CheckBox iuprNotFinish5;
    public CheckBox iuprNotFinish6;
    public CheckBox iuprNotFinish7;

    /**
     * Three-way exclusive group, encoded as check result "0", "1" or "2" in the order of the
     * boxes.
     */
    public CheckBox checkResult1;
    public CheckBox checkResult2;
    public CheckBox checkResult3;
    /**
     * Exclusive pair. Box 2 also shows recheckContent, and its text is uploaded only while box 2
     * is checked.
     */
    public CheckBox isNeedRecheck1;
    public CheckBox isNeedRecheck2;
    /**
     * Exclusive pair, encoded as recheck result "0" or "1".
     */
    public CheckBox recheckResult1;
    public CheckBox recheckResult2;

    public EditText recheckContent;
    public TextView milInfo;

    /**
     * Assigned in onActivityCreated. The upload and the refresh both read it, so they depend on
     * that callback having run first.
     */
    public PreferenceStore preferenceStore;

    public boolean reportFlag = false;
    public String title = null;
    public boolean titleEnabled = true;
    public ConfirmDialog3 alertDialog = null;
    public long timeDiff;

    public LocationInfo locationInfo = null;
    public boolean refreshPending = false;
    public String serialNo;
    public String vin;

    /**
     * Receives results from the background print and save work. Every case first dismisses the
     * progress dialog that the starting action opened. A Handler built with no Looper binds to the
     * thread that creates this fragment.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 2: // 报告图片已保存
                    DialogUtils.dismissProgressDialog(mContext);
                    ToastUtils.showToast(mContext, R.string.diagnose_report_saved_success);
                    break;
                case 3: // 报告图片保存失败
                    DialogUtils.dismissProgressDialog(mContext);
                    ToastUtils.showToast(mContext, R.string.diagnose_report_create_pdf_file_err);
                    break;
                case 1: // 打印完成, arg1 为打印结果
                    int result = (Integer) (msg.arg1);
                    DialogUtils.dismissProgressDialog(mContext);
                    PrintUtils.showPrintResult(mContext, result);
                    // Only a print result equal to 4095 gets the extra follow-up. The
                    // PRINTER_CONNECTED_KEY preference, false by default, decides between the
                    // failure dialog and the connect-printer toast.
                    if (result == 4095) {
                        boolean isPrintReminder = PreferenceStore.getInstance(mContext).getBoolean(AppConfig.PRINTER_CONNECTED_KEY, false);
                        if (isPrintReminder) {
                            new PrintFailureDialog(mContext).show();
                        } else {
                            ToastUtils.showToast(mContext, com.launch.core.R.string.print_connect_printer);
                        }
                    }
                    break;
            }
        }
    };

    // OBD通信异常
    public CompoundButton.OnCheckedChangeListener commListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Shared by boxes 2 to 5. Checking any of them clears box 1; unchecking does nothing.
            // Clearing box 1 fires its own listener with false, which does nothing, so the chain
            // stops here.
            if (isChecked) {
                obdCommunication1.setChecked(false);
            }
        }
    };

    // 预检未完成项目
    public CompoundButton.OnCheckedChangeListener iuprListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Shared by boxes 2 to 7. Checking box 4, for example, clears box 1 and turns box 2
            // on. Turning box 2 on fires this same listener again; that call changes nothing
            // further, because setChecked only notifies listeners on a real state change.
            if (isChecked) {
                iuprNotFinish1.setChecked(false);
                iuprNotFinish2.setChecked(true);
            }
        }
    };

    // 接受pdf文件生成完成广播
    public final BroadcastReceiver reportReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the report result action whose extra "reprot_type", spelled as the
            // sender uses it, equals "htt_obd_pdf". Any other report type is ignored without
            // touching the progress dialog.
            if (intent == null)
                return;

            if (intent.getAction().equalsIgnoreCase("com.renvenix.report.action_result")) {
                String reportType = intent.getStringExtra("reprot_type");
                if (!"htt_obd_pdf".equals(reportType))
                    return;
                DialogUtils.dismissProgressDialog(mContext);
                if (intent.getBooleanExtra("save_result", false)) {
                    // A successful save re-enables bottom-right button 1; a failure only shows the
                    // error toast.
                    resetBottomRightEnable(1, true);
                    ToastUtils.showToast(mContext, R.string.diagnose_report_saved_success);
                } else {
                    ToastUtils.showToast(mContext, R.string.diagnose_report_create_pdf_file_err);
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets up a bottom bar with three right-hand buttons in the order upload, print, save;
        // rightBottomClickEvent receives them as cases 0, 1 and 2.
        setTitle(title);
        initBottomView(new String[]{}, R.string.upload_report, com.artifex.mupdflib.R.string.print, R.string.obd_save_report);
        resetRightVisible(PRINT_BUTTON, false);
        resetRightVisible(EXIT_BUTTON, false);
        // In out-check mode, the upload button is hidden while "outcheck_uploaddata_switch" is 1,
        // which is also its default. It shows only when a different value has been stored.
        if (MainActivity.isOutCheckMode()) {
            if (PreferenceStore.getInstance(mContext).getInt("outcheck_uploaddata_switch", 1) == 1) {
                resetBottomRightVisibilityByText(getString(R.string.upload_report), false);
            }
        }
        // These preference values are read once per activity creation. The upload reads the serial
        // number again from preferenceStore rather than using serialNo.
        preferenceStore = PreferenceStore.getInstance(mContext);
        timeDiff = PreferenceStore.getInstance(mContext).getLong("sychronized_time_dif", 0);
        serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        Logger.debug("yhx", "timeDiff=" + timeDiff + ",serialNo=" + serialNo);
        vin = DiagnoseConstants.VIN_CODE;
    }


    /**
     * Falls back to the default report title only when none was assigned before attach, so a title
     * set earlier is kept.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (title == null) {
            title = getString(R.string.obd_check_report);
        }
    }

    /**
     * Each listener below refers to sibling fields that are only bound further down this method.
     * That is fine, because the listeners fire on later user or refresh actions; a programmatic
     * setChecked before the method returns would reach a null field.
     */
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emission_check_result_htt, container, false);
        linData = view.findViewById(R.id.lin_data);
        vinTextView = (TextView) view.findViewById(R.id.text_vin);
        powerCalIdList = (TextView) view.findViewById(R.id.power_calidlist);
        powerCvnList = (TextView) view.findViewById(R.id.power_cvnlist);
        postprocCalIdList = (TextView) view.findViewById(R.id.postproc_calidlist);
        postprocCvnList = (TextView) view.findViewById(R.id.postproc_cvnlist);
        otherCalIdList = (TextView) view.findViewById(R.id.other_calidlist);
        otherCvnList = (TextView) view.findViewById(R.id.other_cvnlist);
        faultInfoList = (TextView) view.findViewById(R.id.fault_info_list);

        rbObdLamp1 = (CheckBox) view.findViewById(R.id.rb_obd_lamp_1);
        rbObdLamp1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbObdLamp2.setChecked(false);
                }
            }
        });

        rbObdLamp2 = (CheckBox) view.findViewById(R.id.rb_obd_lamp_2);
        rbObdLamp2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbObdLamp1.setChecked(false);
                }
            }
        });

        // Box 1 is the one choice that excludes boxes 2 to 5; those four share commListener
        // instead of each having its own pairwise listener.
        obdCommunication1 = (CheckBox) view.findViewById(R.id.obd_communication_1);
        obdCommunication1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    obdCommunication2.setChecked(false);
                    obdCommunication3.setChecked(false);
                    obdCommunication4.setChecked(false);
                    obdCommunication5.setChecked(false);
                }
            }
        });

        obdCommunication2 = (CheckBox) view.findViewById(R.id.obd_communication_2);
        obdCommunication2.setOnCheckedChangeListener(commListener);
        obdCommunication3 = (CheckBox) view.findViewById(R.id.obd_communication_3);
        obdCommunication3.setOnCheckedChangeListener(commListener);
        obdCommunication4 = (CheckBox) view.findViewById(R.id.obd_communication_4);
        obdCommunication4.setOnCheckedChangeListener(commListener);
        obdCommunication5 = (CheckBox) view.findViewById(R.id.obd_communication_5);
        obdCommunication5.setOnCheckedChangeListener(commListener);
        faultLampLight1 = (CheckBox) view.findViewById(R.id.fault_lamp_light_1);
        faultLampLight1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    faultLampLight2.setChecked(false);
                }
            }
        });
        faultLampLight2 = (CheckBox) view.findViewById(R.id.fault_lamp_light_2);
        faultLampLight2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    faultLampLight1.setChecked(false);
                }
            }
        });

        // Box 1 excludes all six other boxes at once. Each of boxes 2 to 7 uses iuprListener, so
        // checking a detail box also turns box 2 on.
        iuprNotFinish1 = (CheckBox) view.findViewById(R.id.iupr_notfinish_1);
        iuprNotFinish1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    iuprNotFinish2.setChecked(false);
                    iuprNotFinish3.setChecked(false);
                    iuprNotFinish4.setChecked(false);
                    iuprNotFinish5.setChecked(false);
                    iuprNotFinish6.setChecked(false);
                    iuprNotFinish7.setChecked(false);
                }
            }
        });
        iuprNotFinish2 = (CheckBox) view.findViewById(R.id.iupr_notfinish_2);
        iuprNotFinish2.setOnCheckedChangeListener(iuprListener);
        iuprNotFinish3 = (CheckBox) view.findViewById(R.id.iupr_notfinish_3);
        iuprNotFinish3.setOnCheckedChangeListener(iuprListener);
        iuprNotFinish4 = (CheckBox) view.findViewById(R.id.iupr_notfinish_4);
        iuprNotFinish4.setOnCheckedChangeListener(iuprListener);
        iuprNotFinish5 = (CheckBox) view.findViewById(R.id.iupr_notfinish_5);
        iuprNotFinish5.setOnCheckedChangeListener(iuprListener);
        iuprNotFinish6 = (CheckBox) view.findViewById(R.id.iupr_notfinish_6);
        iuprNotFinish7 = (CheckBox) view.findViewById(R.id.iupr_notfinish_7);
        iuprNotFinish6.setOnCheckedChangeListener(iuprListener);
        iuprNotFinish7.setOnCheckedChangeListener(iuprListener);

        checkResult1 = (CheckBox) view.findViewById(R.id.check_result_1);
        checkResult1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkResult2.setChecked(false);
                    checkResult3.setChecked(false);
                }
            }
        });
        checkResult2 = (CheckBox) view.findViewById(R.id.check_result_2);
        checkResult2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkResult1.setChecked(false);
                    checkResult3.setChecked(false);
                }
            }
        });
        checkResult3 = (CheckBox) view.findViewById(R.id.check_result_3);
        checkResult3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkResult1.setChecked(false);
                    checkResult2.setChecked(false);
                }
            }
        });

        // Starts hidden; only isNeedRecheck2 shows it, and unchecking that box hides it again.
        recheckContent = (EditText) view.findViewById(R.id.recheck_content);
        recheckContent.setVisibility(View.GONE);
        isNeedRecheck1 = (CheckBox) view.findViewById(R.id.is_need_recheck_1);
        isNeedRecheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isNeedRecheck2.setChecked(false);
                    recheckContent.setVisibility(View.GONE);
                }
            }
        });
        isNeedRecheck2 = (CheckBox) view.findViewById(R.id.is_need_recheck_2);
        // Unlike the other pairs, this one also reacts to being unchecked, hiding the content
        // field, so the field is visible only while box 2 is checked.
        isNeedRecheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isNeedRecheck1.setChecked(false);
                    recheckContent.setVisibility(View.VISIBLE);
                } else {
                    recheckContent.setVisibility(View.GONE);
                }
            }
        });


        recheckResult1 = (CheckBox) view.findViewById(R.id.recheck_result_1);
        recheckResult1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    recheckResult2.setChecked(false);
                }
            }
        });
        recheckResult2 = (CheckBox) view.findViewById(R.id.recheck_result_2);
        recheckResult2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    recheckResult1.setChecked(false);
                }
            }
        });

        milInfo = (TextView) view.findViewById(R.id.mil_info);

        return view;
    }

    public void updateSpecialFunctionData(ArrayList<BasicSpeciaFunctionBean> data, ArrayList<ArrayList<BasicSpeciaFunctionBean>> rawdata, ArrayList<BasicButtonBean> buttonList) {

    }

    public void updateDataStream(ArrayList<BasicDataStreamBean> mVersionList, ArrayList<BasicDataStreamBean> mDatastreamList) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dismisses a dialog that is still showing, so it does not outlive the fragment's view.
     */
    @Override
    public void onDestroyView() {
        Logger.debug("yhx", "EmissionCheckResultFragment-->onDestroyView enter.");
        super.onDestroyView();
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * The back key returns false without calling super, so this fragment does not consume it.
     * Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void rightBottomClickEvent(int type, View v) {
        super.rightBottomClickEvent(type, v);
        switch (type) {
            case 0:
                // Before building anything, the upload needs a network, an "ipport_switch" value
                // other than its default 1, and a server IP and port that pass AppUtils
                // validation. Each failed check shows a toast and returns early.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, R.string.txt_no_net_tip);
                    return;
                }
                int ipportSwitch = PreferenceStore.getInstance(mContext).getInt("ipport_switch", 1);
                if (ipportSwitch == 1) {
                    ToastUtils.showToast(mContext, R.string.tip_open_ipport_switch);
                    return;
                }
                String serverIp = PreferenceStore.getInstance(mContext).getString("server_ip");
                String serverPort = PreferenceStore.getInstance(mContext).getString("server_port");
                if (!(AppUtils.isValidIp(serverIp) && AppUtils.isValidPort(serverPort))) {
                    ToastUtils.showToast(mContext, "请检查IP和端口是否正确！");
                    return;
                }
                UploadRequest uploadRequest = new UploadRequest();
                List<EP_ECUInfoBean> ecms = new ArrayList<>();
                ArrayList<EP_ECUInfoBean> ppcms = new ArrayList<>();
                ArrayList<EP_ECUInfoBean> ocms = new ArrayList<>();
                // ECUs are split by exact, case-insensitive names: "ECM" goes to ecm, "SCR" goes
                // to ppcm, and every other name, including an empty one, goes to ocm. Null entries
                // are dropped. Unlike the display grouping, which uses contains, a name such as
                // "ECM2" lands in ocm here.
                EP_VehicleInfo vehicleInfo = DiagnoseProcessInfoUtil.getInstance().getEp_VehicleInfo();
                List<EP_ECUInfoBean> listECU = vehicleInfo.getArrECU();
                for (EP_ECUInfoBean ecuInfoBean : listECU) {
                    if (null != ecuInfoBean) {
                        String ecuName = ecuInfoBean.getName();
                        Logger.debug("yhx", "ecuName=" + ecuName);
                        if (!TextUtils.isEmpty(ecuName) && ecuName.equalsIgnoreCase("ECM")) {
                            ecms.add(ecuInfoBean);
                        } else if (!TextUtils.isEmpty(ecuName) && ecuName.equalsIgnoreCase("SCR")) {
                            ppcms.add(ecuInfoBean);
                        } else {
                            ocms.add(ecuInfoBean);
                        }
                    }
                }
                uploadRequest.setEcm(ecms);
                uploadRequest.setPpcm(ppcms);
                uploadRequest.setOcm(ocms);
                ObdCheckInfo checkInfo = new ObdCheckInfo();
                ObdStatusInfo statusInfo = new ObdStatusInfo();
                IuprInfo iuprInfo = new IuprInfo();
                MileInfo mileInfo = new MileInfo();
                ReCheckInfo recheckInfo = new ReCheckInfo();
                // Each choice pair is encoded as "0" for its first box and "1" for its second.
                // When neither box is checked, the corresponding field is never set.
                if (rbObdLamp1.isChecked()) {
                    statusInfo.setMilStatus("0");
                } else if (rbObdLamp2.isChecked()) {
                    statusInfo.setMilStatus("1");
                }
                if (obdCommunication1.isChecked()) {
                    statusInfo.setCommunicationStatus("0");
                } else if (obdCommunication2.isChecked()) {
                    statusInfo.setCommunicationStatus("1");
                    // The reason string holds one digit per checked box among 3 to 5. For example,
                    // boxes 3 and 5 give "13". Reasons are sent only when box 2 is checked; if
                    // boxes 1 and 2 are both clear, nothing about communication is set.
                    StringBuffer failReason = new StringBuffer();
                    if (obdCommunication3.isChecked()) {
                        failReason.append("1");
                    }
                    if (obdCommunication4.isChecked()) {
                        failReason.append("2");
                    }
                    if (obdCommunication5.isChecked()) {
                        failReason.append("3");
                    }
                    statusInfo.setCommunicationFailReason(failReason.toString());
                }
                if (faultLampLight1.isChecked()) {
                    statusInfo.setFaultLampStatus("0");
                } else if (faultLampLight2.isChecked()) {
                    statusInfo.setFaultLampStatus("1");
                }
                // Sends whatever the refresh placed in the field; this is an empty string when no
                // DTC lines were written.
                if (faultInfoList.getText() != null) {
                    statusInfo.setFaultInfo(faultInfoList.getText().toString());
                }
                // Any state other than box 1 being checked counts as "1", even when box 2 is also
                // clear. Boxes 3 to 7 give the digits 1 to 5, so boxes 3 and 6 produce "14".
                if (iuprNotFinish1.isChecked()) {
                    iuprInfo.setIuprStatus("0");
                } else {
                    iuprInfo.setIuprStatus("1");
                    StringBuffer failItems = new StringBuffer();
                    if (iuprNotFinish3.isChecked()) {
                        failItems.append("1");
                    }
                    if (iuprNotFinish4.isChecked()) {
                        failItems.append("2");
                    }
                    if (iuprNotFinish5.isChecked()) {
                        failItems.append("3");
                    }
                    if (iuprNotFinish6.isChecked()) {
                        failItems.append("4");
                    }
                    if (iuprNotFinish7.isChecked()) {
                        failItems.append("5");
                    }
                    iuprInfo.setUnfinishedItems(failItems.toString());
                }

                // The mileage is the same getClearDTCODO value that the refresh shows in milInfo.
                mileInfo.setMileage(vehicleInfo.getClearDTCODO());
                if (checkResult1.isChecked()) {
                    recheckInfo.setCheckResult("0");
                } else if (checkResult2.isChecked()) {
                    recheckInfo.setCheckResult("1");
                } else if (checkResult3.isChecked()) {
                    recheckInfo.setCheckResult("2");
                }
                if (isNeedRecheck1.isChecked()) {
                    recheckInfo.setNeedRecheck("0");
                } else if (isNeedRecheck2.isChecked()) {
                    recheckInfo.setNeedRecheck("1");
                    if (recheckContent.getText() != null) {
                        recheckInfo.setRecheckContent(recheckContent.getText().toString());
                    }
                }
                if (recheckResult1.isChecked()) {
                    recheckInfo.setRecheckResult("0");
                } else if (recheckResult2.isChecked()) {
                    recheckInfo.setRecheckResult("1");
                }
                checkInfo.setObdStatusInfo(statusInfo);
                checkInfo.setIuprInfo(iuprInfo);
                checkInfo.setMileInfo(mileInfo);
                checkInfo.setReCheckInfo(recheckInfo);
                uploadRequest.setObdCheckInfo(checkInfo);
                // The type 13 and the message string are fixed for this report. The serial number
                // and VIN are read at send time.
                uploadRequest.setType(13);
                uploadRequest.setMessage("uploadReportResult");
                uploadRequest.setSerial_num(preferenceStore.getString("serialNo"));
                uploadRequest.setWindows_vin(DiagnoseConstants.VIN_CODE);
                Gson gson = new Gson();
                String checkItemJson = gson.toJson(uploadRequest);
                Logger.debug("yhx", "checkItemJson=" + checkItemJson);
                // The success toast follows the send call directly; no reply is awaited here.
                FcaTokenResult.getInstance().sendMessage(checkItemJson);
                ToastUtils.showToast(mContext, R.string.obd_checkresult_upload_success);
                break;
            case 1:
                // Rendering and printing run on a pool thread. The result code returns as arg1 of
                // message 1, where messageHandler dismisses the dialog and shows the outcome.
                DialogUtils.showProgressDialog(mContext, R.string.printing_progress);
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = Bitmap.createBitmap(linData.getWidth(), linData.getHeight(), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        // RGB_565 has no alpha channel, so the canvas is filled white first;
                        // transparent parts of the view then come out white.
                        canvas.drawColor(Color.WHITE);
                        linData.draw(canvas);
                        int ret = PrinterHelper.printBitmap(mContext, bitmap);
                        messageHandler.obtainMessage(1, ret, 0).sendToTarget();
                    }
                });
                break;
            case 2: // 保存pdf报告
                // Passes the fixed arguments null, 3 and 8 to the base class's path builder, then
                // writes a rendered image of the report to that path.
                savePdfReport(getReportFilePath(null, 3, 8));
                break;
        }
    }

    /**
     * Appends the separator after every element, then cuts exactly one trailing character. For
     * example, ["A","B"] with "," gives "A,B," and then "A,B". This is correct only for
     * one-character separators such as "," and "\n". A null or empty list gives "".
     */
    public final String joinStrings(List<String> lists, String join) {
        String strData = "";

        if (null != lists && !lists.isEmpty()) {
            for (String data : lists) {
                strData += data + join;
            }
        }
        if (!TextUtils.isEmpty(strData)) {
            strData = strData.substring(0, strData.length() - 1);
        }
        return strData;
    }

    /**
     * An existing file at the path counts as already saved: the method reports success at once and
     * does not rewrite it.
     */
    public final void savePdfReport(final String path) {
        DialogUtils.showProgressDialog(mContext,
                getString(R.string.save_pdf_report), true);
        File bf = new File(path);
        if (bf.exists()) {
            DialogUtils.dismissProgressDialog(mContext);
            ToastUtils.showToast(mContext,
                    R.string.diagnose_report_saved_success);
            return;
        }
        // Runs on a plain new thread and reports success as message 2 or failure as message 3
        // through messageHandler.
        new Thread() {
            public void run() {
                super.run();
                Bitmap bitmap = Bitmap.createBitmap(linData
                        .getWidth(), linData.getHeight(),
                        Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                linData.draw(canvas);
                File f = new File(path);
                if (f.exists()) {
                    f.delete();
                }
                FileOutputStream out = null;
                boolean saved = false;
                try {
                    f.createNewFile();
                    out = new FileOutputStream(f);
                    // The file counts as saved only when compress returns true. An exception, or a
                    // false return, leaves saved false and produces message 3. For PNG, the
                    // quality argument 90 is ignored because the format is lossless.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                        out.flush();
                        out.close();
                        saved = true;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Message 2 is posted when the image was written, message 3 otherwise.
                messageHandler.obtainMessage(saved ? 2 : 3, 0, 0).sendToTarget();
            }
        }.start();
    }

    /**
     * Keeps the non-null entries whose value is exactly the string "2", in their original order.
     * Null or empty input yields an empty list, never null.
     */
    public final List<AbbreviationBean> filterValueTwoAbbreviations(List<AbbreviationBean> abbreviationBeans) {
        List<AbbreviationBean> beans = new ArrayList<>();
        if (null != abbreviationBeans && !abbreviationBeans.isEmpty()) {
            for (AbbreviationBean abbreviationBean : abbreviationBeans) {
                if (null != abbreviationBean) {
                    String value = abbreviationBean.getValue();
                    if ("2".equals(value)) {
                        beans.add(abbreviationBean);
                    }
                }
            }
        }
        return beans;
    }

    /**
     * True when at least one readiness entry has the value "2". The refresh uses this to decide
     * whether any readiness item is unfinished.
     */
    public final boolean hasUnreadyAbbreviations(List<AbbreviationBean> abbreviationBeans) {
        List<AbbreviationBean> beans = filterValueTwoAbbreviations(abbreviationBeans);
        if (null != beans && !beans.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Fills every view from the shared diagnosis data and preferences. Many checkboxes are set
     * unconditionally, so edits the operator made earlier are replaced on each call.
     */
    public final void refreshViewsFromVehicleInfo() {
        EP_VehicleInfo vehicleInfo = DiagnoseProcessInfoUtil.getInstance().getEp_VehicleInfo();
        vinTextView.setText(getString(R.string.vin_code) + ":" + DiagnoseConstants.VIN_CODE);
        List<EP_ECUInfoBean> listECU = vehicleInfo.getArrECU();
        // The ECU grouping here uses contains on the formatted name, so an ECU is grouped as power
        // whenever its name includes "ECM". When the ECU list is null or empty, the six ID fields
        // keep the text they already had.
        if (null != listECU && !listECU.isEmpty()) {
            List<String> arrayListCalID_Power = new ArrayList<String>();
            List<String> arrayListCVN_Power = new ArrayList<String>();
            List<String> arrayListCalID_Poster = new ArrayList<String>();
            List<String> arrayListCVN_Poster = new ArrayList<String>();
            List<String> arrayListCalID_other = new ArrayList<String>();
            List<String> arrayListCVN_other = new ArrayList<String>();
            for (EP_ECUInfoBean ecuInfoBean : listECU) {
                if (null != ecuInfoBean) {
                    String ecuName = AppUtils.formatName(ecuInfoBean.getName());
                    Logger.debug("yhx", "ecuName=" + ecuName);
                    ArrayList<String> arrCalID = ecuInfoBean.getArrCalID();
                    ArrayList<String> arrCVN = ecuInfoBean.getArrCVN();
                    if (!TextUtils.isEmpty(ecuName) && ecuName.contains("ECM")) {
                        arrayListCalID_Power.addAll(arrCalID);
                        arrayListCVN_Power.addAll(arrCVN);
                    } else if (!TextUtils.isEmpty(ecuName) && ecuName.contains("SCR")) {
                        arrayListCalID_Poster.addAll(arrCalID);
                        arrayListCVN_Poster.addAll(arrCVN);
                    } else {
                        arrayListCalID_other.addAll(arrCalID);
                        arrayListCVN_other.addAll(arrCVN);
                    }
                }
            }

            powerCalIdList.setText(joinStrings(arrayListCalID_Power, ","));
            powerCvnList.setText(joinStrings(arrayListCVN_Power, ","));
            postprocCalIdList.setText(joinStrings(arrayListCalID_Poster, ","));
            postprocCvnList.setText(joinStrings(arrayListCVN_Poster, ","));
            otherCalIdList.setText(joinStrings(arrayListCalID_other, ","));
            otherCvnList.setText(joinStrings(arrayListCVN_other, ","));
        }
        // DTC lines are written only when the list is non-empty and the fault lamp status is
        // nonzero. Otherwise faultInfoList keeps its previous text.
        List<BasicFaultCodeBean> listOBDCurrent = DiagnoseProcessInfoUtil.getInstance().getArEP_DTC();
        if (null != listOBDCurrent && !listOBDCurrent.isEmpty()) {
            if (vehicleInfo.getFaultCodeLampStatus() != 0) {
                List<String> arrayListStr = new ArrayList<String>();
                for (BasicFaultCodeBean basicFaultCodeBean : listOBDCurrent) {
                    arrayListStr.add(basicFaultCodeBean.getTitle() + " " + basicFaultCodeBean.getContext());
                }
                faultInfoList.setText(joinStrings(arrayListStr, "\n"));
            }
        }

        // Box 1 is chosen only when "mil_lamp_light" is 0 and "engine_fault_lamp" is 1. With both
        // at their default of 1, box 2 is chosen.
        int milLampLight = preferenceStore.getInt("mil_lamp_light", 1);
        int faultLamp = preferenceStore.getInt("engine_fault_lamp", 1);
        if (milLampLight == 0 && faultLamp == 1) {
            rbObdLamp1.setChecked(true);
            rbObdLamp2.setChecked(false);
        } else {
            rbObdLamp1.setChecked(false);
            rbObdLamp2.setChecked(true);
        }

        // A non-empty VIN checks box 1, whose listener clears boxes 2 to 5. An empty VIN leaves
        // the communication boxes as they were.
        if (!TextUtils.isEmpty(DiagnoseConstants.VIN_CODE)) {
            obdCommunication1.setChecked(true);
        }
        if (vehicleInfo.getFaultCodeLampStatus() == 0) {
            faultLampLight1.setChecked(false);
            faultLampLight2.setChecked(true);
        } else {
            faultLampLight1.setChecked(true);
            faultLampLight2.setChecked(false);
        }
        milInfo.setText(getString(R.string.mile_after_mil_lamp_light) + vehicleInfo.getClearDTCODO());
        List<AbbreviationBean> arEP_ReadyData = DiagnoseProcessInfoUtil.getInstance().getArEP_ReadyData();
        // With no unfinished entries, box 1 is checked, and its listener clears boxes 2 to 7.
        // Otherwise box 2 is checked, and each unfinished abbreviation (Cata, O2s, Ho2s, Egr_vvt)
        // checks boxes 3 to 6 in that order. Box 7 and unknown abbreviations get no box, and
        // detail boxes are only set on this path, never cleared.
        if (!hasUnreadyAbbreviations(arEP_ReadyData)) {
            iuprNotFinish1.setChecked(true);
            iuprNotFinish2.setChecked(false);
        } else {
            iuprNotFinish1.setChecked(false);
            iuprNotFinish2.setChecked(true);
            List<AbbreviationBean> abbreviationBeans = filterValueTwoAbbreviations(arEP_ReadyData);
            for (AbbreviationBean abbreviationBean : abbreviationBeans) {
                if (null != abbreviationBean) {
                    if (abbreviationBean.getAbbreviation().equalsIgnoreCase("Cata")) {
                        iuprNotFinish3.setChecked(true);
                    } else if (abbreviationBean.getAbbreviation().equalsIgnoreCase("O2s")) {
                        iuprNotFinish4.setChecked(true);
                    } else if (abbreviationBean.getAbbreviation().equalsIgnoreCase("Ho2s")) {
                        iuprNotFinish5.setChecked(true);
                    } else if (abbreviationBean.getAbbreviation().equalsIgnoreCase("Egr_vvt")) {
                        iuprNotFinish6.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * The report is rebuilt on every resume, so coming back to this screen resets the preset
     * checkboxes from the current vehicle data.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshViewsFromVehicleInfo();
    }
}
