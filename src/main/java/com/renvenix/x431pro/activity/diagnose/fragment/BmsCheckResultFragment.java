/*
 * Builds and shows a traction-battery (BMS) scan report and handles saving, printing, sharing and
 * uploading it. onActivityCreated runs the steps in a fixed order: buildReportData copies readings
 * from the FuncMultiProgressUtil singleton, shop info and preferences into reportData;
 * registerResultReceiver starts listening for save and upload results; initReportList turns
 * reportData into a stack of vlayout delegate adapters. It then builds a TXT report, uploads it or
 * writes it locally, and asks ReportApi for a ReportData whose PDF path becomes reportFilePath.
 * Saving goes from saveTxtWithStorageCheck to checkReportFile, savePdfReport and
 * ReportIntentService. The service's broadcast comes back to resultReceiver, which stores the
 * report and enables share and print.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FuncMultiProgressUtil;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatterySpecialInfo;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionGroupBatterybean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.pdf.ReportIntentService;
import com.renvenix.x431pro.activity.share.ShareActivity;
import com.google.android.flexbox.FlexboxLayout;
import com.itextpdf.text.pdf.PdfReader;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import core.app.base.util.PrintUtils;
import app.core.common.util.ToastUtils;
import app.core.chat.send.ChatSender;
import app.core.pro.activity.customer.history.CustomerNameHistory;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import e.core.pro.activity.diagnose.callback.RemoteReportListener;
import e.core.pro.activity.diagnose.callback.ReportSpeechListener;
import e.core.pro.activity.diagnose.reportnode.BatteryCheckNode;
import e.core.pro.activity.diagnose.reportnode.BatteryHeaderNode;
import e.core.pro.activity.diagnose.reportnode.BatteryInfoNode;
import e.core.pro.activity.diagnose.reportnode.BatteryVoltageNode;
import e.core.pro.activity.diagnose.reportnode.BatteryVolumeNode;
import lib.core.app.feature.report.delegate.FaultCodeDelegate;
import e.core.pro.activity.diagnose.reportnode.ReportInfoNode;
import e.core.pro.activity.diagnose.reportnode.ReportTitleNode;
import lib.core.app.feature.report.delegate.DividerDelegate;
import e.core.pro.activity.diagnose.reportnode.ZoomableNode;
import lib.core.app.feature.qrshare.ReportQrShare;
import app.report.pdf.ReportApi;
import app.config.AppConfig;
import app.core.main.home.config.product.ProductConfig;
import lib.common.app.backup.SerialConstants;
import app.core.main.listener.ItemClickListener;
import e.core.pro.module.bms.bean.BatteryCellInfo;
import e.core.pro.module.bms.bean.BatteryGroupInfo;
import e.core.pro.module.bms.bean.BmsBatteryInfo;
import e.core.pro.module.bms.bean.BmsReportInfo;
import e.core.pro.module.bms.bean.CheckItemInfo;
import e.core.pro.module.bms.bean.CheckResultInfo;
import e.core.pro.module.bms.bean.UploadReportResponse;
import app.core.pro.logic.report.ReportManager;
import shared.lib.pro.model.upload.remote.RemoteUploader;
import e.core.pro.module.report.RemoteReportSender;
import app.vds.cdms.ReportData;
import app.core.pro.module.remote.bean.ReportItem;
import app.core.pro.model.shop.bean.ShopInfo;
import e.diag.app.task.request.ActivateTaskListener;
import app.util.AppUtils;
import app.modules.main.common.DeviceConfig;
import lib.core.app.utils.BackgroundUtils;
import lib.core.app.utils.KeepScreenOnHelper;
import app.util.NetworkUtils;
import app.core.pro.util.PathUtils;
import lib.core.app.utils.ReportHelper;
import core.app.main.helper.printer.PrinterUtils;
import app.util.StringUtils;
import e.core.pro.util.TextItemBinder;
import app.core.main.util.date.DateConstants;
import app.core.pro.utils.date.DateFormatter;
import app.diagnose.session.DiagnoseController;
import lib.core.app.utils.diagnose.ReportStorage;
import app.core.main.util.FileUtils;
import lib.core.app.utils.print.PdfPrintHelper;
import app.core.main.util.thread.ThreadPoolManager;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.PrintFailureDialog;
import app.core.data.model.VehicleInfo2;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import im.chat.ChatConstants;
import lib.core.chat.ChatManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.model.ChatMessage;
import message.model.ChatRoom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BMS动力电池扫描报告页面
 */
