/*
 * Identifies the connected vehicle and starts its diagnostic software package, showing each step
 * as progress text in a single-page ViewPager. onActivityCreated reads the VIN, plate, launch mode
 * and package ID from DiagnoseController. It then either goes straight to selectSoftware, starts
 * AutoSearch, or asks the server, which falls back to AutoSearch on failure. AutoSearch answers
 * arrive through the SearchCallback methods and end in onAutoSearchResult. selectSoftware resolves
 * one package, then calls startDiagnose if it is installed or downloadSoft if not. Download
 * callbacks post handler messages that update the text and, when launchMode is "1", send status
 * broadcasts. A broadcast receiver accepts an external package choice or a cancel command.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import app.util.StringUtils;
import core.search.common.bean.SoftInfo;
import common.lib.search.util.model.VinSearchResult;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.caricon.ViewPagerAdapter;
import vendor.shared.app.module.diagnose.callback.SearchCallback;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import vendor.shared.app.module.diagnose.callback.ActivityCallback;
import vendor.shared.app.module.diagnose.callback.VehicleQueryCallback;
import vendor.shared.app.module.diagnose.screen.ActivityModeManager;
import app.diagnose.report.form.CarRecord;
import app.common.main.ui.diagnose.repair.DiagnoseDataManager;
import app.core.main.feature.diagnose.callback.DiagnoseCallback;
import app.config.PermissionUtils;
import app.util.NetworkUtils;
import app.diagnose.session.DiagnoseController;
import app.core.diag.common.MessageDialog;
import app.util.AppUtils;
import app.core.pro.utils.area.AreaCodes;
import app.core.main.util.caricon.CarIconInfo;
import app.ui.dialog.VinCarSelectDialog;
import app.ui.dialog.ConfirmDialog3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采用AUTOSEARCH查询车型信息
 */
public class AutoCodeDiagnoseFragment extends BaseFragment implements SearchCallback, ActivityCallback {
    /**
     * Log tag used by the broadcast receiver's first log line; the other log calls pass their own
     * tag literal.
     */
    public String tag = "XEE";
    /**
     * VIN码
     */
    public String vin = "";
    /**
     * Vehicle details filled from the server lookup, the stored car record, AutoSearch or the
     * vehicle-info query; an empty string means unknown, and showIdentifyResult and
     * sendVehicleInfo skip or substitute empty values.
     */
    public String plateNumber = "";
    public String carBrand = "";
    public String carModel = "";
    public String carYear = "";
    /**
     * Package ID that drives the whole flow; it may hold a comma-separated list until
     * selectSoftware splits it, and an empty value makes selectSoftware finish with result 1.
     */
    public String softPackageId = "";
    /**
     * Third element of the car info array; "1" makes isOnlineMode true, which routes progress to
     * DiagnoseController broadcasts and suppresses the error dialog, while "2" changes the
     * fast-click guard in startDiagnose.
     */
    public String launchMode;
    /**
     * Host activity cast in onAttach; onActivityCreated registers this fragment on it as search
     * and activity callback, and onDestroyView clears both.
     */
    public DiagnoseSession diagnoseSession = null;

    /**
     * What codes for the handler; the timeout code is posted by sendTimeoutMessage and removed by
     * onAutoSearchResult.
     */
    public final int MSG_AUTO_SEARCH_TIMEOUT = 8448;
    /**
     * Delay before an unanswered VIN search is treated as empty: 30 * 1000 = 30000 ms.
     */
    public final int AUTO_SEARCH_TIMEOUT_MS = 30 * 1000;
    public final int MSG_DOWNLOAD_FAILED = 8449;
    public final int MSG_INSTALL_SUCCESS = 8450;
    public final int MSG_DOWNLOAD_SUCCESS = 8451;
    public final int MSG_DOWNLOAD_PROGRESS = 8452;
    public final int MSG_INSTALL_PROGRESS = 8453;

    /**
     * Holds at most one error dialog, because showErrorDialog dismisses the previous one before
     * creating a new one.
     */
    public ConfirmDialog3 errorDialog;
    /**
     * Set only in online mode on the first successful connection; startDiagnose uses it to report
     * step 5 instead of step 0.
     */
    public boolean deviceConnected = false;
    /**
     * The literals passed as first argument to startDiagnoseStep use the same numbers, e.g. 0 when
     * connecting, 3 for a package list, 4 for vehicle info and 5 when starting diagnosis.
     */
    public final int STEP_CONNECT = 0;
    public final int STEP_DOWNLOAD_SOFT = 1;
    public final int STEP_INSTALL_SOFT = 2;
    public final int STEP_SELECT_SOFT = 3;
    public final int STEP_VEHICLE_INFO = 4;
    public final int STEP_START_DIAGNOSE = 5;
    /**
     * startDiagnose passes INSTALL_MODE_DEFAULT (1) to startSoftInstall, while its online path
     * passes the literal 5 and its small-S path passes 0 straight to startDiagnoseSoft.
     */
    public final int INSTALL_MODE_DEFAULT = 1;
    public final int INSTALL_MODE_NONE = 0;
    public final int INSTALL_MODE_EXTRA = 2;
    /**
     * Set by startAutoSearch; it stops onDeviceConnection from posting the delayed step-5 report
     * and makes showIdentifyResult print only the ID when no brand text exists.
     */
    public boolean autoSearchStarted = false;
    /**
     * Set only in onVinParsed; matchAutoSearchSoft reads it to fill missing model and year.
     */
    public VinSearchResult vinSearchResult;
    /**
     * Filled when softPackageId contains commas; the receiver uses the broadcast index to pick one
     * entry from it.
     */
    public String[] softPackageIds;
    /**
     * Assigned in onCreateFragmentView, which runs before onActivityCreated calls initViews to set
     * its adapter.
     */
    public ViewPager viewPager = null;
    public View contentView;
    public ViewPagerAdapter pagerAdapter;
    public ImageView obdImage;
    public ImageView arrowImage;
    public ImageView connectorImage;
    public ProgressBar step1Progress;
    public ProgressBar step2Progress;