public class BmsCheckResultFragment extends BaseDiagnoseFragment
        implements ReportSpeechListener, RemoteReportListener {
    /**
     * Path of the generated PDF, filled in when ReportApi.createReport emits; until then it is
     * empty, so print reports a missing file and share shows the need-one-report toast.
     */
    public String reportFilePath = "";
    /**
     * Set by the upload worker thread once the TXT upload returns a URL, and cleared by
     * resetRemoteState; send and share read it, so it can still be empty if they run before the
     * upload finishes.
     */
    public String remoteReportUrl = "";//远程诊断报告地址
    /**
     * Row id returned by ReportStorage.save after a successful PDF save; -1 is treated as "not
     * stored", and resetRemoteState puts it back to -1.
     */
    public long reportId;
    public LinearLayout reportLayout;

    /**
     * Assigned in onActivityCreated; resetRemoteState and the cloud-result branch of the receiver
     * write through it, so they depend on that having run first.
     */
    public PreferenceStore preferences;

    public FlexboxLayout bottomLayout;
    public RecyclerView reportRecycler;

    /**
     * Built by buildReportData and read by initReportList, the TXT report builder and
     * createReport's onNext, so buildReportData has to run before all of them.
     */
    public BmsReportInfo reportData;
    /**
     * Null until ReportApi.createReport emits; the upload worker checks it for null, because the
     * upload can finish before the report object exists.
     */
    public ReportData reportInfo;//通用诊断报告数据

    public DelegateAdapter delegateAdapter;

    public CustomerNameHistory testerInfo;

    /**
     * Serial read from preferences with an empty default; it feeds QR sharing, and when it is
     * empty in region 1002 the QR share button is disabled.
     */
    public String vehicleSerial;

    public int retryCount = 0;
    /**
     * Non-null only when the host activity is a DiagnoseActivity (see onAttach); when null,
     * initReportList turns keep-screen-on off and disables the home and exit buttons.
     */
    public DiagnoseSession fragmentCallback = null;

    /**
     * Computed in onAttach as getMeasureUnit == 0 and passed to every value, unit and temperature
     * getter in buildReportData, so cell values and units follow the user's unit setting.
     */
    public boolean isMetric = false;


    /**
     * Writes the TXT report text under the storage root in a BMS folder. The file name comes from
     * the current time in the date-time pattern, with dashes, colons and spaces removed and the
     * result run through DateFormatter.format. An existing file with the same name is deleted
     * first. It is called from the upload worker thread when the upload fails or throws, and on
     * the calling thread when uploading is off.
     */
    public final void writeBmsTxtReport(String reportContent) {
        String macExternalPath = FileUtils.getRootPath();
        String rootFilePath = macExternalPath + "BMS" + File.separator;
        String date = DateFormatter.format(DateFormatter.now(DateConstants.DATE_TIME_PATTERN).replace("-", "").replace(":", "").replace(" ","").trim());
        String filePath=rootFilePath +date+".txt";

        File file=new File(filePath);
        if(file.exists()){
            file.delete();
        }

        FileUtils.writeFile(reportContent,filePath);
    }

    public final void initReportList() {
        // Outside DiagnoseActivity there is no session callback, so the screen may sleep and home
        // and exit are disabled for this view.
        if (fragmentCallback == null) {
            KeepScreenOnHelper.setKeepScreenOn(mContext, false);
            resetRightEnable(HOME_BUTTON, false);
            resetRightEnable(EXIT_BUTTON, false);
        }

        // The grid provider below reads this VehicleInfo2 lazily, each time a row is bound, so
        // changes made to the session object later show on rebind.
        VehicleInfo2 vehicleInfo = DiagnoseController.getInstance().getOrCreateEcuSession();
        bottomLayout = (FlexboxLayout) mContentView.findViewById(R.id.bottom_layout);
        reportLayout = (LinearLayout) mContentView.findViewById(R.id.layout_report);
        reportRecycler = (RecyclerView) mContentView.findViewById(R.id.recycler_report);
        // White or light styles get a plain white list; otherwise the classic blue layout
        // background and a drawable behind the list are used. applyHeaderBackground may override
        // either choice at the end of this method.
        if (GDApplication.isWhiteReportStyle() || AppUtils.isLightStyle(mContext)) {
            reportRecycler.setBackgroundColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.white));
        } else {
            reportLayout.setBackgroundColor(mContext.getResources().getColor(R.color.classic_blue));
            reportRecycler.setBackgroundResource(R.drawable.report_layout_background);
        }
        // A private pool keeps up to 20 recycled views of view type 0 for this list, so they are
        // not shared with other RecyclerViews.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        reportRecycler.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 20);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        reportRecycler.setLayoutManager(layoutManager);
        // With hasConsistItemType false, vlayout keeps the view types of different sub-adapters
        // apart, so ViewHolders are not reused between nodes of different kinds.
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        reportRecycler.setAdapter(delegateAdapter);

        // Adapters are added in display order: title, divider, report info, divider, vehicle grid,
        // divider, then the battery sections that have data.
        ReportTitleNode titleNode = new ReportTitleNode(mContext);
        delegateAdapter.addAdapter(titleNode);
        delegateAdapter.addAdapter(new DividerDelegate(mContext, false));
        ReportInfoNode reportInfoNode = new ReportInfoNode(mContext, reportData);
        delegateAdapter.addAdapter(reportInfoNode);

        delegateAdapter.addAdapter(new DividerDelegate(mContext, false));
        // Six rows in a two-column grid (see ReportTypeAdapter), so make, model, year, mileage,
        // VIN and plate appear as three lines of two.
        ReportTypeAdapter makeAdapter= new ReportTypeAdapter(mContext, new ReportTypeProvider() {
            @Override
            public int getCount() {
                return 6;
            }

            @Override
            public void bindItem(TextView itemView, int position) {
                String title;
                String value;
                switch (position) {
                    case 0:
                        title = mContext.getString(R.string.Historical_records_make_txt);
                        value = vehicleInfo.getCar_series();
                        break;
                    case 1:
                        title = mContext.getString(R.string.Historical_records_model_txt);
                        value = vehicleInfo.getModel();
                        break;
                    case 2:
                        title = mContext.getString(R.string.Historical_records_year_txt);
                        value = vehicleInfo.getYear();
                        break;
                    case 3:
                        title = mContext.getString(R.string.Historical_records_mileage_txt);
                        value = vehicleInfo.getMileage();
                        break;
                    case 4:
                        title = mContext.getString(R.string.Historical_records_vin_txt);
                        value = vehicleInfo.getVin();
                        break;
                    case 5:
                        title = mContext.getString(R.string.diagnose_report_plate_number);
                        value = vehicleInfo.getPlate();
                        break;
                    // Unreachable while getCount returns 6; a larger count would leave the extra
                    // views unbound, with whatever text a recycled view held.
                    default:
                        return;
                }
                TextItemBinder.bind(itemView, title, value, false);
            }
        });
        delegateAdapter.addAdapter(makeAdapter);

        delegateAdapter.addAdapter(new DividerDelegate(mContext, false));
        /**
         * 电池系统信息   BatteryInfoNode
         */
        if(reportData.getBmsBatteryInfo()!=null){
            BatteryInfoNode batteryInfoNode = new BatteryInfoNode(mContext, reportData.getBmsBatteryInfo());
            delegateAdapter.addAdapter(batteryInfoNode);
        }

        /**
         * 最高电压/最低电压    BatteryVolumeNode
         */
        List<BatteryGroupInfo> batteryVolInfoList = reportData.getBmsBatteryVolInfoList();
        // One header node, then one BatteryVolumeNode per group. The third argument marks only the
        // first group (i == 0), and the last argument true selects the voltage variant. For
        // example, three groups give a header plus nodes flagged true, false, false.
        if (batteryVolInfoList != null && !batteryVolInfoList.isEmpty()) {
            //显示最大电压 最小电压的头 列表
            BatteryHeaderNode headerNode = new BatteryHeaderNode(mContext, true);
            delegateAdapter.addAdapter(headerNode);
            for (int i = 0; i < batteryVolInfoList.size(); i++) {
                BatteryVolumeNode groupInfoNode = new BatteryVolumeNode(mContext, batteryVolInfoList.get(i), (i == 0), true);
                delegateAdapter.addAdapter(groupInfoNode);
            }
        }
        /**
         * 最高温度/最低温度    BatteryVolumeNode
         */
        List<BatteryGroupInfo> BatteryTempInfoList = reportData.getBmsBatteryTempInfoList();
        // Same layout as the voltage block, with false as the last argument to select
        // temperatures; the header is built with false as well.
        if (BatteryTempInfoList != null && !BatteryTempInfoList.isEmpty()) {
            //显示最高温度 最低温度的头 列表
            BatteryHeaderNode headerNode = new BatteryHeaderNode(mContext, false);
            delegateAdapter.addAdapter(headerNode);
            for (int i = 0; i < BatteryTempInfoList.size(); i++) {
                BatteryVolumeNode groupInfoNode = new BatteryVolumeNode(mContext, BatteryTempInfoList.get(i), (i == 0), false);
                delegateAdapter.addAdapter(groupInfoNode);
            }
        }

        /**
         * 电池电压     BatteryVoltageNode
         */
        List batteryVoltageNodeList = reportData.getBmsBatteryVoltageInfoList();
        // The raw list from FuncMultiProgressUtil is passed unchanged; buildReportData only stores
        // it when it is non-empty, so an absent list stays null here.
        if (batteryVoltageNodeList != null && !batteryVoltageNodeList.isEmpty()) {
            BatteryVoltageNode batteryVoltageNode = new BatteryVoltageNode(mContext, batteryVoltageNodeList, true);
            delegateAdapter.addAdapter(batteryVoltageNode);
        }

        /**
         * 电池温度     BatteryVoltageNode
         */
        List batteryTemperatureNodeList = reportData.getBmsBatteryTemperatureInfoList();
        if (batteryTemperatureNodeList != null && !batteryTemperatureNodeList.isEmpty()) {
            //电池温度
            BatteryVoltageNode batteryTemperatureNode = new BatteryVoltageNode(mContext, batteryTemperatureNodeList, false);
            delegateAdapter.addAdapter(batteryTemperatureNode);
        }

        // Fault codes are shown only when the list is non-null and non-empty; buildReportData
        // stores the singleton's list as-is, which may be either.
        if(reportData.getBmsFaultcodeList()!=null && !reportData.getBmsFaultcodeList().isEmpty()){
            FaultCodeDelegate bmsFaultNode=new FaultCodeDelegate(mContext,reportData.getBmsFaultcodeList(), -1, false);
            delegateAdapter.addAdapter(bmsFaultNode);
        }

        /**
         * 电池包传感器信息
         */
        if(reportData.getBmsCheckResultInfo()!=null && (reportData.getBmsCheckResultInfo().getNormalCheckInfoList()!=null
                || reportData.getBmsCheckResultInfo().getExceptionCheckInfoList()!=null)){
            delegateAdapter.addAdapter(new DividerDelegate(mContext, false));
            BatteryCheckNode batteryCheckNode=new BatteryCheckNode(mContext,reportData.getBmsCheckResultInfo());
            delegateAdapter.addAdapter(batteryCheckNode);
        }

        // Positions in this array match the ids handled by rightBottomClickEvent: 0 send, 1
        // delete, 2 share, 3 save, 4 QR share. Reordering it changes which action each button
        // fires.
        resetBottomRightMenuByFragment(bottomLayout, bottomClickListener, new int[]{
                R.string.chatSend,
                R.string.btn_del,
                R.string.btn_share,
                R.string.print_save_txt,
                R.string.public_qr_code_share
        });

        // Send starts hidden; uiHandler message 0 shows it only during a remote session and only
        // after an upload returns a URL.
        resetBottomRightVisibilityByText(bottomLayout, mContext.getResources().getString(R.string.chatSend), false);
        // In region 1002 the QR share button stays visible but is disabled without a vehicle
        // serial; in every other region it is hidden.
        if (NetworkUtils.getRegionCode().equals("1002")) {
            if (StringUtils.isEmpty(vehicleSerial)) {
                resetBottomRightEnableByText(mContext, bottomLayout, mContext.getResources().getString(R.string.public_qr_code_share),
                        false);
            }
        } else {
            resetBottomRightVisibilityByText(bottomLayout, mContext.getResources().getString(R.string.public_qr_code_share),
                    false);
        }

        if (GDApplication.isEmailShareMode()) {
            resetBottomRightViewTextByStrId(bottomLayout, getString(R.string.btn_share),
                    getString(R.string.button_share_by_email));
        }
        // Print stays off until updatePrintButton runs after the PDF is saved or found on disk.
        resetRightEnable(PRINT_BUTTON, false);

        resetBottomRightVisibilityByText(bottomLayout, getString(R.string.btn_del), false);

        // Share is enabled later by a successful save broadcast or by checkReportFile finding an
        // existing PDF.
        resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.btn_share), false);
        if (isBottomMenuHidden()) {
            bottomLayout.setVisibility(View.GONE);
        }
        // Runs last so a custom background replaces the colour chosen earlier in this method.
        applyHeaderBackground();


        // On this device, while the current fragment is "SYTEVEX_DIAG", navigation is disabled and
        // print and IM are hidden, whatever was set above.
        if (GDApplication.isSyteVexDevice() && DiagnoseController.getInstance().isCurrentFragment("SYTEVEX_DIAG")) {
            resetRightEnable(HOME_BUTTON, false);
            resetRightEnable(EXIT_BUTTON, false);
            resetRightVisible(PRINT_BUTTON, false);
            resetRightVisible(IMMEDIATE_IM, false);
        }
    }

    /**
     * Fills a new BmsReportInfo from preferences (customer, serial, remark), the last tester, shop
     * info, the ECU session and the FuncMultiProgressUtil lists. Each battery section is set only
     * when its source list has data; absent sections stay null for initReportList to skip. Values
     * and units come out in the system chosen by isMetric, so onAttach must have run first.
     */
    public final void buildReportData() {
        String strBatteryInfo = mContext.getResources().getString(R.string.battery_group_name);
        reportData = new BmsReportInfo();
        reportData.setStrCustomer(PreferenceStore.getInstance(mContext).getString("report_customer_name"));
        CustomerNameHistory nameHistory = new CustomerNameHistory(mContext);
        reportData.setStrTester(nameHistory.getLastTester());
        ShopInfo shopInfo = AppUtils.getShopInfo();
        StringBuilder shopAddress = new StringBuilder();
        // The Chinese-style address joins province, city, district and street with no separators.
        // The other branch joins address lines, city and province with single spaces and skips
        // empty parts. For example, a city and a province alone give "City Province".
        if (AppUtils.useChineseAddress() && !AppUtils.isForeignMode(mContext) && !GDApplication.isOverseasVersion() && !AppUtils.isLightStyle(mContext)) {
            shopAddress.append(shopInfo.getProvince()).append(shopInfo.getCity()).append(shopInfo.getDistrict()).append(shopInfo.getCompany_address());
        } else {
            if (!TextUtils.isEmpty(shopInfo.getAddressline1())) {
                shopAddress.append(shopInfo.getAddressline1()).append(" ");
            }

            if (!TextUtils.isEmpty(shopInfo.getAddressline2())) {
                shopAddress.append(shopInfo.getAddressline2()).append(" ");
            }

            if (!TextUtils.isEmpty(shopInfo.getCity())) {
                shopAddress.append(shopInfo.getCity()).append(" ");
            }

            if (!TextUtils.isEmpty(shopInfo.getAddressProvince())) {
                shopAddress.append(shopInfo.getAddressProvince());
            }
        }

        reportData.setStrShopName(shopInfo.getCompany_fullname()); // 服务商信息:公司全称
        reportData.setStrAddr(shopAddress.toString()); // 服务商信息:公司地址
        reportData.setStrPhone(shopInfo.getTelephone()); // 服务商信息:电话号码
        reportData.setStrSerialNo(PreferenceStore.getInstance(mContext).getString("serialNo"));
        reportData.setStrTime(DateFormatter.now(DateConstants.DATE_TIME_PATTERN));
        VehicleInfo2 vehicleInfo = DiagnoseController.getInstance().getOrCreateEcuSession();//车辆数据基本信息
        reportData.setStrServiceFee(TextUtils.isEmpty(shopInfo.getService_fee()) ? "" : shopInfo.getService_fee()); // 服务商信息:服务费用
        // The order number, software version and service fee fall back to "" when missing, so
        // report text never shows "null" for these fields.
        reportData.setOrderNo(vehicleInfo == null ? "" : vehicleInfo.getRepair_order_no()); // 服务商信息:服务单号
        reportData.setStrRemark(PreferenceStore.getInstance(mContext).getString("car_remark")); // 检测信息:报告备注
        reportData.setStrSoftVer(vehicleInfo != null ? vehicleInfo.getSoftVersion() : "");

        BmsBatteryInfo batteryInfo = new BmsBatteryInfo();
        batteryInfo.setBatteryBrand(vehicleInfo.getCarName());

        // Only the battery system's name is copied; the brand comes from the session's car name.
        batteryInfo.setSystemName(FuncMultiProgressUtil.getInstance().getBatterySystemName().getSystemName());

        //电池基本信息list
        List<FunctionInfoDataBean> batteryInfoList = FuncMultiProgressUtil.getInstance().getForReporMenuItemDataArrayList();
        // Each recognised function type fills one named slot of the battery info. If two entries
        // share a type, the later one wins; unrecognised types fill no slot but stay in the full
        // list stored on the next line.
        if (batteryInfoList != null && !batteryInfoList.isEmpty()) {
            for (FunctionInfoDataBean infoDataBean : batteryInfoList) {
                int nFunctionType = infoDataBean.getFunType();
                switch (nFunctionType) {
                    case 3:
                        batteryInfo.setSoc(infoDataBean);
                        break;
                    case 1:
                        batteryInfo.setCurrentTemp(infoDataBean);
                        break;
                    case 5:
                        batteryInfo.setCurrentVoltage(infoDataBean);
                        break;
                    case 7:
                        batteryInfo.setCurrentCapacity(infoDataBean);
                        break;
                    case 6:
                        batteryInfo.setSoh(infoDataBean);
                        break;
                    case 4:
                        batteryInfo.setRatedCapacity(infoDataBean);
                        break;
                    case 8:
                        batteryInfo.setCurrentCapacity_P(infoDataBean);
                        break;
                    case 2:
                        batteryInfo.setRatedVoltage(infoDataBean);
                        break;
                    case 17:
                        batteryInfo.setGroupNum(infoDataBean);
                        break;
                    default:
                        break;
                }
            }
        }

        batteryInfo.setFunctionInfoList(batteryInfoList);

        reportData.setBmsBatteryInfo(batteryInfo);

        //电池组最大 最小电压
        List<FunctionGroupBatterybean> batteryVolArrayList = FuncMultiProgressUtil.getInstance().getForReportGroupBatteryVoltageArrayList();
        // The special info is fetched once and applies to every voltage and temperature group
        // built below.
        FunctionBatterySpecialInfo functionBatterySpecialInfo = FuncMultiProgressUtil.getInstance().getFunctionBatterySpecialInfo();
        if (batteryVolArrayList != null && !batteryVolArrayList.isEmpty()) {
            List<BatteryGroupInfo> otherInfoList = new ArrayList<>();
            BatteryGroupInfo otherInfo = null;
            for (FunctionGroupBatterybean bean : batteryVolArrayList) {
                otherInfo = new BatteryGroupInfo();
                otherInfo.setGroupTitleInfo(bean.getGroup_title_info());
                if (bean.getHighest_voltage_bean() != null) {
                    otherInfo.setMaxVoltage(bean.getHighest_voltage_bean().getValueAndUnit());
                }
                if (bean.getLowest_voltage_bean() != null) {
                    otherInfo.setMinVoltage(bean.getLowest_voltage_bean().getValueAndUnit());
                }
                String standarMaxValue;
                String standarMinValue;
                // A non-empty voltage group name in the special info gives every group the same
                // name and the same standard range. Otherwise each group is named from the
                // battery_group_name string plus its group number (if that string reads "Group"
                // and grp_num is 2, the name is "Group2") and keeps its own range.
                if (functionBatterySpecialInfo != null && !TextUtils.isEmpty(functionBatterySpecialInfo.getVoltage_group_name())) {
                    otherInfo.setGroupName(functionBatterySpecialInfo.getVoltage_group_name());
                    standarMinValue = functionBatterySpecialInfo.getStandarMinValue();
                    standarMaxValue = functionBatterySpecialInfo.getStandarMaxValue();
                } else {
                    otherInfo.setGroupName(strBatteryInfo + bean.getGrp_num());
                    standarMinValue = bean.getStandarMinValue();
                    standarMaxValue = bean.getStandarMaxValue();
                }
                // The arguments are passed as max then min, the reverse of the order in which they
                // were read above.
                otherInfo.setStandarMaxMinValue(standarMaxValue, standarMinValue);
                otherInfo.setDiffPress(bean.getVoltage_spacing());
                // Copies each cell's name, value, unit and range status; the status drives the
                // colour per the field comment and is copied without change.
                for (FunctionBatteryInfoBean infoBean : bean.getFunctionBatteryInfoBeanArrayList()) {
                    BatteryCellInfo batteryInfoNode = new BatteryCellInfo();
                    batteryInfoNode.setBatteryName(infoBean.getName());//电池项
                    batteryInfoNode.setValue(infoBean.getValue(isMetric));//电池值
                    batteryInfoNode.setUnit(infoBean.getUnit(isMetric));//电池单位
                    batteryInfoNode.setRang_sta(infoBean.getRang_sta());//颜色
                    otherInfo.getBatteryInfoList().add(batteryInfoNode);
                }
                otherInfoList.add(otherInfo);
            }
            reportData.setBmsBatteryVolInfoList(otherInfoList);
        }

        //电池组最大 最小温度
        List<FunctionGroupBatterybean> batteryTemperatureArrayList = FuncMultiProgressUtil.getInstance().getForReportGroupBatteryTemperatureArrayList();
        if (batteryTemperatureArrayList != null && !batteryTemperatureArrayList.isEmpty()) {
            List<BatteryGroupInfo> otherInfoList = new ArrayList<>();
            BatteryGroupInfo otherInfo = null;
            for (FunctionGroupBatterybean bean : batteryTemperatureArrayList) {
                otherInfo = new BatteryGroupInfo();
                otherInfo.setGroupTitleInfo(bean.getGroup_title_info());
                if (bean.getHighest_temperature_bean() != null) {
                    // Unlike the voltage extremes, temperature extremes take isMetric, so they are
                    // converted to the chosen unit system.
                    otherInfo.setMaxTemp(bean.getHighest_temperature_bean().getValueAndUnit(isMetric));
                }
                if (bean.getLowest_temperature_bean() != null) {
                    otherInfo.setMinTemp(bean.getLowest_temperature_bean().getValueAndUnit(isMetric));
                }
                // For temperature, a special info entry with a non-empty temperature group name
                // sets the group name.
                if (functionBatterySpecialInfo != null && !TextUtils.isEmpty(functionBatterySpecialInfo.getTemperature_group_name())) {
                    otherInfo.setGroupName(functionBatterySpecialInfo.getTemperature_group_name());
                } else {
                    otherInfo.setGroupName(strBatteryInfo + bean.getGrp_num());
                }

                // The spread value and the group unit are joined with no space; a spread of 5 with
                // unit °C becomes "5°C".
                String diffTemp = bean.getTemperature_spacing(isMetric) + bean.getUnit(isMetric);
                otherInfo.setDiffTemp(diffTemp);
                for (FunctionBatteryInfoBean infoBean : bean.getFunctionBatteryInfoBeanArrayList()) {
                    BatteryCellInfo batteryInfoNode = new BatteryCellInfo();
                    batteryInfoNode.setBatteryName(infoBean.getName());//电池项
                    batteryInfoNode.setValue(infoBean.getValue(isMetric));//电池值
                    batteryInfoNode.setUnit(infoBean.getUnit(isMetric));//电池单位
                    batteryInfoNode.setRang_sta(infoBean.getRang_sta());//颜色
                    otherInfo.getBatteryInfoList().add(batteryInfoNode);
                }
                otherInfoList.add(otherInfo);
            }
            reportData.setBmsBatteryTempInfoList(otherInfoList);
        }

        //电池包传感器信息
        List<FunctionBatteryInfoBean> batteryPackDataInfoList = FuncMultiProgressUtil.getInstance().getForReportBatteryPackDataInfoList();
        // Sensor items are split by range status: 0 goes to the normal list, any other value to
        // the exception list. Both lists are stored even if one stays empty.
        if (batteryPackDataInfoList != null && !batteryPackDataInfoList.isEmpty()) {
            CheckResultInfo checkResultInfo=new CheckResultInfo();
            List<CheckItemInfo> normalInfoList = new ArrayList<>();
            List<CheckItemInfo> exceptionCheckInfoList = new ArrayList<>();
            for (FunctionBatteryInfoBean batteryInfoBean : FuncMultiProgressUtil.getInstance().getForReportBatteryPackDataInfoList()) {
                CheckItemInfo normalInfo = new CheckItemInfo();
                normalInfo.setName(batteryInfoBean.getName());
                normalInfo.setValue(batteryInfoBean.getValue(isMetric));
                normalInfo.setUnit(batteryInfoBean.getUnit(isMetric));
                if(batteryInfoBean.getRang_sta()==0){
                    normalInfoList.add(normalInfo);
                }else{
                    exceptionCheckInfoList.add(normalInfo);
                }

            }
            checkResultInfo.setNormalCheckInfoList(normalInfoList);
            checkResultInfo.setExceptionCheckInfoList(exceptionCheckInfoList);
            reportData.setBmsCheckResultInfo(checkResultInfo);

        }

        //动力电池电池电压
        if (FuncMultiProgressUtil.getInstance().getForReportBatteryVoltageDataInfoList().size() > 0) {
            reportData.setBmsBatteryVoltageInfoList(FuncMultiProgressUtil.getInstance().getForReportBatteryVoltageDataInfoList());
        }
        //动力电池组温度
        if (FuncMultiProgressUtil.getInstance().getForReportBatteryTemperatureDataInfoList().size() > 0) {
            reportData.setBmsBatteryTemperatureInfoList(FuncMultiProgressUtil.getInstance().getForReportBatteryTemperatureDataInfoList());
        }

        //电池故障信息
        reportData.setBmsFaultcodeList(FuncMultiProgressUtil.getInstance().getForReportBatteryFaultCodeArrayList());

    }

    /**
     * Listens for the PDF/TXT save result and the cloud upload result. On Android 13 and later the
     * receiver is registered as not exported, so broadcasts from other apps are not delivered to
     * it. onDestroyView unregisters it.
     */
    public final void registerResultReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvenix.report.action_result");
        filter.addAction("com.renvenix.cloudreport.action.result");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(resultReceiver, filter);
        }
    }

    /**
     * Handles two kinds of broadcast. A save result for type txt or pdf closes the progress dialog
     * and re-enables save. On success it enables print and share, stores reportInfo and marks
     * reportSaved; on failure share stays disabled. An upload result routes the URL by remote
     * type. The extra key "reprot_type" must match the key savePdfReport sends.
     */
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (intent.getAction().equalsIgnoreCase("com.renvenix.report.action_result")) {
                String reportType = intent.getStringExtra("reprot_type");
                if ("txt".equals(reportType) || "pdf".equals(reportType)) {
                    DialogUtils.dismissProgressDialog(mContext);
                    boolean result = intent.getBooleanExtra("save_result", false);
                    resetBottomRightEnableByText(mContext, bottomLayout,
                            getString(R.string.print_save_txt), true);

                    if (result) {
                        BmsCheckResultFragment.this.updatePrintButton();
                        resetBottomRightEnableByText(mContext, bottomLayout,
                                getString(R.string.btn_share), true);
                        ToastUtils.showToast(mContext, R.string.diagnose_report_saved_success);
                        Logger.debug("ReportShare", "remoteReportURL=" + remoteReportUrl);
                        // If the TXT upload finished before reportInfo existed, its URL is
                        // attached here at save time, so the stored row still carries it.
                        if (!TextUtils.isEmpty(remoteReportUrl)) {
                            reportInfo.setStrRemoteReportURL(remoteReportUrl);
                        }
                        // A return of -1 leaves the in-memory id unchanged; reportSaved is set
                        // either way, which unlocks speechShareReport.
                        reportId = ReportStorage.save(mContext, reportInfo);
                        if (reportId != -1) {
                            reportInfo.setId(reportId);
                        }
                        Logger.error("ReportSave", reportId + "   CreateREport->reportInfo:" + reportInfo.toString());
                        reportSaved = true;
                    } else {
                        resetBottomRightEnableByText(mContext, bottomLayout,
                                getString(R.string.btn_share), false);
                        ToastUtils.showToast(mContext, R.string.diagnose_report_create_pdf_file_err);
                    }
                }
            } else if (action.equalsIgnoreCase("com.renvenix.cloudreport.action.result")) {
                // The upload success flag is read but not used; only the URL and the remote type
                // decide what happens.
                intent.getBooleanExtra("upload_result", false);
                String url = intent.getStringExtra("upload_result_url");
                String remoteType = intent.getStringExtra("remote_type");
                //传入远程类型，可以从远程类型判断是远程回答后发的远程诊断报告还是主动上传诊断报告

                if ("X2".equalsIgnoreCase(remoteType) || "AD".equalsIgnoreCase(remoteType)) {
                    preferences.putString("remote_report_url", url);
                    onRemoteReportUrlReceived(url);
                } else {
                    onReportUrlReceived(url);
                }
            }
        }
    };

    /**
     * 把上传后的报告链接作为聊天消息发送给远程诊断的对方
     *
     * @param url
     */
    @Override
    public void onReportUrlReceived(String url) {
        // The broadcast can arrive after the fragment is detached, so nothing runs unless it is
        // still added to an activity.
        if (isAdded() && getActivity() != null) {
            DialogUtils.dismissProgressDialog(mContext);
            // An empty URL aborts with a failure toast only when QR report sharing is configured;
            // otherwise the chat message is still sent with an empty url.
            if (TextUtils.isEmpty(url) && DeviceConfig.isReportQrShare(mContext)) {
                ToastUtils.showToast(mContext, R.string.report_send_report_fail, Gravity.CENTER);
                return;
            }

            // 清除诊断信息
            DiagnoseController.getInstance().clearDiagInfo();
            try {
                // A missing session or remote info surfaces as a NullPointerException from the
                // calls below; it is caught and logged so the remote state is still updated
                // afterwards.
                ReportItem item = getDiagnoseSession().getRemoteDiagInfo();
                ChatConstants.RoomType message = ChatConstants.RoomType.single;

                ChatRoom room = new ChatRoom(item.getOtherUseID(), item.getOtherUseName(), message);
                ChatMessage chatMessage = room.createMessage(1);
                chatMessage.setContent(getString(R.string.report_tip));
                // The chat message carries the URL and a title in its JSON extra, and the report
                // tip string as its visible text.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", url);
                jsonObject.put("title_name", getString(R.string.fragment_title_reprot_remote));
                chatMessage.setExtra(jsonObject);
                ChatManager.getInstance(mContext).sendMessage(chatMessage);
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.e("XEE", "RemoteReport SendMessage is NullPointerException!");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs whether or not the message was sent, as long as a session exists.
            if (!(getDiagnoseSession() == null)) {
                getDiagnoseSession().setRemoteState(1);
            }
        }
    }
    /**
     * Empty here; resultReceiver has already saved the URL to preferences before calling it.
     */
    @Override
    public void onRemoteReportUrlReceived(String url) {

    }

    /**
     * Message 0 arrives from the upload worker thread after a URL is received, and after every
     * print attempt. It shows the upload-succeeded toast when QR sharing is configured and reveals
     * the send button during a remote session; it does nothing once the fragment is detached.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!isAdded()) {
                        return;
                    }
                    if (DeviceConfig.isReportQrShare(mContext)) {
                        Logger.debug("ReportShare", "show QR code.");
                        ToastUtils.showToast(mContext, R.string.report_show_upload_succeed);
                    }
                    //更新发送按钮
                    if (MainActivity.isInRemoteSession()) {
                        resetBottomRightVisibilityByText(bottomLayout, mContext.
                                getResources().getString(R.string.chatSend), true);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Request 20013 prints reportFilePath. The system printer path leaves the result at 0;
     * otherwise PdfPrintHelper's code is returned. onSuccess casts the result to Integer, so this
     * branch has to return an Integer.
     */
    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        switch (requestCode) {
            case 20013:
                // 读取报告中打印信息中subject中的打印配置
                int subject = 0;
                try {
                    // The PDF's Subject entry is looked up, but its value is not used, and an
                    // IOException here is logged without stopping the print.
                    PdfReader pdfReader = new PdfReader(reportFilePath);
                    HashMap<String, String> docInfo = pdfReader.getInfo();
                    if (docInfo.containsKey("Subject")) {
                        String sub = docInfo.get("Subject");
                    }
                    pdfReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (PrinterUtils.usesSystemPrinter(mContext)) {
                    PrinterUtils.printWithSystem(mContext, reportFilePath);
                } else {
                    subject = PdfPrintHelper.printPdf(mContext, reportFilePath);
                }

                FileUtils.deleteFile("");
                return subject;
        }
        return super.doInBackground(requestCode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        preferences = PreferenceStore.getInstance(mContext);
        testerInfo = new CustomerNameHistory(mContext);
        vehicleSerial = PreferenceStore.getInstance(mContext).getString(AppConfig.QR_CODE_SERIAL_KEY, "");
        buildReportData();
        registerResultReceiver();
        initReportList();
        final ReportManager reportManager = new ReportManager(mContext);
        final String content = reportManager.buildTxtReport(reportData, DiagnoseController.getInstance()
                .getOrCreateEcuSession(), AppUtils.getMeasureUnit(mContext) == 0);
        // 上传TXT，上传成功返回url
        if (ProductConfig.isReportUploadEnabled(mContext)) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        UploadReportResponse response = reportManager.uploadTxtReport(
                                content, DiagnoseController.getInstance().getOrCreateEcuSession());
                        if (response == null || !response.isSuccess()) {
                            writeBmsTxtReport(content);
                            return;
                        }
                        if (response.isSuccess()) {
                            // Only a non-empty URL counts. It is stored in the field, signals
                            // uiHandler, and, if reportInfo already exists, is saved to storage
                            // and into the PDF when that file is on disk.
                            if (response.getData() != null && !TextUtils.isEmpty(response.getData().getUrl())) {
                                remoteReportUrl = response.getData().getUrl();
                                Logger.debug("ReportUpload", "remoteReportUrl=" + remoteReportUrl);
                                uiHandler.sendEmptyMessage(0);
                                // 更新到数据库
                                if (reportInfo != null) {
                                    reportInfo.setStrRemoteReportURL(remoteReportUrl);
                                    ReportStorage.save(mContext, reportInfo);
                                    if (new File(reportInfo.getPdfFileName()).exists()) {
                                        ReportHelper.writeRemoteUrl(reportInfo.getPdfFileName(), remoteReportUrl);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("ReportUpload", "上传电池包普通报告 err:" + e);
                        e.printStackTrace();
                        writeBmsTxtReport(content);
                    }
                }
            });
        } else {
            // 写入到本地
            writeBmsTxtReport(content);
        }

        // The emitted ReportData supplies the PDF path used by print, share, save and delete, and
        // receives the battery data for the PDF. An error is only logged, which leaves
        // reportFilePath empty.
        ReportApi.createReport(mContext).subscribe(new Observer<ReportData>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ReportData data) {
                reportInfo = data;
                reportFilePath = reportInfo.getPdfFileName();
                Log.e("ReportSave", "filePath:" + reportFilePath);
                reportInfo.setBatteryInfo(reportData);

                // In a split window, the zoomable nodes are rescaled 500 ms later by percent × 1.2
                // / 100, the same formula as onMultiWindowChange; at 50% the ratio is 0.6.
                if (getWindowPercent() < 100) {
                    mContentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (delegateAdapter != null) {
                                for (int i = 0; i < delegateAdapter.getAdaptersCount(); i++) {
                                    DelegateAdapter.Adapter nodeNode = delegateAdapter.findAdapterByIndex(i);
                                    if (nodeNode instanceof ZoomableNode) {
                                        float ratio = 1.0f;
                                        if (getWindowPercent() != 100) {
                                            ratio = (float) getWindowPercent() * 1.2f / 100;
                                        }
                                        ((ZoomableNode) nodeNode).setScale(ratio);
                                    }
                                }
                            }
                        }
                    }, 500);

                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DiagnoseActivity) {
            try {
                fragmentCallback = (DiagnoseSession) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement FragmentCallback.OnMenuOnClickListener");
            }
        }

        isMetric = AppUtils.getMeasureUnit(activity) == 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        File file = new File(reportFilePath);
        if (file.exists()) updatePrintButton();
    }

    /**
     * Print is enabled except while the current diagnose fragment is the auto-code one or
     * "RemoteDiag"; there it stays as initReportList left it.
     */
    public final void updatePrintButton() {
        if (!DiagnoseController.getInstance().isCurrentFragment(DiagnoseController.autoCodeDiagnoseClassName) && !DiagnoseController.getInstance().isCurrentFragment("RemoteDiag")) {
            resetRightEnable(PRINT_BUTTON, true);
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain bottom_layout, layout_report and recycler_report, which
        // initReportList looks up by id.
        return inflater.inflate(R.layout.fragment_reportshow, container, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    public String getTitle() {
        return getString(R.string.fragment_title_reprotshow);
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public void speechSaveReport() {
        saveTxtWithStorageCheck();
    }

    public boolean reportSaved = false;

    @Override
    public boolean speechShareReport() {
        if (reportSaved) {
            rightBottomClickEvent(2, null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes each bottom-menu tap to rightBottomClickEvent with the position-based id.
     */
    public ItemClickListener bottomClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int id, View view) {
            rightBottomClickEvent(id, view);
        }
    };

    /**
     * 选择按钮响应
     */
    @Override
    public void rightBottomClickEvent(int id, View view) {
        super.rightBottomClickEvent(id, view);
        switch (id) {
            case 0: {
                if (RemoteReportSender.sendReportUrl(remoteReportUrl)) {
                    ToastUtils.showToast(mContext, R.string.send_sucess);
                } else {
                    ToastUtils.showToast(mContext, R.string.commit_error);
                }
                break;
            }
            case 1: {
                new ConfirmDialog() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // 删除报告
                        FileUtils.deleteFile(reportFilePath);
                        getFragmentManager().popBackStack();
                        Intent intent = new Intent("clos_report_show");
                        getActivity().sendBroadcast(intent);
                    }
                }.show(getActivity(), R.string.dialog_title_default, R.string.mine_dialog_content_delreport, true);
                break;
            }
            case 2: { // 分享
                if (GDApplication.isEmailShareMode()) {
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {//判断当前网络情况
                        ToastUtils.showToast(getActivity(), R.string.network);
                        return;
                    } else if (!SerialConstants.isSerialValid(mContext)) {
                        return;
                    }
                }
                uploadOrShareReport(reportFilePath);
                break;
            }
            case 3:
                saveReport();
                break;
            case 4:
                ReportQrShare.getInstance().share(vehicleSerial, getActivity());
                break;
        }
    }

    /**
     * 上传或者分享诊断报告
     *
     * @param reportPath
     */
    public void uploadOrShareReport(String reportPath) {
        if (TextUtils.isEmpty(reportPath)) {
            ToastUtils.showToast(mContext, R.string.toast_need_one_report);
            return;
        }


        if (GDApplication.isEmailShareMode()) {
            String userId = AppUtils.getCurrentUserId(mContext);
            DialogUtils.showProgressDialog(mContext);
            RemoteUploader screenShotManager = new RemoteUploader(mContext);
            screenShotManager.upload(userId, reportPath, new ActivateTaskListener() {

                @Override
                public void onSuccess(Bundle bundle) {
                    if (!isAdded()) {
                        return;
                    }
                    DialogUtils.dismissProgressDialog(mContext);
                    ToastUtils.showToast(mContext, R.string.tbox_upload_success);
                }

                @Override
                public void onFailure(int errorCode) {
                    if (!isAdded()) {
                        return;
                    }
                    DialogUtils.dismissProgressDialog(mContext);
                    ToastUtils.showToast(mContext, R.string.tbox_upload_fail);
                }

            });
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("FilePath", reportFilePath);
            if (!StringUtils.isEmpty(remoteReportUrl)) {
                bundle.putString("remoteReportURL", remoteReportUrl);
            }
            intent.putExtras(bundle);
            intent.setClass(getActivity(), ShareActivity.class);
            getActivity().startActivity(intent);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down half of Back clears the remote state; returning false leaves the event
        // unconsumed so normal back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //重置远程诊断相关的变量
            resetRemoteState();
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Turns keep-screen-on back on, reversing initReportList. Unregistering is wrapped because
        // it throws if the receiver is not registered.
        KeepScreenOnHelper.setKeepScreenOn(mContext, true);
        try {
            getActivity().unregisterReceiver(resultReceiver);
        } catch (Exception e) {
            e.toString();
        }
        super.onDestroyView();
    }

    // 重置远程诊断相关的变量
    public final void resetRemoteState() {
        remoteReportUrl = "";
        reportId = -1;
        preferences.putString("remote_report_url", "");
    }

    /**
     * 报告文件存在时开始打印，否则提示报告不存在
     */
    @Override
    public void onPrintClick() {
        // Printing starts only if the PDF exists; request 20013 runs doInBackground and then
        // onSuccess or onFailure.
        if (reportFilePath != null && new File(reportFilePath).exists()) {
            DialogUtils.showProgressDialog(mContext, R.string.printing_progress);
            request(20013, false);
        } else {
            ToastUtils.showToast(mContext, R.string.report_file_unexists);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (GDApplication.isTopLeftMenuHidden()) {
            setTopLeftMenuVisibility(false);
        }
    }

    @Override
    public void onMultiWindowChange(int windowPercent, int windowGravity) {
        super.onMultiWindowChange(windowPercent, windowGravity);
        if (delegateAdapter != null) {
            for (int i = 0; i < delegateAdapter.getAdaptersCount(); i++) {
                DelegateAdapter.Adapter nodeNode = delegateAdapter.findAdapterByIndex(i);
                if (nodeNode instanceof ZoomableNode) {
                    float ratio = 1.0f;
                    if (windowPercent != 100) {
                        ratio = (float) windowPercent * 1.2f / 100;

                    }
                    ((ZoomableNode) nodeNode).setScale(ratio);
                }
            }
        }

    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (!isAdded()) {
            return;
        }
        switch (requestCode) {
            case 20013:
                uiHandler.obtainMessage(0).sendToTarget();
                DialogUtils.dismissProgressDialog(mContext);
                if (!PrinterUtils.usesSystemPrinter(mContext)) {
                    PrintUtils.showPrintResult(getActivity(), (Integer) result);
                }

                if (((Integer) result).intValue() == 4095) {
                    boolean needShowDialog = PreferenceStore.getInstance(mContext).getBoolean(AppConfig.PRINTER_CONNECTED_KEY, false);
                    if (needShowDialog) {
                        new PrintFailureDialog(mContext).show();
                    } else {
                        ToastUtils.showToast(mContext, com.launch.core.R.string.print_connect_printer);
                    }
                }

                break;
            default:
                super.onSuccess(requestCode, result);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int i, Object result) {
        switch (requestCode) {
            case 20013:
                uiHandler.obtainMessage(0).sendToTarget();
                DialogUtils.dismissProgressDialog(mContext);
                ToastUtils.showToast(getActivity(), R.string.print_error_fail);
                break;
            default:
                super.onFailure(requestCode, i, result);
                break;
        }
    }

    public final void checkReportFile(String filePath) {
        File checkFilePath = new File(filePath);
        // If the PDF already exists, saving only re-enables print and share. Otherwise the save
        // button is disabled until the outcome of generation is known.
        if (checkFilePath.exists()) {
            updatePrintButton();
            ToastUtils.showToast(mContext, R.string.diagnose_report_saved_success);
            resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.btn_share), true);
        } else {
            resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.print_save_txt), false);
            DialogUtils.showProgressDialog(mContext, getString(R.string.save_pdf_report), true);

            // The outcome arrives later as the pdf save broadcast, which re-enables save and, on
            // success, print and share.
            savePdfReport(filePath);
        }
    }

    /**
     * prepareReport runs on the io scheduler and reports on the main thread. Any emission starts
     * ReportIntentService with the save action and type pdf, without checking the emitted Boolean.
     * An error closes the dialog, re-enables save and shows the PDF error toast.
     */
    public void savePdfReport(final String filePathTemp) {
        ReportApi.prepareReport(mContext, reportInfo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // 通过IntentService生成并保存PDF报告
                        Intent mIntent = new Intent(getActivity(), ReportIntentService.class);
                        mIntent.setAction("com.renvenix.report.action_save");
                        mIntent.putExtra("reprot_type", "pdf");
                        getActivity().startService(mIntent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        DialogUtils.dismissProgressDialog(mContext);
                        resetBottomRightEnableByText(mContext, bottomLayout,
                                mContext.getString(R.string.print_save_txt), true);
                        ToastUtils.showToast(mContext, R.string.diagnose_report_create_pdf_file_err);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Shows the provider's rows as a two-column grid with equal column weights. The horizontal gap
     * comes from item_text_padding, and the vertical gap and bottom margin both use the dp_100
     * dimension. Only one view type is created, so every holder is a TypeViewHolder.
     */
    public class ReportTypeAdapter extends DelegateAdapter.Adapter {

        public Context context;
        public ReportTypeProvider provider;

        public ReportTypeAdapter(Context context, ReportTypeProvider provider) {
            this.context = context;
            this.provider = provider;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {

            GridLayoutHelper layoutHelper = new GridLayoutHelper(2);
            layoutHelper.setWeights(new float[]{50f, 50f});
            layoutHelper.setHGap(GDApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.item_text_padding));
            int height = context.getResources().getDimensionPixelOffset(R.dimen.dp_100);
            layoutHelper.setVGap(height);
            layoutHelper.setMarginBottom(height);
            return layoutHelper;
        }

        @Override
        public int getItemCount() {
            return provider.getCount();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TypeViewHolder typeViewHolder = (TypeViewHolder) holder;
            // Binding is left entirely to the provider, which gets the row's tv_node TextView and
            // its position.
            provider.bindItem(typeViewHolder.titleView, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TypeViewHolder holder = new TypeViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_report_type_node_base, parent, false));
            return holder;
        }

        public class TypeViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public TypeViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_node);
            }
        }
    }

    /**
     * Supplies the row count and fills one TextView per position for ReportTypeAdapter;
     * initReportList's implementation returns 6 and binds vehicle fields.
     */
    public interface ReportTypeProvider {
        int getCount();

        void bindItem(TextView view, int position);
    }

    // 存储空间足够时保存报告
    public final void saveTxtWithStorageCheck() {
        //获取SD空间
        if (FileUtils.getAvailableSpace() > 50) {
            checkReportFile(reportFilePath);
        } else {
            resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.print_save_txt), true);
            ToastUtils.showToast(mContext, R.string.txt_less_storage_space);
        }
    }

    @Override
    public void saveReport() {
        super.saveReport();
        saveTxtWithStorageCheck();
    }

    /**
     * When a custom background exists it replaces the list background set earlier; otherwise that
     * one stays.
     */
    public final void applyHeaderBackground() {
        if (BackgroundUtils.hasCustomBackground()) {
            reportRecycler.setBackground(BackgroundUtils.getBackground(mContext));
        }
    }

}