    public TextView step1Text;
    public TextView step2Text;
    public TextView messageTipText;

    /**
     * Last reported percentage, shared by the download and install callbacks so that a repeated
     * value posts no new message.
     */
    public int lastProgress;

    /**
     * Created on the first back press that needs it and reused afterwards.
     */
    public MessageDialog exitDialog;
    /**
     * Step flags that initViews reads to restore the step indicators when the views are rebuilt.
     */
    public boolean step1Finished = false;
    public boolean carConnected = false; // 判断车连通成功状态
    public boolean softReady = false;// 软件是否下载了

    /**
     * Registered in onActivityCreated and unregistered in onDestroyView, so it only acts while
     * this fragment's view exists.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(tag, " receive action: " + action);
            // Broadcasts arriving after the fragment is detached are dropped, since the steps
            // below touch its fields and views.
            if (!isAdded())
                return;

            if (action.equalsIgnoreCase("X431_SELECT_DIAG_SOFT")) {
                // A missing extra yields index 0; -1 cancels with result 5. For example, with
                // softPackageIds {"A","B"} an index of 1 selects "B" and reruns selectSoftware
                // with that single ID.
                int which = intent.getIntExtra("select_item", 0);
                if (-1 == which) {
                    DiagnoseController.getInstance().finishWithResult(5, "");
                } else {
                    if (!isAdded())
                        return;
                    if (null != softPackageIds && which < softPackageIds.length) {
                        Logger.info("XEE", "收到选择的软件：" + softPackageIds[which]);
                        softPackageId = softPackageIds[which];
                        selectSoftware();
                    }
                }
            } else if (action.equalsIgnoreCase("X431_CANCEL_DIAGNOSE")) {
                Logger.info("XEE", "收到终止诊断的命令");
                // While a diagnosis runs, the cancel closes it first and only finishes with result
                // 5 if no system status entries remain afterwards.
                if (MainActivity.isDiagnosing()) {
                    DiagnoseController.getInstance().closeDiagnose();
                    if (DiagnoseController.getInstance().getSystemStatusList().size() != 0)
                        return;
                }
                DiagnoseController.getInstance().finishWithResult(5, "");
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment; download callbacks post here so that all view updates happen in
     * handleMessage.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages delivered after detach are ignored, because getString and the views need an
            // attached fragment.
            if (!isAdded())
                return;
            switch (msg.what) {
                case MSG_AUTO_SEARCH_TIMEOUT:
                    // A timeout is handled as an AutoSearch answer with empty VIN and package,
                    // which then ends in selectSoftware with result 1 unless a package ID was
                    // already known.
                    if (MainActivity.isDiagnosing()) {
                        DiagnoseController.getInstance().closeDiagnose();
                    }
                    onAutoSearchResult("", "", "");
                    break;
                case MSG_DOWNLOAD_FAILED:// 软件包下载失败
                    String error_tip;
                    // msg.obj carries the Integer result code; -200 selects the storage text here
                    // and result 10 instead of 7 in online mode.
                    if (-200 == (Integer) msg.obj) {
                        error_tip = getString(R.string.txt_less_storage_space);
                    } else {
                        error_tip = getString(R.string.soft_download_tip, AreaCodes.getInstance(mContext).getSoftwareName(mContext, softPackageId));
                    }
                    showErrorDialog(error_tip);
                    messageTipText.setTextColor(mContext.getResources().getColor(R.color.red_500));
                    appendMessage("车型软件下载失败", false);
                    if (isOnlineMode()) {
                        DiagnoseController.getInstance().finishWithResult((Integer) msg.obj == -200 ? 10 : 7, "");
                    }
                    break;
                // A finished install is the point where diagnosis starts for the download path.
                case MSG_INSTALL_SUCCESS:// 软件安装
                    if (isOnlineMode()) {
                        DiagnoseController.getInstance().sendDiagStatusBroadcast(2, 1, "车型软件安装成功", 100, 100);
                    }
                    startDiagnose();
                    appendMessage("车型软件安装成功", false);
                    break;
                // Download success only updates the text; installation continues inside the
                // download call and reports through the install callbacks.
                case MSG_DOWNLOAD_SUCCESS:
                    if (isOnlineMode()) {
                        DiagnoseController.getInstance().sendDiagStatusBroadcast(1, 1, "车型软件下载成功", 100, 100);
                    }
                    appendMessage("车型软件下载成功,开始安装", false);
                    break;
                case MSG_DOWNLOAD_PROGRESS:
                    if (isOnlineMode()) {
                        DiagnoseController.getInstance().sendDiagStatusBroadcast(1, 0, "车型软件下载中", (Integer) msg.obj, 100);
                    }
                    appendMessage("车型软件下载中 ..." + msg.obj + "%", false);
                    break;
                case MSG_INSTALL_PROGRESS:
                    if (isOnlineMode()) {
                        DiagnoseController.getInstance().sendDiagStatusBroadcast(2, 0, "正在安装车型软件", (Integer) msg.obj, 100);
                    }
                    appendMessage("正在安装车型软件 ..." + msg.obj + "%", false);
                    break;
            }
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AutoCodeDiagnoseFragment() {
    }

    @Override
    public void onVinParsed(String vin) {
        // Parses the raw search answer, keeps it for matchAutoSearchSoft, and passes its soft IDs
        // as the brands argument, which onAutoSearchResult resolves into a package ID.
        vinSearchResult = StringUtils.parseAutoSearch(vin, AppUtils.isLocalSearchMode(mContext));
        DiagnoseConstants.VIN_CODE = vinSearchResult.getVin();
        onAutoSearchResult(vinSearchResult.getVin(), "", vinSearchResult.getSoftIds());
    }

    @Override
    public void onVinSearchTimeout() {
        // Arms the 30-second timeout; a later onAutoSearchResult removes it before it fires.
        sendTimeoutMessage();
    }

    @Override
    public void onSearchDone(String vin, String pkgId, String words, boolean finished) {
    }

    @Override
    public void onDeviceConnection(boolean valid) {
        Logger.info("XEE", "蓝牙连接返回:" + valid);

        // Connection events can arrive after the fragment leaves its activity; acting then would
        // touch views and resources that need an attached fragment.
        if (getActivity() == null || !isAdded())
            return;

        if (valid) { // 设备连接成功
            // Reports the connection only once, in online mode; without an AutoSearch run, step 5
            // is announced one second later, guarded again by isAdded.
            if (!deviceConnected && isOnlineMode()) {
                DiagnoseController.getInstance().startDiagnoseStep(0, 1, "设备连接成功");
                deviceConnected = true;
                if (!autoSearchStarted) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded())
                                return;
                            DiagnoseController.getInstance().startDiagnoseStep(5, 0, "启动诊断，请稍等");
                        }
                    }, 1000);
                }
            }
            // The car counts as connected only after a package ID is known; an earlier success
            // updates only the online step state.
            if (!StringUtils.isEmpty(softPackageId)) {
                carConnected = true;
                appendMessage("设备连接成功,开始启动诊断...", false);
                setStep2Result(valid);
            }
        } else {
            // A failed connection marks step 2 failed and ends the flow with result 4.
            carConnected = false;
            appendMessage("设备连接失败", false);
            setStep2Result(valid);
            DiagnoseController.getInstance().finishWithResult(4, "");
        }
    }

    /**
     * 匹配软件包
     */
    public final void selectSoftware() {
        // With no package ID, step 1 is marked failed and the flow ends with result 1; otherwise
        // step 1 shows success without revealing step 2 yet.
        if (StringUtils.isEmpty(softPackageId)) {
            setStep1Result(false, false);
            step1Finished = false;
            DiagnoseController.getInstance().finishWithResult(1, "");
            return;
        } else {
            setStep1Result(true, false);
        }
        // A comma list means several candidate packages, e.g. "A,B" becomes {"A","B"}.
        if (softPackageId.contains(",")) {
            softPackageIds = softPackageId.split(",");
            // Online, outside the small-S project, the display names are reported as step 3 and
            // the choice comes back later through the receiver's select broadcast.
            if (isOnlineMode() && !AppUtils.isSmallSProject(mContext)) {
                String soft = "";
                if (null != softPackageIds && softPackageIds.length > 0) {
                    for (int i = 0; i < softPackageIds.length; i++) {
                        // The last name gets no trailing comma, so {"A","B"} yields "nameA,nameB".
                        if (i == softPackageIds.length - 1) {
                            soft += AreaCodes.getInstance(mContext).getCarIconInfo(softPackageIds[i]).getDisplayName(mContext);
                            continue;
                        }
                        soft += AreaCodes.getInstance(mContext).getCarIconInfo(softPackageIds[i]).getDisplayName(mContext) + ",";
                    }
                }
                DiagnoseController.getInstance().startDiagnoseStep(3, 0, soft);
                return;
            }
            // Otherwise the user picks from a dialog; the chosen entry replaces softPackageId and
            // is started if installed or downloaded first.
            showSoftSelectDialog(softPackageIds, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (null != softSelectDialog) {
                        softSelectDialog.dismiss();
                    }
                    CarIconInfo carIconInfo = (CarIconInfo) parent.getItemAtPosition(position);
                    softPackageId = carIconInfo.getSoftPackageId();
                    matchAutoSearchSoft();
                    showIdentifyResult();
                    if (carIconInfo.isInstalled()) {
                        startDiagnose();
                    } else {
                        downloadSoft();
                    }
                }
            });
        } else {
            // A single package is enriched from AutoSearch data, shown, then started or downloaded
            // depending on its installed flag.
            matchAutoSearchSoft();
            showIdentifyResult();
            if (AreaCodes.getInstance(mContext).getCarIconInfo(softPackageId).isInstalled()) {
                startDiagnose();
            } else {
                downloadSoft();
            }
        }
    }

    /**
     * 发送超时消息
     */
    public void sendTimeoutMessage() {
        // A fresh Message is used because sendMessageDelayed takes ownership of it;
        // onAutoSearchResult cancels it by its what code.
        Message msg = new Message();
        msg.what = MSG_AUTO_SEARCH_TIMEOUT;
        handler.sendMessageDelayed(msg, AUTO_SEARCH_TIMEOUT_MS);
    }

    /**
     * 从后台获取软件包ID
     */
    public final void requestVinFromServer() {
        // Looks up the vehicle using the VIN stored in DiagnoseConstants; success fills the car
        // fields from the bundle and moves on to selectSoftware, failure falls back to AutoSearch.
        DiagnoseController.getInstance().startLicensePlateSearch(getActivity(), DiagnoseConstants.VIN_CODE, new VehicleQueryCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                if (!isAdded())
                    return;

                softPackageId = bundle.getString("autoCode");
                carBrand = bundle.getString("carBrand");
                carModel = bundle.getString("market_car_model");
                carYear = bundle.getString("year");
                plateNumber = bundle.getString("plate");
                sendVehicleInfo();
                selectSoftware();
            }

            @Override
            public void onFailed() {
                if (!isAdded())
                    return;

                startAutoSearch();
            }
        });
    }

    /**
     * 开始诊断
     */
    public final void startDiagnose() {
        // Marks step 1 passed with step 2 shown and records that the software is ready, which
        // initViews uses when rebuilding.
        setStep1Result(true, true);
        softReady = true;
        // isLocalDiagnose is true only for the small-S project in online mode; every other case
        // clears the auto-diagnose flag set in onActivityCreated.
        if (!isLocalDiagnose()) {
            DiagnoseController.getInstance().setAutoDiagnose(false);
        }
        // Online mode reports step 5 when the device already connected, otherwise step 0 so the
        // connection is awaited first.
        if (isOnlineMode()) {
            if (deviceConnected) {// 连接成功后
                DiagnoseController.getInstance().startDiagnoseStep(5, 0, "启动诊断，请稍等");
            } else {
                DiagnoseController.getInstance().startDiagnoseStep(0, 0, "开始连接设备");
            }
        }

        if (isOnlineMode()) {
            // startDiagnoseSoft returning 1 or 2 ends the flow with result 2 or 9; any other value
            // leaves the launched software running.
            int result = DiagnoseController.getInstance().startDiagnoseSoft(getActivity(), "", softPackageId, 5);
            if (result == 1) {
                DiagnoseController.getInstance().finishWithResult(2, "");
            } else if (result == 2) {
                DiagnoseController.getInstance().finishWithResult(9, "");
            }
        } else {
            // Launch mode "2" uses a 3-second fast-click guard under its own identifier, and other
            // modes use the default guard, so repeated starts within that window return early.
            if ("2".equalsIgnoreCase(launchMode)) {
                if (StringUtils.isFastClick(1000 * 3, 4373)) {
                    return;
                }
                // A small-S launch with a package but no VIN starts with mode 0 and returns
                // without the default install call.
                if (AppUtils.isSmallSProject(mContext) && StringUtils.isEmpty(vin) && !StringUtils.isEmpty(softPackageId)) {
                    int result = DiagnoseController.getInstance().startDiagnoseSoft(getActivity(), "", softPackageId, 0);
                    if (result == 1) {
                        Logger.error("jdoe", "没有下载:" + softPackageId);
                        DiagnoseController.getInstance().finishWithResult(2, "");
                    } else if (result == 2) {
                        DiagnoseController.getInstance().finishWithResult(9, "");
                    }
                    return;
                }
            } else {
                if (StringUtils.isFastClick(1000 * 3)) {
                    return;
                }
            }
            // Every remaining offline path launches with INSTALL_MODE_DEFAULT.
            startSoftInstall(INSTALL_MODE_DEFAULT);
        }
    }

    public final void startSoftInstall(int diagMode) {
        // Shares the result mapping used by startDiagnose: 1 ends with result 2 and 2 ends with
        // result 9.
        int result = DiagnoseController.getInstance().startDiagnoseSoft(getActivity(), "", softPackageId, diagMode);
        if (result == 1) {
            DiagnoseController.getInstance().finishWithResult(2, "");

        } else if (result == 2) {
            DiagnoseController.getInstance().finishWithResult(9, "");
        }
    }

    public final void downloadSoft() {
        // The initial status uses -1 as progress, before any real percentage arrives.
        if (isOnlineMode())
            DiagnoseController.getInstance().sendDiagStatusBroadcast(1, 0, "车型软件未下载，开始下载,请稍等", -1, 100);
        // Without network or storage permission, no download is attempted and the flow ends with
        // result 7.
        if (!NetworkUtils.isNetworkAvailable(mContext) || !PermissionUtils.hasStoragePermission(mContext)) {
            DiagnoseController.getInstance().finishWithResult(7, "");
            return;
        }
        // Each callback turns its event into a handler message, so the text and broadcasts are
        // updated only in handleMessage.
        DiagnoseController.getInstance().downloadSoftPackage(mContext, StringUtils.toPackageList(softPackageId), new DiagnoseCallback() {

            @Override
            public void onStart(String packageId) {
                super.onStart(packageId);
            }

            @Override
            public void onDownloadCanceled() {
                super.onDownloadCanceled();
            }

            @Override
            public void onDownloadProgress(String packageId, final int progress) {
                super.onDownloadProgress(packageId, progress);
                // Repeated percentages are dropped, e.g. 37, 37, 38 posts two messages.
                if (progress != lastProgress) {
                    Message msg = Message.obtain(handler);
                    msg.what = MSG_DOWNLOAD_PROGRESS;
                    msg.obj = progress;
                    msg.sendToTarget();
                    lastProgress = progress;
                }
            }

            @Override
            public void onDownloadFinished(String packageId, int resultCode) {
                super.onDownloadFinished(packageId, resultCode);
                if (!isAdded())
                    return;

                // Result code 0 means success; any other code travels in msg.obj so the failure
                // case can choose its text and finish code.
                if (0 == resultCode) {
                    handler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
                } else {
                    Message msg = new Message();
                    msg.what = MSG_DOWNLOAD_FAILED;
                    msg.obj = resultCode;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onInstallProgress(String packageId, int progress) {
                super.onInstallProgress(packageId, progress);
                if (progress != lastProgress) {
                    Message msg = Message.obtain(handler);
                    msg.what = MSG_INSTALL_PROGRESS;
                    msg.obj = progress;
                    msg.sendToTarget();
                    lastProgress = progress;
                }
            }

            @Override
            public void onInstallFinished(String packageId, int retCode) {
                if (!isAdded())
                    return;

                // Install success leads to startDiagnose; a non-zero code reuses the
                // download-failure path with that code.
                handler.obtainMessage(0 == retCode ? MSG_INSTALL_SUCCESS : MSG_DOWNLOAD_FAILED, retCode).sendToTarget();
            }

            @Override
            public void onComplete() {
                if (isAdded()) {
                }
            }
        });
    }

    public final void initViews() {
        // Inflated without a parent because the view becomes the single page handed to the
        // ViewPager adapter below.
        contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_auto_code_diagnose, null);

        connectorImage = (ImageView) contentView.findViewById(R.id.image_connecter);
        obdImage = (ImageView) contentView.findViewById(R.id.image_obd);
        arrowImage = (ImageView) contentView.findViewById(R.id.image_allow_step1);

        step1Progress = (ProgressBar) contentView.findViewById(R.id.progressbar_step1);
        step2Progress = (ProgressBar) contentView.findViewById(R.id.progressbar_step2);

        step1Text = contentView.findViewById(R.id.tv_step1);
        step2Text = contentView.findViewById(R.id.tv_step2);

        messageTipText = contentView.findViewById(R.id.tv_message_tip);
        ArrayList<View> mPageViews = new ArrayList<View>();
        mPageViews.add(contentView);
        pagerAdapter = new ViewPagerAdapter(mPageViews);
        viewPager.setAdapter(pagerAdapter);

        // Themed editions take the decode image and progress spinners from theme attributes
        // instead of the layout defaults.
        if (GDApplication.isMaxEdition() || GDApplication.isBackgroundThemeEdition() || GDApplication.isAttrThemeEdition() || GDApplication.isSkinThemeEdition()) {
            obdImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_decode_vin));
            step1Progress.setIndeterminateDrawable(mContext.getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
            step2Progress.setIndeterminateDrawable(mContext.getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
        }
        // Restores the step indicators from the saved flags, e.g. step1Finished true and
        // carConnected false redraws only step 1.
        if (step1Finished && !carConnected) {
            setStep1Result(step1Finished, softReady);
        } else if (carConnected) {
            setStep2Result(carConnected);
        }
    }

    /**
     * Hides the step-1 spinner and shows failure in red, or success; when showStep2Ui is true it
     * also switches the arrow and connector images and reveals the step-2 spinner and text.
     */
    public void setStep1Result(boolean pass, boolean showStep2Ui) {
        step1Progress.setVisibility(View.INVISIBLE);
        if (!pass) {
            step1Text.setText(R.string.failed);
            step1Text.setTextColor(mContext.getResources().getColor(R.color.red_500));
            return;
        }
        step1Text.setText(R.string.success);
        if (showStep2Ui) {
            // Landscape or multi-window layouts use the horizontal arrow and portrait uses the
            // vertical one, each from a theme attribute in themed editions.
            if (StringUtils.isLandscape(mContext) || isMultiWindow) {
                if (GDApplication.isMaxEdition() || GDApplication.isBackgroundThemeEdition() || GDApplication.isAttrThemeEdition() || GDApplication.isSkinThemeEdition()) {
                    arrowImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_h));
                } else {
                    arrowImage.setImageResource(R.drawable.vin_scan_allow_normal_h);
                }
            } else {
                if (GDApplication.isMaxEdition() || GDApplication.isBackgroundThemeEdition() || GDApplication.isAttrThemeEdition() || GDApplication.isSkinThemeEdition()) {
                    arrowImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_v));
                } else {
                    arrowImage.setImageResource(R.drawable.vin_scan_allow_normal_v);
                }
            }
            step2Progress.setVisibility(View.VISIBLE);
            step2Text.setVisibility(View.VISIBLE);
            if (GDApplication.isMaxEdition() || GDApplication.isBackgroundThemeEdition() || GDApplication.isAttrThemeEdition() || GDApplication.isSkinThemeEdition()) {
                connectorImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_connect_vin));
            } else {
                connectorImage.setImageResource(R.drawable.vin_scan_step1_normal);
            }
        }
    }

    /**
     * Hides the step-2 spinner and shows success, or failure in red.
     */
    public void setStep2Result(boolean pass) {
        step2Progress.setVisibility(View.INVISIBLE);

        if (pass) {
            step2Text.setText(R.string.success);
        } else {
            step2Text.setText(R.string.failed);
            step2Text.setTextColor(mContext.getResources().getColor(R.color.red_500));
        }
    }

    @Override
    public void onActivityMessage(String msg) {
        appendMessage(msg, false);
    }

    public final boolean isOnlineMode() {
        // Case-insensitive match against the launch mode from the car info array; a null
        // launchMode gives false.
        return "1".equalsIgnoreCase(launchMode);
    }

    public final boolean isLocalDiagnose() {
        return AppUtils.isSmallSProject(mContext) && isOnlineMode();
    }

    /**
     * 从一键识别获取VIN
     */
    public final void startAutoSearch() {
        // The flag is set before the search starts so later callbacks see it; an empty VIN starts
        // a plain VIN read, otherwise the search runs with the known VIN.
        autoSearchStarted = true;
        appendMessage("开启AutoSearch识别车辆...", true);
        if (isOnlineMode()) {
            DiagnoseController.getInstance().startDiagnoseStep(0, 0, "开始连接设备");
        }
        if (StringUtils.isEmpty(vin)) {
            DiagnoseController.getInstance().startAutoSearchVin(getActivity(), "8");
        } else {
            DiagnoseController.getInstance().startAutoSearchByVin(getActivity(), vin);
        }
    }

    public final void sendVehicleInfo() {
        // Vehicle info is reported only in online mode, as step 4 with a JSON body.
        if (!isOnlineMode())
            return;

        try {
            JSONObject data = new JSONObject();
            data.put("vin", vin);
            // Without a brand, the package ID is sent in its place.
            data.put("brand", StringUtils.isEmpty(carBrand) ? softPackageId : carBrand);
            data.put("model", carModel);
            data.put("year", carYear);
            data.put("plate", plateNumber);
            DiagnoseController.getInstance().startDiagnoseStep(4, 1, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void showErrorDialog(String errTip) {
        // Online mode shows no dialog; the handler's failure case ends the flow there instead.
        if (isOnlineMode())
            return;

        if (null != errorDialog) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        errorDialog = new ConfirmDialog3(getActivity(), getString(R.string.dialog_title_default), errTip, true);
        errorDialog.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog and ends the flow with result 7.
                errorDialog.dismiss();
                DiagnoseController.getInstance().finishWithResult(7, "");
            }
        });
        errorDialog.show();
    }

    public final void showIdentifyResult() {
        // Builds the brand text from non-empty fields only, e.g. brand "X" and model "M" give "
        // 品牌:X 车型:M".
        String brandMessage = "";
        if (!StringUtils.isEmpty(carBrand)) {
            brandMessage += " 品牌:" + carBrand;
        }
        if (!StringUtils.isEmpty(carModel)) {
            brandMessage += " 车型:" + carModel;
        }
        if (!StringUtils.isEmpty(carYear)) {
            brandMessage += " 年款:" + carYear;
        }
        // After an AutoSearch with no brand text, only the ID is shown; otherwise the "识别成功"
        // prefix appears only when a VIN is known.
        if (autoSearchStarted && StringUtils.isEmpty(brandMessage)) {
            appendMessage("识别成功 ID:" + softPackageId, true);
        } else {
            appendMessage((StringUtils.isEmpty(vin) ? "ID:" : "识别成功 ID:") + softPackageId + brandMessage, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: views must exist before appendMessage runs, and callbacks are registered
        // before any search is started.
        super.onActivityCreated(savedInstanceState);

        DiagnoseController.getInstance().setAutoDiagnose(true);

        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("X431_SELECT_DIAG_SOFT");
        filter.addAction("X431_CANCEL_DIAGNOSE");
        mContext.registerReceiver(receiver, filter);

        diagnoseSession.setSearchCallback(this);
        diagnoseSession.setActivityCallback(this);

        // 在诊断启动前获取车辆信息
        String[] temp = DiagnoseController.getInstance().getCarInfoArray();
        // The car info array holds VIN, plate, launch mode and package ID at indexes 0 to 3.
        DiagnoseConstants.VIN_CODE = temp[0];
        vin = temp[0];
        plateNumber = DiagnoseConstants.LICENSEPLATE = temp[1];
        launchMode = temp[2];
        softPackageId = temp[3];
        // The raw ID from the array is passed through resolveSoftwarePackage before any decision
        // uses it.
        softPackageId = DiagnoseController.getInstance().resolveSoftwarePackage(mContext, softPackageId);
        appendMessage(getResources().getString(R.string.diagnose_report_plate_number) + DiagnoseConstants.LICENSEPLATE, true);
        if (!StringUtils.isEmpty(vin)) {
            appendMessage(getResources().getString(R.string.Historical_records_vin_txt) + DiagnoseConstants.VIN_CODE, true);
        }

        // Outside standalone mode, with neither a VIN nor a package ID there is nothing to
        // identify, so the flow ends with result 1.
        if (StringUtils.isEmpty(vin) && StringUtils.isEmpty(softPackageId) && !AppUtils.isStandaloneMode(mContext)) {
            DiagnoseController.getInstance().finishWithResult(1, "");
            return;
        }

        if (isOnlineMode()) {
            DiagnoseController.getInstance().startDiagnoseStep(4, 0, "正在识别车型");
        }
        appendMessage(mContext.getString(R.string.identify_now), false);
        // In the small-S project with a known package, the car record supplies the details and the
        // server lookup below is skipped.
        if (AppUtils.isSmallSProject(mContext) && !AppUtils.isStandaloneMode(mContext)) {
            CarRecord carRecord = DiagnoseDataManager.getInstance().getCurrentRecord();

            if (!StringUtils.isEmpty(softPackageId)) {
                carBrand = carRecord.getCar_brand();
                carModel = carRecord.getCar_model();
                carYear = carRecord.getYear();
                // 序列号以98454开头的设备不走AutoSearch读取VIN
                if (!("" + PreferenceStore.getInstance(mContext).getString("serialNo")).startsWith("98454") && StringUtils.isEmpty(vin)) {
                    Logger.info("jdoe", "vin为空，无论前台后台均去AUTOSEARCH读取VIN");
                    startAutoSearch();

                } else {
                    Logger.info("jdoe", "已经传递有packageID:" + softPackageId + " 就不走力洋查询了 vin:" + vin);
                    selectSoftware();

                }
                return;
            }
        }
        // Every other case asks the server, which falls back to AutoSearch on failure.
        requestVinFromServer();

    }

    @Override
    public void onAutoSearchResult(String vin, String autoSoft, String brands) {
        Logger.info("jdoe", "getVinByAutoSearch vin:" + vin + " softid:" + brands);
        // Search answers can arrive after the fragment leaves its activity, and the steps below
        // need it attached.
        if (getActivity() == null || !isAdded())
            return;

        handler.removeMessages(MSG_AUTO_SEARCH_TIMEOUT);
        this.vin = vin;
        DiagnoseConstants.VIN_CODE = vin;
        // The incoming autoSoft argument is replaced by the package resolved from brands.
        autoSoft = DiagnoseController.getInstance().resolveSoftwarePackage(mContext, brands);
        // An empty current ID takes the AutoSearch one; a non-empty one is replaced only when the
        // AutoSearch result does not contain it, ignoring case. For example, current "A" with
        // result "A,B" keeps "A", while result "C" switches to "C" and clears the car details.
        if (StringUtils.isEmpty(softPackageId)) {
            softPackageId = autoSoft;
        } else if (!StringUtils.isEmpty(autoSoft) && !autoSoft.toUpperCase().contains(softPackageId.toUpperCase())) {
            Logger.error("jdoe", "autoSearch读取来软件包ID与工单的软件包ID不匹配 改用autoSearch读取这个值： softid:" + autoSoft + "  工单softid:" + softPackageId);
            softPackageId = autoSoft;
            carBrand = "";
            carModel = "";
            carYear = "";
        }
        // In the small-S project with a VIN, the vehicle query may overwrite only fields it
        // returns non-empty, and both success and failure continue to selectSoftware.
        if (AppUtils.isSmallSProject(mContext) && !StringUtils.isEmpty(this.vin)) {
            Logger.error("jdoe", "小S项目，开始力洋查询AUTOSEARCH读取出来的VIN:" + this.vin);
            appendMessage(getResources().getString(R.string.Historical_records_vin_txt) + this.vin, true);
            DiagnoseDataManager.getInstance().queryVehicleInfo(mContext, this.vin, softPackageId, new VehicleQueryCallback() {
                @Override
                public void onSuccess(Bundle bundle) {
                    if (!isAdded())
                        return;

                    String softId = bundle.getString("autoCode");
                    if (!StringUtils.isEmpty(bundle.getString("carBrand"))) {
                        carBrand = bundle.getString("carBrand");
                    }
                    if (!StringUtils.isEmpty(bundle.getString("market_car_model"))) {
                        carModel = bundle.getString("market_car_model");
                    }
                    if (!StringUtils.isEmpty(bundle.getString("year"))) {
                        carYear = bundle.getString("year");
                    }
                    if (!StringUtils.isEmpty(softId)) {
                        Logger.error("jdoe", "小S项目，采用力洋返回的packageid:" + softId);
                        softPackageId = softId;
                    }
                    step1Finished = true;
                    selectSoftware();
                }

                @Override
                public void onFailed() {
                    if (!isAdded())
                        return;

                    step1Finished = true;
                    selectSoftware();
                }
            });
        } else {
            // Other cases report the vehicle info right away and select the software.
            step1Finished = true;
            sendVehicleInfo();
            selectSoftware();
        }
    }

    public final void matchAutoSearchSoft() {
        // Only the first SoftInfo whose ID equals the package ID, ignoring case, is used; it fills
        // model, year and brand only where they are still empty.
        if (null != vinSearchResult && vinSearchResult.getAutoSearchSoftInfoArrayList().size() > 0) {
            boolean updateInfo = false;
            for (SoftInfo softInfo : vinSearchResult.getAutoSearchSoftInfoArrayList()) {
                if (softInfo.getSoftID().equalsIgnoreCase(softPackageId)) {
                    if (StringUtils.isEmpty(carModel)) {
                        carModel = softInfo.getModel();
                        updateInfo = true;
                    }

                    if (StringUtils.isEmpty(carYear)) {
                        carYear = softInfo.getYear();
                        updateInfo = true;
                    }

                    if (StringUtils.isEmpty(carBrand)) {
                        carBrand = AreaCodes.getInstance(mContext).getSoftwareName(mContext, softPackageId);
                    }
                    break;
                }
            }
            // Only a filled model or year triggers the VIN library update; a brand filled alone
            // does not.
            if (updateInfo) {
                Logger.info("jdoe", "说明力洋没有返回车型或年款，但是AUTOSEARCH返回了车型年款，则采用autosearch返回的车型:" + carModel + " 年款:" + carYear + " 品牌:" + carBrand);
                DiagnoseController.getInstance().updateVinLibrary(vinSearchResult, softPackageId);
                if (AppUtils.isSmallSProject(mContext)) {
                    DiagnoseDataManager.getInstance().updateCarInfo(carBrand, carModel, carYear);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must be a DiagnoseSession; any other host makes the attach fail
            // with a ClassCastException.
            diagnoseSession = (DiagnoseSession) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback.OnMenuOnClickListener");
        }
        ActivityModeManager.getInstance().setMode(getActivity(), false);
        if (GDApplication.isBackgroundThemeEdition()) {
            setBackGround(R.attr.some_page_of_background_theme);
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View messageView = inflater.inflate(R.layout.layout_viewpager, container, false);
        viewPager = (ViewPager) messageView.findViewById(R.id.pager);
        // The auto-detect title or the neutral edition gives auto_detect; otherwise Max HD gives
        // max_hd_vin, a non-Max edition gives intelligent_identification_vehicles, and Max gives
        // max_vin.
        int resId = ((!AppUtils.useAutoDetectTitle(mContext) && !GDApplication.isNeutralEdition()) ? (GDApplication.isMaxHdEdition() ? R.string.max_hd_vin : ((!GDApplication.isMaxEdition()|| GDApplication.isNeutralEdition()) ? R.string.intelligent_identification_vehicles : R.string.max_vin)) : R.string.auto_detect);
        setTitle(resId);
        setBottomMenuVisibility(false);
        return messageView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the setup from onActivityCreated: clears the auto-diagnose flag, detaches the
        // callbacks and unregisters the receiver.
        DiagnoseController.getInstance().setAutoDiagnose(false);
        if (null != diagnoseSession) {
            diagnoseSession.setSearchCallback(null);
            diagnoseSession.setActivityCallback(null);
        }
        mContext.unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back-key press is consumed, so this screen cannot be left by back alone; with TUV
        // VIN diagnosis enabled, pressing before connection shows a toast and pressing later asks
        // to confirm exit with result 3.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (DiagnoseController.getInstance().isTuvVinDiagEnabled()) {
                if (!MainActivity.isDiagnosing() && !carConnected) {
                    // toast 正在连接设备.请稍候
                    ToastUtils.showToast(getActivity(), R.string.connecting_device_tip);
                } else {
                    if (null == exitDialog) {
                        exitDialog = new MessageDialog(mContext);
                    }
                    exitDialog.show(mContext.getString(R.string.dialog_diagnose_exit), new MessageDialog.ButtonListener() {

                        @Override
                        public void onConfirm() {
                            DiagnoseController.getInstance().finishWithResult(3, "");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

            }
            return true;
        }

        return false;
    }

    /**
     * Permanent message history; appendMessage calls with isT822 false show their text after it
     * without storing it.
     */
    public String messageLog = "";

    /**
     * isT822 true appends to the history and false shows a temporary last line, e.g. history "a\n"
     * plus temporary "b" shows "a\nb\n", and a following temporary "c" shows "a\nc\n".
     */
    public final void appendMessage(String message, boolean isT822) {
        messageTipText.setVisibility(View.VISIBLE);
        if (isT822) {
            messageLog += message + "\n";
            messageTipText.setText(messageLog);
        } else {
            messageTipText.setText(messageLog + message + "\n");
        }
    }

    /**
     * The current selection dialog; selectSoftware's item listener dismisses it.
     */
    public VinCarSelectDialog softSelectDialog = null;

    public void showSoftSelectDialog(String[] packageIds, AdapterView.OnItemClickListener itemClickListener) {
        // Empty entries are skipped and IDs are upper-cased before lookup; any earlier dialog is
        // replaced, and the new one cannot be cancelled, so the user has to pick one entry.
        if (null == packageIds)
            return;
        List<CarIconInfo> iconInfoList = new ArrayList<CarIconInfo>();
        for (String string : packageIds) {
            if (!StringUtils.isEmpty(string)) {
                string = string.toUpperCase();
                iconInfoList.add(AreaCodes.getInstance(mContext).getCarIconInfo(string));
            }
        }

        if (null != softSelectDialog) {
            softSelectDialog.dismiss();
        }
        softSelectDialog = new VinCarSelectDialog(this.mContext, iconInfoList, itemClickListener);
        softSelectDialog.setCancelable(false);
        softSelectDialog.show();
    }

    @Override
    public void onSessionEnd() {
    }
}
