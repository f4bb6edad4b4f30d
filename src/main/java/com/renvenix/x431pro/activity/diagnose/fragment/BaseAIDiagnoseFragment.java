/*
 * Runs the automatic vehicle identification that comes before a diagnosis. It gets a VIN from an
 * auto-search result, the input dialog, a camera scan or a scanned licence plate, queries vehicle
 * data for it, narrows the candidate software packages to one, and makes sure that package is
 * bought, installed, downloaded or licensed before routing to a follow-up screen or a diagnose
 * mode. The callbacks share the public fields (vin, softPackageId, carBrand, diagnoseMode and the
 * flags) and pass control through a Handler that carries timeout, download and dialog messages.
 * onAttach must read the arguments before onActivityCreated picks the starting path, and
 * subclasses supply the screens through the abstract methods.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForADAS;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.module.cloud.model.AutoCodeBean;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import common.lib.net.download.DownloadListener;
import e.diag.app.task.request.ActivateTaskListener;
import app.base.diagnose.feature.auto.AlertDialogManager;
import app.base.diagnose.feature.auto.DeviceUtil;
import velrevo.service.FuncStatusApi;
import app.core.pro.module.vehicle.model.VehicleInfoBean;
import app.core.pro.feature.service.helper.VinInputDialog;
import app.core.main.module.vin.store.VinValidator;
import app.config.PermissionUtils;
import common.lib.pro.ui.diag.SoftwareTipsManager;
import app.core.diag.feature.ui.callback.ActionCallback;
import common.base.app.activity.diagnose.callback.ActivityCallback;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import common.lib.pro.ui.diag.callback.ResultCallback;
import app.core.pro.activity.diagnose.callback.SearchCallback;
import app.cert.online.CarDownloadTask;
import app.cert.online.ConnectionManager;
import base.app.module.activity.vehicle.LicensePlateQuery;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import e.i.v.a.speech.parse.SpeechManager;
import app.core.main.feature.diagnose.callback.DiagnoseCallback;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import common.lib.pro.utils.VehicleSeriesHelper;
import app.core.pro.utils.area.AreaCodes;
import app.core.main.util.caricon.CarIconInfo;
import app.diagnose.session.DiagnoseController;
import app.diagnose.session.DiagnoseEvents;
import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.ProgressLoadingDialog;
import app.ui.dialog.VinCarSelectDialog;
import app.ui.dialog.VinInputDialog2;
import app.core.base.util.OnResultCallback;
import app.util.StringUtils;
import app.core.text.util.KeyUtils;
import core.search.common.bean.SoftInfo;
import common.lib.search.util.model.VinSearchResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * onAttach requires the host activity to implement DiagnoseSession and throws otherwise;
 * implementing ActivityResultRegistrar is optional, and if the host does, this fragment registers
 * as its result handler so scanner and software-select results reach onActivityResult.
 */
public abstract class BaseAIDiagnoseFragment extends BaseFragment implements ResultCallback, ActivityCallback, ActivityResultHandler {
    /**
     * Parsed form of the last auto-search string; null until onAutoSearchResult runs. Its soft
     * info list later fills an empty model or year, both for this vehicle in updateAutoSearchInfo
     * and for each entry of a returned vehicles list in onVinResult.
     */
    public VinSearchResult autoSearchResult;
    public FileUtils fileUtils;
    /**
     * Area id of the chosen package. handleDiagnoseMode fills it in lazily when it is empty and
     * passes it to CarIconActivity as "package_area_id" when the software has not been bought.
     */
    public String packageAreaId;
    public AreaCodes areaCodes;
    public ProgressLoadingDialog loadingDialog;
    public VinInputDialog2 vinInputDialog;
    /**
     * Engine details copied from the VIN query or the local record. Unlike the string fields
     * further down they start as null, and they are only passed on in the vehicle bundle and in
     * saveVehicleInfo.
     */
    public String cylinders;
    public String camshaft;
    public String displacement;
    /**
     * One dialog slot shared by the error, not-purchased and exit dialogs. showErrorDialog and
     * handleDiagnoseMode dismiss the previous dialog before replacing it, startDiagnoseFlow
     * dismisses it before routing, and onDestroyView dismisses it.
     */
    public ConfirmDialog3 confirmDialog;

    // Handler message codes
    public final int MSG_TIMEOUT = 8448;
    /**
     * For a failed download, obj holds the Integer failure code; the handler shows the
     * storage-space message for -200 and the generic download message naming softwareName for any
     * other code.
     */
    public final int MSG_DOWNLOAD_FAILED = 8449;
    public final int MSG_DOWNLOAD_DONE = 8450;
    /**
     * Posted 500 ms after onActivityCreated, and on some mode 60 paths, so that the VIN dialog
     * opens after the view has settled.
     */
    public final int MSG_OPEN_VIN_INPUT = 8457;
    /**
     * Delays in milliseconds chosen by sendTimeoutMessage: 30000 when the message object equals
     * TIMEOUT_KEY, otherwise 10000.
     */
    public final int TIMEOUT_DEFAULT = 10000;
    public final int TIMEOUT_AUTOSEARCH = 30000;
    /**
     * The handler acts on MSG_TIMEOUT only when msg.obj equals this key, so a timeout sent with
     * any other object does nothing when it fires.
     */
    public final String TIMEOUT_KEY = "AUTOSEARCH_TIME_OUT";
    /**
     * The host activity cast in onAttach. onActivityCreated registers this fragment on it as the
     * menu and auto-search listener, and onDestroyView clears both registrations.
     */
    public DiagnoseSession diagnoseSession = null;

    // Activity request codes
    public final int REQUEST_SCAN_VIN = 4865;
    /**
     * Request codes given to the scanner and to startActivityForResult and matched in
     * onActivityResult: VIN scan, software selection and plate scan.
     */
    public final int REQUEST_SELECT_SOFT = 4866;
    public final int REQUEST_SCAN_PLATE = 4867;
    /**
     * Null when the host does not implement the interface. showVinInput registers this fragment
     * again each time the dialog opens, and onDestroyView unregisters it.
     */
    public ActivityResultRegistrar resultRegistrar = null;

    /**
     * The empty string means no VIN yet; onVinReset, startDiagnoseFlow, saveVehicleInfo and
     * onActivityResult all branch on emptiness, so keep it non-null where possible.
     */
    public String vin = "";
    public String plate = "";
    public String carBrand = "";
    public String aliasBrand = "";
    public String carModel = "";
    public String year = "";
    /**
     * May hold several candidate ids separated by commas, as returned by a search.
     * chooseSoftwareFromList splits such a list and keeps the one the user picks, and the timeout
     * path in handleMessage resets it to "" before reopening VIN input.
     */
    public String softPackageId = "";
    public String engine = "";
    public String searchExtra = "";
    /**
     * Set by the first positive onSearchProgress; later positive reports are then ignored, and
     * while it is true the back key offers the exit dialog.
     */
    public boolean searchStarted = false;
    public boolean softwareChecked = false;
    public boolean downloadReceived = false;
    public boolean dataStreamShown = false;
    public boolean autoSearchDone = false;
    public String inputType = "8";
    /**
     * True between onPause and onResume. showVinInput does not show a new dialog while this is set
     * unless the window is in multi-window mode, and onResume shows the pending dialog.
     */
    public boolean paused = false;
    /**
     * Set when the VIN query returns "vehicles_list" (cleared again for a single vehicle when
     * plate auto-detect is on). When true, routing goes to VehiclesInfoCheckFragment instead of
     * software selection.
     */
    public boolean vehiclesListShown = false;
    /**
     * Set when the arguments carry "license_plate"; onVinResult then marks the query extras with
     * "corrected" so the vehicles list is kept even with one entry.
     */
    public boolean plateCorrection = false;
    /**
     * Set when the controller holds a pending plate at start. In startDiagnoseFlow it lets the
     * vehicle-info branch run even when quick diagnosis is enabled.
     */
    public boolean plateEntered = false;
    /**
     * Read from the "diagnose_mode" argument in onAttach and possibly replaced in
     * onActivityCreated. Branches throughout test specific values; 0 is the default mode tested by
     * isDefaultMode.
     */
    public int diagnoseMode = 0;
    public String serialNo = "";
    /**
     * Taken from DiagnoseController.isDiagnosing at start. When true, updateAutoSearchInfo does
     * nothing, closing the VIN dialog calls startDiagnose directly, and queryVin receives 1
     * instead of 0.
     */
    public boolean isDataCollection = false;
    /**
     * Set by the exit dialog's confirm button just before it calls startDiagnose(false).
     */
    public boolean exitRequested = false;
    public String softwareName = "";
    /**
     * True for mode 42 or when the application enables local search; passed to the auto-search
     * parser and to queryVin.
     */
    public boolean localSearchMode = false;
    /**
     * Both flags are worked out in onAttach and can only be true in default mode. When a VIN is
     * not found, or software selection returns, they decide between opening the software-select
     * activity, reopening VIN input and doing nothing further.
     */
    public boolean carFunctionCheck = false;
    public boolean noCarFunctionCheck = false;
    /** The steps the progress screens show, kept so that a rebuilt layout shows them again: the VIN was read (and whether by hand), the plate was entered, the software update succeeded, the VIN was confirmed, the first step finished. */
    public boolean isVinRetrieved = false;
    public boolean isManualInput = false;
    public boolean isPlateInput = false;
    public boolean isSoftwareUpdating = false;
    public boolean vinConfirmed = false;
    public boolean isFirstStepDone = false;
    /** The ECU automatic identification can be chosen on the start view (an edition feature), and whether it was. */
    public boolean isEcuAutoSupported = GDApplication.hasFeature("isEcuAutoSupported");
    public boolean isAutoEnabled = false;

    /**
     * Handler() binds to the looper of the thread creating the fragment. Every message first
     * checks isAdded, so timeouts or download results arriving after the fragment is detached are
     * dropped.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case MSG_OPEN_VIN_INPUT:
                    showVinInput();
                    break;
                // The auto-search timeout does nothing while the auto-identify fragment is current
                // in the controller; otherwise it closes an open connection and reports the
                // current VIN with no software ids, so an empty VIN takes the not-found path of
                // onVinResult.
                case MSG_TIMEOUT:
                    if (TIMEOUT_KEY.equals(msg.obj.toString())) {
                        if (DiagnoseController.getInstance().isCurrentFragment(DiagnoseController
                                .autoImDiagnoseClassName)) {
                            return;
                        }
                        if (ConnectionManager.isConnected()) {
                            DiagnoseController.getInstance().closeDiagnose();
                        }
                        BaseAIDiagnoseFragment.this.onVinResult(vin, "", "");
                    }
                    break;
                case MSG_DOWNLOAD_FAILED:
                    // obj is the Integer code set by createAutoSearchCallback; unboxing would fail
                    // if any other sender posted this message without an Integer.
                    if (-200 == ((Integer) msg.obj).intValue()) {
                        showErrorDialog(getString(com.renvenix.x431.MAX3.R.string.txt_less_storage_space), false);
                    } else {
                        showErrorDialog(getString(com.renvenix.x431.MAX3.R.string.soft_download_tip,
                                softwareName), false);
                    }
                    break;

                case MSG_DOWNLOAD_DONE: // 开始下载汽车诊断软件
                    // When a licence is required, downloadLicense runs first and continues the
                    // flow itself after it finishes or when no licence info exists.
                    if (GDApplication.isLicenseRequired()) {
                        downloadLicense();
                        return;
                    }
                    // Only in mode 60 and only for the MULODO, AUTOSEARCH or download-task
                    // package. Other cases continue the normal flow after the 500 ms delay.
                    if (diagnoseMode == 60 && ("MULODO".equalsIgnoreCase(softPackageId)
                            || "AUTOSEARCH".equalsIgnoreCase(softPackageId)
                            || CarDownloadTask.SOFT_PACKAGE_ID.equalsIgnoreCase(softPackageId))) {
                        // A device that is neither of the MULODO type nor in vehicle-list mode
                        // starts the download-task package at once with mode "0".
                        if (!DeviceUtil.getInstance(mContext).isMulodoDevice()
                                && !DeviceUtil.getInstance(mContext).usesVehicleListMode()) {
                            DiagnoseController.getInstance().startCarDiagnose(BaseAIDiagnoseFragment.this.getActivity(),
                                    CarDownloadTask.SOFT_PACKAGE_ID, "0");
                            return;
                        }

                        // A MULODO device with MULODO enabled restarts with the MULODO package
                        // through resetAutoDiagnoseFlag.
                        if (DeviceUtil.getInstance(mContext).isMulodoDevice() && DeviceUtil.isMulodoEnabled()) {
                            resetAutoDiagnoseFlag();
                            return;
                        }

                        // In every remaining device case the package is cleared and the user is
                        // asked for the VIN again.
                        softPackageId = "";
                        showVinInput();
                    } else {
                        postDelayedDismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public VinCarSelectDialog carSelectDialog = null;

    @Override
    public void onAutoSearchResult(String result) {
        // Local parsing is used when either the application setting or this fragment's flag asks
        // for it. The parsed VIN is published globally before onVinResult takes over with the
        // parsed soft ids.
        autoSearchResult = StringUtils.parseAutoSearch(result, AppUtils.isLocalSearchMode(mContext) || localSearchMode);
        DiagnoseConstants.VIN_CODE = autoSearchResult.getVin();
        onVinResult(autoSearchResult.getVin(), "", autoSearchResult.getSoftIds());
    }

    /**
     * Looks up licence info for the serial number and package; the array holds the maximum version
     * at [0] and the path at [1]. A null array means there is nothing to download, so the flow
     * goes straight on.
     */
    public final void downloadLicense() {
        String[] array = AreaCodes.getInstance(mContext).getLicenseInfo(serialNo, this.softPackageId);
        if (array != null) {
            Logger.info("AIDiag", "开始下载LISENCE sn:" + serialNo + " maxVer:" + array[0] + " path:" + array[1]);
            this.loadingDialog = new ProgressLoadingDialog(mContext, false, mContext.getResources().getString(com.renvenix.x431.MAX3.R.string.caricon_loading), false);
            loadingDialog.show();
            // A progress dialog blocks the screen until the listener reports; it is dismissed
            // first whatever the outcome.
            new FuncStatusApi(mContext)
                    .requestLicenseDownload(0, this.serialNo, this.softPackageId, array[0], null, array[1], new DownloadListener<String>() {
                @Override
                public void onResult(int status, int arg2,
                                                 int arg3, String msg,
                                                 String extra) {
                    loadingDialog.dismiss();
                    // Status 4 counts as success and the flow goes on. Any other status posts
                    // activity event 4 with the serial number and shows the download error, whose
                    // confirm button hands over to startDiagnose.
                    if (status == 4) {
                        postDelayedDismiss();
                        Logger.info("AIDiag", "下载LISENCE完成");
                    } else {
                        EventBus.getInstance(ActivityEvent.class).post(4, BaseAIDiagnoseFragment.this.serialNo);
                        Logger.info("AIDiag", "下载LISENCE失败");
                        showErrorDialog(getString(com.renvenix.x431.MAX3.R.string.soft_download_tip, softwareName), false);
                    }
                }
            });
        } else {
            postDelayedDismiss();
        }
    }

    /**
     * Picks the single package to use. For example "BMW,ECUAID" opens a two-entry list and the
     * user's choice replaces softPackageId; a value without a comma is looked up directly. In both
     * cases an installed package goes to onVinReset and one that is not installed goes to
     * showSoftwareUpdateDialog.
     */
    public final void chooseSoftwareFromList() {
        if (!StringUtils.isEmpty(softPackageId) && softPackageId.contains(",")) {
            showSoftwareList(softPackageId.split(","), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (carSelectDialog != null) {
                        carSelectDialog.dismiss();
                    }
                    CarIconInfo info = (CarIconInfo) parent.getItemAtPosition(position);
                    softPackageId = info.getSoftPackageId();
                    // The ECUAID entry always takes the alias brand resolved earlier, even over a
                    // brand that is already set; any other package fills the brand only when none
                    // is known.
                    if ("ECUAID".equalsIgnoreCase(softPackageId)) {
                        carBrand = aliasBrand;
                    } else if (StringUtils.isEmpty(carBrand)) {
                        carBrand = info.getLocalizedName(mContext);
                    }
                    packageAreaId = info.getAreaId();
                    if (info.isInstalled()) {
                        onVinReset();
                    } else {
                        showSoftwareUpdateDialog();
                    }
                }
            });
        } else {
            // Single package: an ECUAID id never overwrites the brand here, and any other id only
            // fills an empty brand.
            CarIconInfo info = AreaCodes.getInstance(mContext).getCarIconInfo(softPackageId);
            if (StringUtils.isEmpty(carBrand) && !"ECUAID".equalsIgnoreCase(softPackageId)) {
                carBrand = info.getLocalizedName(mContext);
            }
            packageAreaId = info.getAreaId();
            if (info.isInstalled()) {
                onVinReset();
            } else {
                showSoftwareUpdateDialog();
            }
        }
    }

    /**
     * Continues once vehicle data is known, from the VIN query callbacks, the VIN dialog or mode
     * 41. It turns off the controller's auto-diagnose flag, then routes by package: none goes on
     * with the flow, a vehicles list opens the check screen, anything else is resolved and chosen.
     */
    public final void startDiagnoseWithCarInfo() {
        if (!isAdded()) {
            return;
        }
        DiagnoseController.getInstance().setAutoDiagnose(false);
        // Mode 70 replaces the queried values with the alert manager's formatted brand, model and
        // year and its own plate, and saves them before routing.
        if (diagnoseMode == 70) {
            year = AlertDialogManager.getInstance().formatYear(year);
            carBrand = AlertDialogManager.getInstance().formatBrand(carBrand);
            carModel = AlertDialogManager.getInstance().formatModel(carModel);
            plate = AlertDialogManager.getInstance().getPlate();
            saveVehicleInfo();
        }

        // With no package the loading indicator is hidden and startDiagnoseFlow runs after 500 ms;
        // there it ends in the software-select activity or showNextStep, because both a package
        // and a VIN are needed for the main branch.
        if (StringUtils.isEmpty(softPackageId)) {
            showLoadingIndicator(false);
            postDelayedDismiss();
        } else {
            showLoadingIndicator(true);

            if (vehiclesListShown) {
                // 进入车型选择界面
                DiagnoseController.getInstance().setCurrentFragment(VehiclesInfoCheckFragment.class.getName());
                replaceFragment(VehiclesInfoCheckFragment.class.getName(), null);
            } else {
                // The controller may map the searched id to another package before any list is
                // built.
                softPackageId = DiagnoseController.getInstance().resolveSoftwarePackage(mContext, softPackageId);
                // In default mode FileUtils returns a pair: [0] replaces the package id and a
                // non-empty [1] becomes the alias brand, which becomes the brand too when the
                // result is ECUAID.
                if (isDefaultMode()) {
                    String[] auto = fileUtils.resolvePackage(serialNo, softPackageId, vin);
                    softPackageId = auto[0];
                    if (!TextUtils.isEmpty(auto[1])) {
                        aliasBrand = auto[1];
                        if ("ECUAID".equalsIgnoreCase(softPackageId)) {
                            carBrand = aliasBrand;
                        }
                    }
                }

                chooseSoftwareFromList();
            }
        }
    }

    /**
     * Example: obj equal to TIMEOUT_KEY is delivered after 30000 ms; any other string is delivered
     * after 10000 ms and then ignored by handleMessage. Callers cancel it with
     * removeMessages(MSG_TIMEOUT) once a result arrives.
     */
    public void sendTimeoutMessage(String obj) {
        Message msg = new Message();
        msg.what = MSG_TIMEOUT;
        msg.obj = obj;
        int delay = TIMEOUT_KEY.equals(obj) ? TIMEOUT_AUTOSEARCH : TIMEOUT_DEFAULT;
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Builds a new listener for each download. Progress, start, cancel and install events go only
     * to the base callback; the finished and failed events are posted as handler messages so the
     * result is handled on the handler's looper, and onComplete goes straight into
     * startDiagnoseFlow with downloaded set to true.
     */
    public final DiagnoseCallback createAutoSearchCallback() {
        return new DiagnoseCallback() {
            @Override
            public void onDownloadProgress(String name, int progress) {
                super.onDownloadProgress(name, progress);
            }

            @Override
            public void onStart(String name) {
                super.onStart(name);
            }

            @Override
            public void onDownloadCanceled() {
                super.onDownloadCanceled();
            }

            @Override
            public void onInstallProgress(String name, int progress) {
                super.onInstallProgress(name, progress);
            }

            @Override
            public void onDownloadFinished(String name, int code) {
                if (!isAdded()) {
                    return;
                }
                // Code 0 means the package arrived and MSG_DOWNLOAD_DONE goes through the licence
                // and mode 60 checks; any other code is posted as a failure with the code in obj.
                if (code == 0) {
                    handler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
                } else {
                    Message msg = new Message();
                    msg.what = MSG_DOWNLOAD_FAILED;
                    msg.obj = code;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onDownloadFailed(String name, int code) {
                if (!isAdded()) {
                    return;
                }
                // A failure callback with code 0 posts nothing.
                if (code != 0) {
                    Message msg = new Message();
                    msg.what = MSG_DOWNLOAD_FAILED;
                    msg.obj = code;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onComplete() {
                if (!isAdded()) {
                    return;
                }
                startDiagnoseFlow(true);
            }
        };
    }

    @Override
    public void startAutoSearchTimer() {
        sendTimeoutMessage(TIMEOUT_KEY);
    }

    /**
     * Reached once the chosen package is installed. With a VIN, the flow continues after 500 ms;
     * without one, the pending timeout is cancelled and the subclass takes over through
     * startDiagnose(false).
     */
    public void onVinReset() {
        if (!StringUtils.isEmpty(vin)) {
            postDelayedDismiss();
        } else {
            handler.removeMessages(MSG_TIMEOUT);
            startDiagnose(false);
        }
    }

    /**
     * AppUtils.checkSoftware decides the outcome. 1 starts the diagnosis, 2 means the software is
     * not bought and shows a dialog that cannot be dismissed, and any other result does nothing
     * here. mode is passed through unchanged, for example 9 from the repair and new-flow paths or
     * 47 from mode 80.
     */
    public final void handleDiagnoseMode(int mode) {
        int result = AppUtils.checkSoftware(getActivity(), "", softPackageId, mode);
        if (result == 1) {
            startDiagnose(false);
        } else if (result == 2) {
            // The area id may still be empty when the package was never chosen from a list, so it
            // is read from the package's icon info.
            if (TextUtils.isEmpty(packageAreaId)) {
                packageAreaId = AreaCodes.getInstance(mContext).getCarIconInfo(softPackageId).getAreaId();
            }
            Logger.info("AIDiag", "未购买:" + packageAreaId);
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }

            confirmDialog = new ConfirmDialog3(getActivity(), getString(com.renvenix.x431.MAX3.R.string.dialog_title_default), getString(
                    com.renvenix.x431.MAX3.R.string.did_not_purchase_this_car_software), false);
            confirmDialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                    handler.removeMessages(MSG_TIMEOUT);

                    // Before the icon screen opens, the controller's diagnose state, bundle, auto
                    // flag and connection flag are all reset, so the purchase screen starts
                    // without the identification session.
                    DiagnoseController.getInstance().resetDiagnoseState();
                    DiagnoseController.getInstance().setBundle(null);
                    DiagnoseController.getInstance().setAutoDiagnose(false);
                    DiagnoseController.getInstance().setVciConnected(false);

                    AppUtils.startActivity(getActivity(), CarIconActivity.class, new Intent().putExtra("package_area_id", packageAreaId));
                }
            });
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        }
    }

    /**
     * Ensures the package's software is present. If upgrades need Wi-Fi and Wi-Fi is off, a
     * confirm dialog asks first. If chain download is not blocked, the same steps run at once
     * without a dialog. If it is blocked, an information dialog with a single button is the only
     * result.
     */
    public final void showSoftwareUpdateDialog() {
        softwareName = AreaCodes.getInstance(mContext).getSoftwareName(mContext, softPackageId);

        // Both checks are read before the dialog is built, and the positive button checks them
        // again, because Wi-Fi may connect or drop while the dialog is open.
        boolean wifiOnly = AppUtils.isWifiOnlyUpgrade(mContext);
        ConfirmDialog3 dialog;
        if (wifiOnly && !NetworkUtils.isWifiConnected(mContext)) {
            dialog = new ConfirmDialog3(mContext) {
                @Override
                public void onPositiveClicked(View view, int position) {
                    // While Wi-Fi is still missing the button only shows a toast and returns
                    // before super.onPositiveClicked, so the dialog's own handling of the click
                    // does not run.
                    if (AppUtils.isWifiOnlyUpgrade(hostContext) && !NetworkUtils.isWifiConnected(hostContext)) {
                        ToastUtils.showToast(hostContext,
                                com.renvenix.x431.MAX3.R.string.upgrade_software_need_wifi_tips);
                        return;
                    }
                    super.onPositiveClicked(view, position);
                    softwareName = AreaCodes.getInstance(hostContext).getSoftwareName(hostContext, softPackageId);
                    // A package whose key equals the controller's report path is already
                    // downloading, so that download is resumed instead of starting another one.
                    // Mode 0 continues the flow after 500 ms; other modes attach a new progress
                    // callback so completion re-enters this fragment.
                    if (KeyUtils.toKey(softPackageId).equals(DiagnoseController.getInstance().getReportPath())) {
                        Logger.info("XEE", "AI正在下载:" + softPackageId + "不再新开下载线程");
                        DiagnoseController.getInstance().resumeDownload();
                        if (diagnoseMode == 0) {
                            postDelayedDismiss();
                        } else {
                            DiagnoseController.getInstance().showProgressDialog(createAutoSearchCallback(), false);
                        }
                        return;
                    }

                    // Without network access or storage permission nothing is downloaded and the
                    // flow continues after 500 ms.
                    if (NetworkUtils.isNetworkAvailable(hostContext) && PermissionUtils.hasStoragePermission(hostContext)) {
                        // If the controller reports the software as installed, the install prompt
                        // is shown, the timeout is cancelled and the subclass starts; otherwise a
                        // download starts with the last flag true only in modes 0 and 40.
                        if (DiagnoseController.getInstance().isSoftwareInstalled(KeyUtils.toKey(softPackageId))) {
                            AppUtils.showInstallPrompt(getActivity(), softPackageId);
                            BaseAIDiagnoseFragment.this.handler.removeMessages(MSG_TIMEOUT);
                            startDiagnose(false);
                        } else {
                            DiagnoseController.getInstance().startDownload(hostContext,
                                    KeyUtils.toKey(softPackageId), createAutoSearchCallback(),
                                    diagnoseMode == 0 || diagnoseMode == 40);
                        }
                        return;
                    }
                    postDelayedDismiss();
                }

                @Override
                public void onNegativeClicked(View view, int position) {
                    super.onNegativeClicked(view, position);
                    postDelayedDismiss();
                }
            };
            dialog.setTitle(com.renvenix.x431.MAX3.R.string.remind_update_title);
            dialog.setMessage(mContext.getString(com.renvenix.x431.MAX3.R.string.soft_not_download_tip, softwareName));
            dialog.setNegativeButton(com.renvenix.x431.MAX3.R.string.remind_update_button_later, true, null);
            dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.remind_update_button_now, true, null);
            dialog.applyButtonTheme(2);
            dialog.setCancelable(false);
        } else {
            // The same three steps as the Wi-Fi dialog's positive button, run at once because no
            // confirmation is needed.
            if (!AppUtils.isChainDownloadBlocked(mContext)) {
                if (KeyUtils.toKey(softPackageId).equals(DiagnoseController.getInstance().getReportPath())) {
                    Logger.info("XEE", "AI正在下载:" + softPackageId + "不再新开下载线程");
                    DiagnoseController.getInstance().resumeDownload();
                    if (diagnoseMode == 0) {
                        postDelayedDismiss();
                    } else {
                        DiagnoseController.getInstance().showProgressDialog(createAutoSearchCallback(), false);
                    }
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(mContext) && PermissionUtils.hasStoragePermission(mContext)) {
                    if (DiagnoseController.getInstance().isSoftwareInstalled(KeyUtils.toKey(softPackageId))) {
                        AppUtils.showInstallPrompt(getActivity(), softPackageId);
                        handler.removeMessages(MSG_TIMEOUT);
                        startDiagnose(false);
                    } else {
                        DiagnoseController.getInstance().startDownload(mContext,
                                KeyUtils.toKey(softPackageId), createAutoSearchCallback(),
                                diagnoseMode == 0 || diagnoseMode == 40);
                    }
                    return;
                }
                postDelayedDismiss();
                return;
            }
            // The chain-blocked dialog has one button whose handler only calls super, so nothing
            // else continues from this path.
            dialog = new ConfirmDialog3(mContext) {
                @Override
                public void onNegativeClicked(View view, int position) {
                    super.onNegativeClicked(view, position);
                }
            };
            dialog.setTitle(com.renvenix.x431.MAX3.R.string.common_title_tips);
            dialog.setMessageRes(com.renvenix.x431.MAX3.R.string.soft_not_download_chain);
            dialog.setNegativeButton(com.renvenix.location.R.string.confirm, true, null);
        }
        dialog.show();
    }

    /**
     * Subclass entry into the actual diagnosis. The argument is true when called from the search
     * progress and state callbacks and false everywhere else in this class.
     */
    public abstract void startDiagnose(boolean downloaded);

    /**
     * Clears the global auto-diagnose flag before starting the MULODO package with mode "0".
     */
    public final void resetAutoDiagnoseFlag() {
        DiagnoseConstants.isAutoDiagnose = false;
        DiagnoseController.getInstance().startCarDiagnose(this.getActivity(), "MULODO", "0");
    }

    /**
     * Despite the name, nothing is dismissed here: a new Handler on the calling thread's looper
     * runs startDiagnoseFlow(false) after 500 ms. It is the common way this class continues after
     * a dialog or download step.
     */
    public final void postDelayedDismiss() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startDiagnoseFlow(false);
            }
        }, 500L);
    }

    /**
     * Central routing once a package and VIN may be known. It dismisses the shared dialog, then
     * branches on the mode, quick diagnosis, plate entry, device type and repair step. Without
     * both values it falls back to software selection or showNextStep.
     */
    public final void startDiagnoseFlow(boolean downloaded) {
        if (!isAdded()) {
            return;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        // Both a package and a VIN are required for the main branch; update the database from
        // auto-search data first so later screens see the filled-in model and year.
        if (!StringUtils.isEmpty(softPackageId) && !StringUtils.isEmpty(vin)) {
            updateAutoSearchInfo();
            // Mode 13 hands control to the software tips manager and starts the subclass only when
            // its result is -1.
            if (diagnoseMode == 13) {
                SoftwareTipsManager.getInstance(mContext).showTips(getActivity(), vin, softPackageId, new SoftwareTipsManager.TipsCallback() {
                    @Override
                    public void onResult(int result) {
                        if (result == -1) {
                            startDiagnose(false);
                        }
                    }
                });
                return;
            }
            // The vehicle-info branch runs when quick diagnosis is off or a plate was entered, the
            // mode is not 9, 41, 10, 50 or 60, and the app does not skip vehicle info; every path
            // inside it returns.
            boolean quickDiag = AppUtils.isQuickDiagEnabled(mContext);
            if (!quickDiag || plateEntered) {
                if (diagnoseMode != 9 && diagnoseMode != 41 && diagnoseMode != 10
                        && !AppUtils.isSkipVehicleInfo(mContext)) {
                    if (diagnoseMode != 50 && diagnoseMode != 60) {
                        if (diagnoseMode == 70) {
                            handleDiagnoseMode(1);
                            return;
                        }

                        // An ECUAID package with no brand uses "ECUAID" itself as the brand shown
                        // and passed on.
                        if ("ECUAID".equalsIgnoreCase(softPackageId) && StringUtils.isEmpty(carBrand)) {
                            carBrand = "ECUAID";
                        }
                        Bundle vehicleBundle = new Bundle();
                        vehicleBundle.putString("vin", vin);
                        vehicleBundle.putString("plate", plate);
                        vehicleBundle.putString("carBrand", this.carBrand);
                        vehicleBundle.putString("market_car_model", this.carModel);
                        vehicleBundle.putString("year", this.year);
                        vehicleBundle.putString("engine", this.engine);
                        vehicleBundle.putString("displacement", this.displacement);
                        vehicleBundle.putString("cylinders", this.cylinders);
                        vehicleBundle.putString("camshaft", this.camshaft);
                        vehicleBundle.putString("autoCode", this.softPackageId);
                        vehicleBundle.putInt("diagnose_mode", diagnoseMode);
                        // A vehicles list routes to the check screen, and the package id is also
                        // put into the controller's extra bundle because that screen is opened
                        // with null arguments.
                        if (vehiclesListShown) {
                            DiagnoseController.getInstance().setCurrentFragment(VehiclesInfoCheckFragment.class.getName());
                            DiagnoseController.getInstance().getExtraBundle().putString("autoCode", this.softPackageId);
                            replaceFragment(VehiclesInfoCheckFragment.class.getName(), null);
                            return;
                        }
                        // The car session is started before the mode 30, repair, mode 80 and
                        // default branches, so all of them see it.
                        DiagnoseController.getInstance().startCarSession(this.softPackageId, this.carBrand);

                        // Mode 30 registers an event callback that later calls
                        // handleDiagnoseMode(1), then checks the software: code 0 goes to the
                        // update dialog, any other code shows the unavailable notice.
                        if (30 == diagnoseMode) {
                            DiagnoseEvents.getInstance(mContext).setEventCallback(new DiagnoseEvents.EventCallback() {
                                @Override
                                public void onEvent() {
                                    handleDiagnoseMode(1);
                                }
                            });

                            DiagnoseEvents.getInstance().setVin(vin);
                            DiagnoseEvents.getInstance().checkSoftware(mContext, this.softPackageId, new OnResultCallback() {
                                @Override
                                public void onResult(int code, Object data) {
                                    if (code == 0) {
                                        showSoftwareUpdateDialog();
                                    } else {
                                        DiagnoseEvents.getInstance().showUnavailable(getActivity(), softPackageId, vin);
                                    }
                                }
                            });
                            return;
                        }

                        // In repair mode with a non-zero step, step 2 stores repair_type 1 and any
                        // other step stores 0; for example step 1 saves 0 and then checks the
                        // software with mode 9.
                        int repairStep = DiagnoseController.getInstance().getStepIndex();
                        if (AppUtils.isRepairMode(mContext) && repairStep != 0) {
                            int repairType = repairStep == 2 ? 1 : 0;
                            PreferenceStore.getInstance(mContext).putInt("repair_type", repairType);
                            handleDiagnoseMode(9);
                            return;
                        }
                        if (diagnoseMode == 80) {
                            DiagnoseController.getInstance().setTuvVinDiag(true);
                            handleDiagnoseMode(47);
                            return;
                        }
                        // The default route: the vehicle info screen receives the bundle built
                        // above, including diagnose_mode.
                        replaceFragment(VehiclesInfoFragment.class.getName(), vehicleBundle);
                        return;
                    }
                }
            }

            // Mode 10 lets the series helper pick the mode to check the software with.
            if (diagnoseMode == 10) {
                new VehicleSeriesHelper(mContext).check(softPackageId, new VehicleSeriesHelper.SeriesCallback() {
                    @Override
                    public void onResult(int mode) {
                        handleDiagnoseMode(mode);
                    }

                    @Override
                    public void onProgress(int what, int arg2) {
                    }
                });
                return;
            }

            SpeechManager.getInstance().speak(com.renvenix.x431.MAX3.R.string.speech_start_ai_diag);
            // downloaded is true only from the download callback's onComplete; then the subclass
            // starts directly.
            if (downloaded) {
                startDiagnose(false);
            } else {
                DiagnoseController.getInstance().setCurrentFragment(VehiclesInfoFragment.class.getName());
                // Modes other than 50 and 60, or any mode under the controller's new flow, use
                // mode 9, except mode 41, which reaches handleDiagnoseMode(1) at the end.
                if ((diagnoseMode != 60 && diagnoseMode != 50) || DiagnoseController.getInstance().isUsingNewFlow()) {
                    if (diagnoseMode != 41) {
                        handleDiagnoseMode(9);
                        return;
                    }
                } else {
                    // Here the mode is 50 or 60 under the old flow. Mode 50 opens the auto-code
                    // screen with the VIN, plate and package; mode 60 is routed by device type
                    // below.
                    if (diagnoseMode != 60) {
                        Bundle odoBundle = new Bundle();
                        odoBundle.putString("vin", vin);
                        odoBundle.putString("plate", plate);
                        odoBundle.putString("autoCode", softPackageId);
                        odoBundle.putInt("diagnose_mode", diagnoseMode);
                        replaceFragment(AutoCodeDiagnoseFragment.class.getName(), odoBundle);
                        return;
                    }
                    // Device checks in order: vehicle-list mode uses 47, VCI link mode uses 9,
                    // back diagnosis opens the auto-code screen with this fragment's bundle and
                    // uses 5. Other devices except the MR type stop here, and the MR type goes on
                    // to mode 1.
                    if (DeviceUtil.getInstance(mContext).usesVehicleListMode()) {
                        handleDiagnoseMode(47);
                        return;
                    }
                    if (DeviceUtil.getInstance(mContext).usesVciLinkMode()) {
                        handleDiagnoseMode(9);
                        return;
                    }
                    if (DeviceUtil.getInstance(mContext).usesBackDiag()) {
                        replaceFragment(AutoCodeDiagnoseFragment.class.getName(), this.bundle);
                        handleDiagnoseMode(5);
                        return;
                    }
                    if (!DeviceUtil.getInstance(mContext).isMrDevice()) {
                        return;
                    }
                    Logger.info("AIDiag", "MR 启动智能诊断 ");
                }
                handleDiagnoseMode(1);
            }
            return;
        }

        // Without a package: a VIN during data collection, or in mode 50, 60 or 70, sends the user
        // to choose the software by hand.
        if (!StringUtils.isEmpty(vin)) {
            if (DiagnoseController.getInstance().isDiagnosing()) {
                startSoftwareSelectActivity();
                return;
            }
            if (diagnoseMode == 50 || diagnoseMode == 60 || diagnoseMode == 70) {
                startSoftwareSelectActivity();
                return;
            }
        }
        // Every remaining case, including no VIN at all, goes to the subclass's next step.
        showNextStep();
    }

    /**
     * Rebuilds the subclass layout; called on resume, when the orientation changes and when the
     * multi-window size changes.
     */
    public abstract void refreshLayout();

    /**
     * Mode 0 is the only mode that enables the car function check flags, the FileUtils package
     * resolution and the synthetic ECUAID list entry.
     */
    public final boolean isDefaultMode() {
        return diagnoseMode == 0;
    }

    /**
     * Subclass fallback step, used when no software or VIN route applies and after failed scans or
     * plate lookups.
     */
    public abstract void showNextStep();

    /**
     * Opens the software selection screen for the result code REQUEST_SELECT_SOFT.
     */
    public void startSoftwareSelectActivity() {
        Intent intent;
        if (AppUtils.isEmbeddedLauncher(mContext)) {
            ComponentName name = new ComponentName(AppUtils.getLauncherPackage(mContext), GDApplication.getLauncherActivity());
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setComponent(name);
        } else {
            // setAction below replaces ACTION_MAIN, so the launcher-component intent also carries
            // the select-data-soft action.
            intent = new Intent(mContext, GoloFunctionActivity.class);
        }

        intent.setAction("ACTION_SELECT_DATA_SOFT");
        // Started from the activity rather than the fragment, so the result reaches this class
        // only through the activity, for example via the registered result handler.
        this.getActivity().startActivityForResult(intent, REQUEST_SELECT_SOFT);
    }

    /**
     * Replaces any open shared dialog. Its confirm button cancels the timeout and starts the
     * subclass with downloaded false, so every error shown here still leads on to startDiagnose.
     */
    public final void showErrorDialog(String message, boolean cancelable) {
        if (this.confirmDialog != null) {
            this.confirmDialog.dismiss();
            this.confirmDialog = null;
        }

        this.confirmDialog = new ConfirmDialog3(this.getActivity(),
                this.getString(com.renvenix.x431.MAX3.R.string.dialog_title_default), message, true);
        this.confirmDialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                handler.removeMessages(MSG_TIMEOUT);
                BaseAIDiagnoseFragment.this.startDiagnose(false);
            }
        });
        this.confirmDialog.setCancelable(cancelable);
        this.confirmDialog.show();
    }

    /**
     * The confirm button closes the controller's diagnosis, cancels the timeout, sets
     * exitRequested and then calls startDiagnose(false); the cancel button only closes the dialog.
     */
    public final void showExitDialog() {
        confirmDialog = new ConfirmDialog3(this.getActivity(), com.renvenix.x431.MAX3.R.string.dialog_diagnose_exit);
        confirmDialog.applyButtonTheme(2);
        confirmDialog.setNegativeButton(com.renvenix.x431.MAX3.R.string.no, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.yes, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiagnoseController.getInstance().closeDiagnose();
                handler.removeMessages(MSG_TIMEOUT);
                exitRequested = true;
                startDiagnose(false);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Builds one entry per non-empty id and skips blank ones; a null array shows nothing. For
     * example {"bmw", "", "ECUAID"} in default mode gives two entries, one looked up as "BMW" and
     * one synthetic.
     */
    public void showSoftwareList(String[] softIds, AdapterView.OnItemClickListener clickListener) {
        if (softIds == null) {
            return;
        }
        List<CarIconInfo> list = new ArrayList<>();
        for (String str : softIds) {
            if (!StringUtils.isEmpty(str)) {
                String pkg = str.toUpperCase();
                CarIconInfo info;
                // The synthetic ECUAID entry uses the "other" name in both name fields and is
                // marked installed, so picking it never triggers the update dialog.
                if (isDefaultMode() && str.equalsIgnoreCase("ECUAID")) {
                    info = new CarIconInfo();
                    info.setName(mContext.getResources().getString(com.renvenix.x431.MAX3.R.string.other_name));
                    info.setNameZh(mContext.getResources().getString(com.renvenix.x431.MAX3.R.string.other_name));
                    info.setSoftPackageId(pkg);
                    info.setInstalled(Boolean.TRUE);
                } else {
                    info = AreaCodes.getInstance(mContext).getCarIconInfo(pkg);
                }
                list.add(info);
            }
        }
        // The list dialog cannot be cancelled, so the user must pick an entry; the click listener
        // dismisses it.
        if (carSelectDialog != null) {
            carSelectDialog.dismiss();
        }

        carSelectDialog = new VinCarSelectDialog(mContext, list, clickListener);
        carSelectDialog.setCancelable(false);
        carSelectDialog.show();
    }

    /**
     * Opens a fresh VIN dialog after dismissing any earlier one. Closing the dialog continues with
     * the data already known, a confirmed VIN starts the controller's VIN diagnosis, and the scan
     * button hands over to the scanner activity.
     */
    public void showVinInput() {
        if (vinInputDialog != null) {
            vinInputDialog.dismissWindow();
            vinInputDialog = null;
        }
        vinInputDialog = new VinInputDialog2(mContext, getString(com.renvenix.x431.MAX3.R.string.vin_input)) {

            @Override
            public void onDialogClosed() {
                // External VIN devices get the current VIN, which may be empty, and nothing else
                // runs.
                if (GDApplication.isExternalVinDevice() && DeviceUtil.getInstance(hostContext).handlesVinExternally()) {
                    DeviceUtil.getInstance(hostContext).handleVin(BaseAIDiagnoseFragment.this.getActivity(),
                            BaseAIDiagnoseFragment.this.vin);
                    return;
                }
                // Data collection skips the car info routing and starts the subclass directly.
                if (isDataCollection) {
                    startDiagnose(false);
                } else {
                    startDiagnoseWithCarInfo();
                }
                if (vinInputDialog != null) {
                    vinInputDialog = null;
                }
            }

            @Override
            public void onScanClicked() {
                // startScanner returns false when no scanner can be started; the user is then
                // prompted to install one, and result 0 of that prompt closes the VIN dialog.
                if (!StringUtils.startScanner(BaseAIDiagnoseFragment.this.getActivity(), REQUEST_SCAN_VIN, 0)) {
                    AppUtils.promptScanApkInstall(BaseAIDiagnoseFragment.this.getActivity(),
                            BaseAIDiagnoseFragment.this.getActivity().getString(com.renvenix.x431.MAX3.R.string.vin_scanapk),
                            new ActionCallback() {
                                @Override
                                public void onResult(int result) {
                                    if (result == 0 && vinInputDialog != null) {
                                        vinInputDialog.dismissWindow();
                                    }
                                }
                            });
                } else {
                    dismissWindow();
                }
            }

            @Override
            public void onVinConfirmed(String inputVin) {
                // The typed VIN is stored before the external device check, so that device
                // receives it.
                BaseAIDiagnoseFragment.this.vin = inputVin;
                if (GDApplication.isExternalVinDevice() && DeviceUtil.getInstance(hostContext).handlesVinExternally()) {
                    DeviceUtil.getInstance(hostContext).handleVin(BaseAIDiagnoseFragment.this.getActivity(),
                            BaseAIDiagnoseFragment.this.vin);
                    return;
                }
                onVinRecognized();
                DiagnoseConstants.VIN_CODE = BaseAIDiagnoseFragment.this.vin;
                notifyVinChanged(true);
                DiagnoseController.getInstance().startVinDiagnose(BaseAIDiagnoseFragment.this.getActivity(),
                        BaseAIDiagnoseFragment.this.vin, diagnoseMode);
                if (vinInputDialog != null) {
                    vinInputDialog = null;
                }
            }
        };
        vinInputDialog.applyButtonTheme(2);

        // Modes 60 and 70 hide the scan entry, leaving typing as the only input.
        if (diagnoseMode == 60 || diagnoseMode == 70) {
            vinInputDialog.setShowScanEntry(false);
        }
        // While paused in single-window mode the dialog is created but not shown; onResume shows
        // it.
        if (!paused || isMultiWindow) {
            vinInputDialog.showWithSkip(false);
        }
        if (null != resultRegistrar) {
            resultRegistrar.setActivityResultHandler(this);
        }
    }

    /**
     * A finished search cancels the timeout and starts the subclass with downloaded true whatever
     * was found; a running search only shows the loading indicator.
     */
    @Override
    public void onSearchStateChanged(String arg1, String arg2, String arg3, boolean searching) {
        if (searching) {
            this.showLoadingIndicator(true);
        } else {
            this.showLoadingIndicator(false);
            this.handler.removeMessages(MSG_TIMEOUT);
            this.startDiagnose(true);
        }
    }

    /**
     * Scanner type 1 with REQUEST_SCAN_PLATE; the plate result is handled in onActivityResult.
     */
    public void showPlateInput() {
        if (!StringUtils.startScanner(getActivity(), REQUEST_SCAN_PLATE, 1)) {
            AppUtils.showInstallPrompt(getActivity(), getActivity().getString(com.renvenix.x431.MAX3.R.string.license_plate_scanapk));
        }
    }

    /**
     * Example: reports found, found, not found. The first sets searchStarted and shows VIN
     * loading, the second returns at once, and the third cancels the timeout, starts the subclass
     * with true and leaves loading shown because searchStarted stays true.
     */
    @Override
    public void onSearchProgress(boolean found) {
        if (searchStarted && found) {
            return;
        }
        if (found) {
            searchStarted = true;
        } else {
            handler.removeMessages(MSG_TIMEOUT);
            startDiagnose(true);
        }
        setVinLoading(searchStarted);
    }

    public abstract void showLoadingIndicator(boolean show);

    public abstract void setVinLoading(boolean started);

    /**
     * Hook run just before a scanned, typed or plate-derived VIN is published; does nothing by
     * default.
     */
    public void onVinRecognized() {
    }

    /**
     * Cases that break out of the switch end in showNextStep; every other case returns on its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SCAN_VIN:
                // A cancelled scan keeps vin's previous value, so a VIN already held still goes on
                // to the VIN diagnosis below.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        vin = extras.getString("result");
                    }
                }

                if (vinInputDialog != null) {
                    vinInputDialog = null;
                }

                // A scanned VIN is saved in the "vin_list" history before it is published and
                // passed to the controller.
                if (!StringUtils.isEmpty(vin)) {
                    onVinRecognized();
                    AppUtils.saveHistory(this.mContext, vin, "vin_list");
                    notifyVinChanged(true);
                    DiagnoseConstants.VIN_CODE = vin;
                    DiagnoseController.getInstance().startVinDiagnose(getActivity(), vin, diagnoseMode);
                    return;
                }
                // With no VIN, mode 80 goes to showNextStep and every other mode reopens VIN
                // input.
                if (diagnoseMode == 80) {
                    break;
                }
                showVinInput();
                return;
            case REQUEST_SELECT_SOFT:
                // A successful selection without extras does nothing further.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        softPackageId = extras.getString("softpackageid");
                        carBrand = extras.getString("carname_zh");
                        Logger.info("AIDiag", "选择车型信息 m_PackageID:" + softPackageId + "  all:" + extras.toString());
                        // When neither car function flag is set, the selected package goes through
                        // the normal delayed flow; otherwise the car diagnosis starts directly, in
                        // mode 80 with the TUV flag and mode "47", and in other modes with mode
                        // "0".
                        if (!carFunctionCheck && !noCarFunctionCheck) {
                            postDelayedDismiss();
                            return;
                        }
                        if (diagnoseMode == 80) {
                            DiagnoseController.getInstance().setTuvVinDiag(true);
                            DiagnoseController.getInstance().startCarDiagnose(this.getActivity(), softPackageId, "47");
                        } else {
                            DiagnoseController.getInstance().setAutoDiagnose(false);
                            DiagnoseController.getInstance().startCarDiagnose(this.getActivity(), softPackageId, "0");
                        }
                    }
                    return;
                }
                // A cancelled selection starts the subclass only when select-soft-on-fail is
                // enabled or noCarFunctionCheck is set; otherwise it goes to showNextStep.
                if (!GDApplication.isSelectSoftOnFail() && !noCarFunctionCheck) {
                    break;
                }
                startDiagnose(false);
                return;
            case REQUEST_SCAN_PLATE:
                // A cancelled plate scan, or one without extras, does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        plate = extras.getString("result");
                        // An invalid plate is cleared and a toast asks the user to type it; the
                        // plate lookup is not made.
                        if (!StringUtils.isValidPlate(plate)) {
                            plate = "";
                            ToastUtils.showToast(mContext,
                                    mContext.getString(com.renvenix.x431.MAX3.R.string.input_plate_number_tip));
                            return;
                        }
                        // The plate and its picture path are published globally before the lookup,
                        // so the controller's later VIN query can use
                        // DiagnoseConstants.LICENSEPLATE.
                        DiagnoseConstants.LICENSEPLATE = plate;
                        DiagnoseConstants.LICENSEPLATE_PIC_PATH = extras.getString("resultPath");
                        LicensePlateQuery licensePlateQuery = new LicensePlateQuery(getActivity());

                        licensePlateQuery.query(plate, 1, new ActivateTaskListener() {
                            @Override
                            public void onFailure(int code) {
                                // A failed lookup shows a toast only when carFunctionCheck is set,
                                // and always goes to showNextStep.
                                if (carFunctionCheck) {
                                    ToastUtils.showToast(mContext,
                                            com.renvenix.x431.MAX3.R.string.identify_failed);
                                }
                                showNextStep();
                            }

                            @Override
                            public void onSuccess(Bundle bundle) {
                                // A successful lookup takes the VIN from the result bundle and
                                // continues exactly like a scanned VIN.
                                onVinRecognized();
                                vin = bundle.getString("vin");
                                notifyVinChanged(true);
                                DiagnoseConstants.VIN_CODE = vin;
                                DiagnoseController.getInstance().startVinDiagnose(getActivity(), vin, diagnoseMode);
                            }
                        });
                        return;
                    }
                }
                return;
            default:
                return;
        }
        // Reached from the VIN scan case in mode 80 and from a cancelled software selection.
        showNextStep();
    }

    /**
     * Subclass hook told whether a VIN is now available; called with true when a VIN is published
     * and false when a search finds none.
     */
    public abstract void notifyVinChanged(boolean available);

    /** A message for the user about the step under way (the progress screens show it under the steps). */
    public void showMessageTip(String message) {
    }

    /**
     * 检查数据库数据是否缺失 但Auto搜索中返回多个车型有值 则更新数据库
     */
    public final void updateAutoSearchInfo() {
        // Only the first soft info whose id matches the package, ignoring case, is used; the loop
        // ends after it. Example: carModel "" and year "2015" fill the model, mark the record as
        // changed and save it when a VIN is known.
        if (isDataCollection) {
            return;
        }
        if (autoSearchResult != null && autoSearchResult.getAutoSearchSoftInfoArrayList().size() > 0) {
            Iterator<SoftInfo> iterator = autoSearchResult.getAutoSearchSoftInfoArrayList().iterator();

            while (iterator.hasNext()) {
                SoftInfo info = iterator.next();
                if (!info.getSoftID().equalsIgnoreCase(softPackageId)) {
                    continue;
                }

                // Only empty values are filled, so values from the VIN query always win over the
                // auto-search ones.
                boolean modelFilled = false;
                if (StringUtils.isEmpty(carModel)) {
                    modelFilled = true;
                    carModel = info.getModel();
                }

                boolean changed;
                if (StringUtils.isEmpty(year)) {
                    changed = true;
                    year = info.getYear();
                } else {
                    changed = modelFilled;
                }

                if (changed && !StringUtils.isEmpty(vin)) {
                    Logger
                            .info("XEE", "力洋没有返回车型或年款 但是AutoSearch返回了，更新一下VIN数据库：" + vin + " m_PackageID:" + softPackageId + " " + plate + " m_Brand:" + this
                                    .carBrand + " " + carModel + " " + year);
                    this.saveVehicleInfo();
                }
                break;
            }
        }
    }

    /**
     * Without a VIN nothing is saved, because the record is stored under the VIN; all other fields
     * may be empty or null.
     */
    public final void saveVehicleInfo() {
        if (!StringUtils.isEmpty(vin)) {
            VehicleInfoBean bean = new VehicleInfoBean();
            bean.setVin(vin);
            bean.setPlate(plate);
            bean.setPackage_id(softPackageId);
            bean.setModel(carModel);
            bean.setYear(year);
            bean.setCar_brand(carBrand);
            bean.setEngine(engine);
            bean.setCylinders(cylinders);
            bean.setCamshaft(camshaft);
            bean.setDisplacement(displacement);
            VinValidator.getInstance(mContext).saveVehicle(bean);
        }
    }

    /**
     * No extra delay is requested and key events are not consumed here; the back key goes through
     * onKeyDown instead.
     */
    @Override
    public long getDelayTime() {
        return 0L;
    }

    @Override
    public boolean dispatchKey(KeyEvent event) {
        return false;
    }

    /**
     * Sets up the session in order: connection and auto-diagnose flags, listener registration,
     * data-collection check, title, VIN and plate carried in from elsewhere, serial number, and
     * then the starting path for the mode. diagnoseMode must already be set by onAttach, and a
     * "license_plate" argument may replace it here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DiagnoseController.getInstance().setVciConnected(true);
        // Mode 41 sets both auto-diagnose flags; every other mode sets only the auto-diagnose
        // flag.
        if (diagnoseMode == 41) {
            DiagnoseController.getInstance().setAutoDiagnoseState(true, true);
        } else {
            DiagnoseController.getInstance().setAutoDiagnose(true);
        }

        diagnoseSession.setMenuListener(this);
        diagnoseSession.setAutoSearchListener(this);
        // Read once at start; a diagnosis already running means this screen is collecting data for
        // it.
        isDataCollection = DiagnoseController.getInstance().isDiagnosing();

        // 修改界面title
        int title;
        // The first matching condition wins: the auto-detect setting or version, then the two
        // edition checks, then mode 60, then the default title.
        if (AppUtils.isAutoDetectTitle(mContext) || GDApplication.isAutoDetectVersion()) {
            title = com.renvenix.x431.MAX3.R.string.auto_detect;
        } else if (GDApplication.isMaxHd()) {
            title = com.renvenix.x431.MAX3.R.string.max_hd_vin;
        } else if (GDApplication.isMax() && !GDApplication.isAutoDetectVersion()) {
            title = com.renvenix.x431.MAX3.R.string.max_vin;
        } else if (diagnoseMode == 60) {
            title = com.renvenix.x431.MAX3.R.string.verify_vehicle_vin_code;
        } else {
            title = com.renvenix.x431.MAX3.R.string.intelligent_identification_vehicles;
        }

        setTitle(title);
        setBottomMenuVisibility(false);
        DiagnoseController.getInstance().clearDiagInfo();
        // A search opened for a confirmed VIN (DiagnoseController.startAutoSearchByVin) keeps it.
        Bundle search = DiagnoseController.getInstance().bundle;
        if (search != null && search.containsKey("VIN_CODE")) {
            DiagnoseConstants.VIN_CODE = vin = search.getString("VIN_CODE");
            search.remove("VIN_CODE");
        }

        // Arguments with "license_plate" start a plate correction and override the mode; otherwise
        // a plate pending in the controller is taken over and then cleared there.
        Bundle args = getBundle();
        if (args != null && args.containsKey("license_plate")) {
            DiagnoseConstants.LICENSEPLATE = args.getString("license_plate");
            diagnoseMode = args.getInt("diagnose_mode");
            Logger.info("XEE", "VIN 纠错 车牌:" + DiagnoseConstants.LICENSEPLATE + " model:" + diagnoseMode);
            plateCorrection = true;
        } else if (!StringUtils.isEmpty(DiagnoseController.getInstance().getCurrentFlag())) {
            DiagnoseConstants.LICENSEPLATE = DiagnoseController.getInstance().getCurrentFlag();
            DiagnoseController.getInstance().setPlate("");
            Logger.info("XEE", "进入智能诊断 车牌是:" + DiagnoseConstants.LICENSEPLATE);
            plateEntered = true;
        }

        SpeechManager.getInstance().speak(com.renvenix.x431.MAX3.R.string.speech_start_ai_diagnose);

        // The serial number is needed for licence lookups; mode 60 reads it again after the
        // refresh because the refresh may store it.
        serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        // Mode 60 first refreshes the device's software list. An empty serial number afterwards is
        // treated as result -5 and shows the no-connector error; only result 0 goes on to choose a
        // package, and other results do nothing further.
        if (diagnoseMode == 60) {
            DeviceUtil.getInstance(mContext).refreshSoftware(new ActionCallback() {
                @Override
                public void onResult(int result) {
                    serialNo = PreferenceStore.getInstance(mContext)
                            .getString("serialNo");
                    Logger.info("AIDiag", "----------车型软件刷新结束-----onResult:" +
                            result + " serialNumber:" + serialNo);
                    if (TextUtils.isEmpty(serialNo)) {
                        result = -5;
                    }

                    // The refresh is finished for every result, before the result is checked.
                    DeviceUtil.getInstance(mContext).finishRefresh();
                    if (result != -5) {
                        if (result == 0) {
                            Logger.info("AIDiag", "----------车型软件刷新结束-----");
                            if (areaCodes == null) {
                                areaCodes = AreaCodes.getInstance(mContext);
                            }

                            // Device types that handle none of the special modes use the
                            // download-task package. They start it at once when it needs an update
                            // or is installed; otherwise they fall through to the update dialog
                            // below.
                            if (!DeviceUtil.getInstance(mContext).isMulodoDevice()
                                    && !DeviceUtil.getInstance(mContext).usesVehicleListMode()
                                    && !DeviceUtil.getInstance(mContext).handlesVinExternally()
                                    && !DeviceUtil.getInstance(mContext).usesBackDiag()
                                    && !DeviceUtil.getInstance(mContext).isMrDevice()) {
                                softPackageId = CarDownloadTask.SOFT_PACKAGE_ID;
                                if (AppUtils.needsDefaultPackageUpdate(getActivity(), false)
                                        || areaCodes.getCarIconInfo(CarDownloadTask.SOFT_PACKAGE_ID).isInstalled()) {
                                    DiagnoseController.getInstance().startCarDiagnose(getActivity(), CarDownloadTask.SOFT_PACKAGE_ID, "0");
                                    return;
                                }
                            } else if (!DeviceUtil.getInstance(mContext).isMulodoDevice() || !DeviceUtil.isMulodoEnabled()) {
                                if (areaCodes.getCarIconInfo("AUTOSEARCH").isInstalled()) {
                                    handler.sendEmptyMessageDelayed(MSG_OPEN_VIN_INPUT, 500L);
                                    return;
                                }
                                softPackageId = "AUTOSEARCH";
                            } else {
                                // A MULODO device with MULODO enabled checks for a newer version
                                // first; code 0 shows the update dialog, and any other code, or an
                                // already installed package, restarts with MULODO.
                                softPackageId = "MULODO";
                                if (AppUtils.needsMulodoUpdate(getActivity(), false)) {
                                    VinInputDialog.checkUpdate(mContext, serialNo, "MULODO",
                                            new OnResultCallback() {
                                                @Override
                                                public void onResult(int code, Object data) {
                                                    if (code == 0) {
                                                        Logger.info("AIDiag",
                                                                "需要下载最新的:MULODO");
                                                        showSoftwareUpdateDialog();
                                                    } else {
                                                        resetAutoDiagnoseFlag();
                                                    }
                                                }
                                            });
                                    return;
                                }

                                if (areaCodes.getCarIconInfo("MULODO").isInstalled()) {
                                    resetAutoDiagnoseFlag();
                                    return;
                                }
                            }
                            showSoftwareUpdateDialog();
                        }
                    } else {
                        // Non-zero results other than 0 never reach here; only the forced -5 from
                        // a missing serial number shows this error.
                        showErrorDialog(getString(com.renvenix.x431.MAX3.R.string.txt_no_connector), false);
                    }
                }
            });
        } else if (diagnoseMode == 70) {
            ((BaseActivity) getActivity()).prepareDiagnoseView();
            // Mode 70 starts from values kept by the alert manager. A saved package goes through
            // onVinResult, a valid VIN alone starts the VIN diagnosis, and with neither the VIN
            // dialog opens after 500 ms.
            softPackageId = AlertDialogManager.getInstance().getPackageId();
            String savedVin = AlertDialogManager.getInstance().getVin();
            if (!TextUtils.isEmpty(savedVin) && VinValidator.isValidVin(savedVin)) {
                DiagnoseConstants.VIN_CODE = vin = AlertDialogManager.getInstance().getVin();
                notifyVinChanged(true);
            }

            if (!StringUtils.isEmpty(softPackageId)) {
                onVinResult(vin, "", softPackageId);
            } else if (!TextUtils.isEmpty(vin)) {
                DiagnoseController.getInstance().startVinDiagnose(this.getActivity(), vin, diagnoseMode);
            } else {
                handler.sendEmptyMessageDelayed(MSG_OPEN_VIN_INPUT, 500L);
            }
        } else {
            // Every other mode opens the VIN dialog after 500 ms; modes 50 and 41 also skip the
            // home button.
            if (diagnoseMode != 50 && diagnoseMode != 41) {
                resetTitleRightMenu(new int[]{com.renvenix.x431.MAX3.R.drawable.select_right_top_btn_home});
            }

            handler.sendEmptyMessageDelayed(MSG_OPEN_VIN_INPUT, 500L);
        }

        Logger.error("AIDiag",
                "--进入智能诊断 传递的类型是---" + diagnoseMode + "  是否数据采集:" + isDataCollection);
    }

    /**
     * Runs before onActivityCreated, so the host casts, mode and flags set here are ready when the
     * starting path is chosen.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.diagnoseSession = (DiagnoseSession) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback.OnMenuOnClickListener");
        }

        // A host that does not implement the registrar is only logged; results then do not come
        // back through this route.
        try {
            this.resultRegistrar = (ActivityResultRegistrar) activity;
            if (null != this.resultRegistrar) {
                this.resultRegistrar.setActivityResultHandler(this);
            }
        } catch (Exception e) {
            Logger.error("XEE", "BaseDiagnoseFragment infaceFragmentParent Error:" + e.toString());
        }

        if (this.getArguments() != null && this.getArguments().getString("input_type") != null) {
            this.inputType = this.getArguments().getString("input_type");
        }

        if (this.getArguments() != null && this.getArguments().containsKey("diagnose_mode")) {
            diagnoseMode = this.getArguments().getInt("diagnose_mode");
            // Mode 42 forces local search; any other mode uses the application setting.
            localSearchMode = diagnoseMode == 42 || GDApplication.isLocalSearch();
        }

        fileUtils = new FileUtils(activity);
        // Both flags use isDefaultMode, so they depend on diagnoseMode having just been read;
        // noCarFunctionCheck also stays false in demo mode.
        carFunctionCheck = GDApplication.isCarFunctionCheck() && isDefaultMode();
        noCarFunctionCheck = false;
        if (GDApplication.isNoCarFunctionCheck() || AppUtils.isSelectSoftMode(mContext)) {
            if (!AppUtils.isDemoMode() && isDefaultMode()) {
                noCarFunctionCheck = true;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // screen_switch keeps the last orientation, so the layout is rebuilt only when the
        // orientation actually changes and not on every configuration change.
        if (this.screen_switch != configuration.orientation) {
            this.screen_switch = configuration.orientation;
            refreshLayout();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dialogs are dismissed and the activity registrations cleared so that callbacks no longer
        // reach a destroyed view; the controller's auto and connection flags are reset too.
        DiagnoseController.getInstance().setAutoDiagnose(false);
        if (vinInputDialog != null) {
            vinInputDialog.dismissWindow();
        }

        if (carSelectDialog != null) {
            carSelectDialog.dismiss();
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        if (diagnoseSession != null) {
            diagnoseSession.setMenuListener(null);
            diagnoseSession.setAutoSearchListener(null);
        }

        if (resultRegistrar != null) {
            resultRegistrar.setActivityResultHandler(null);
        }

        DiagnoseController.getInstance().setVciConnected(false);
        Logger.info("AIDiag", "---onDestroyView---");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key down is always consumed. Exit is offered only when a device is connected, a
        // search has started, or in modes 60 and 70. Otherwise a "connecting" toast is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ConnectionManager.isConnected() || searchStarted || diagnoseMode == 60 || diagnoseMode == 70) {
                showExitDialog();
            } else {
                ToastUtils.showToast(getActivity(), com.renvenix.x431.MAX3.R.string.connecting_device_tip);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the layout is rebuilt; the percentages are logged and not used.
     */
    @Override
    public void onMultiWindowChange(int windowPercent, int backgroundPercent) {
        Logger.info("AIDiag", "BaseAI windowPercent:" + windowPercent);
        refreshLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLayout();
        // A VIN dialog created while paused, or open before the pause, is shown again before the
        // paused flag is cleared.
        if (vinInputDialog != null) {
            vinInputDialog.showWithSkip(false);
        }

        paused = false;
    }

    @Override
    public void onMenuRefresh() {
    }

    /**
     * Entry for every VIN search result: the auto-search string, the timeout, and mode 70
     * start-up. It cancels the timeout and stores the VIN, extra and ids, then handles a missing
     * VIN, or queries vehicle data and continues in startDiagnoseWithCarInfo.
     */
    @Override
    public void onVinResult(String vinCode, String extra, String softIds) {
        Logger.info("AIDiag", "getVinByAutoSearch vin:" + vinCode + " softid:" + softIds);
        if (!isAdded()) {
            return;
        }
        handler.removeMessages(MSG_TIMEOUT);
        vin = vinCode;
        softPackageId = softIds;
        this.searchExtra = extra;
        // An empty VIN in mode 41 is not treated as a failure; it continues as if a VIN had been
        // found.
        if (StringUtils.isEmpty(vinCode)) {
            if (diagnoseMode != 41) {
                // Mode 10 clears the diagnosis info and opens the ADAS car icon screen with this
                // fragment's bundle, also resetting the diagnose state under an embedded launcher.
                if (diagnoseMode == 10) {
                    notifyVinChanged(false);
                    DiagnoseController.getInstance().clearDiagInfo();
                    if (AppUtils.isEmbeddedLauncher(mContext)) {
                        DiagnoseController.getInstance().resetDiagnoseState();
                    }
                    replaceFragment(CarIconFragmentForADAS.class.getName(), bundle);
                    return;
                }
                // Select-soft-on-fail or noCarFunctionCheck opens the software-select activity.
                // Otherwise carFunctionCheck leaves only the notification, mode 80 goes to
                // showNextStep, and every other mode reopens VIN input.
                if (!GDApplication.isSelectSoftOnFail() && !noCarFunctionCheck) {
                    if (!carFunctionCheck) {
                        if (diagnoseMode == 80) {
                            showNextStep();
                            return;
                        }
                        showVinInput();
                    }
                } else {
                    startSoftwareSelectActivity();
                }
                notifyVinChanged(false);
                return;
            }
        }
        notifyVinChanged(true);
        // External VIN devices take over once a VIN is reported; no query is made.
        if (GDApplication.isExternalVinDevice() && DeviceUtil.getInstance(mContext).handlesVinExternally()) {
            DeviceUtil.getInstance(mContext).handleVin(getActivity(), vin);
            return;
        }
        // Mode 41 skips the vehicle data query and uses the ids exactly as the search returned
        // them.
        if (diagnoseMode == 41) {
            startDiagnoseWithCarInfo();
            return;
        }
        // The query receives the global plate, the data-collection flag as 1 or 0, and the local
        // search flag; both callbacks end in startDiagnoseWithCarInfo.
        DiagnoseController.getInstance().queryVin(getActivity(), vin, DiagnoseConstants.LICENSEPLATE, false,
                isDataCollection ? 1 : 0, localSearchMode, new SearchCallback() {
            @Override
            public void onSuccess(Bundle extras) {
                carBrand = extras.getString("carBrand");
                carModel = extras.getString("market_car_model");
                year = extras.getString("year");
                plate = extras.getString("plate");
                engine = extras.getString("engine");
                cylinders = extras.getString("cylinders");
                camshaft = extras.getString("camshaft");
                displacement = extras.getString("displacement");
                // Mode 70 keeps its own package id and formats the queried values. Other modes
                // take the package from "autoCode", which may hold several ids separated by
                // commas.
                if (diagnoseMode == 70) {
                    carBrand = AlertDialogManager.getInstance().formatBrand(carBrand);
                    carModel = AlertDialogManager.getInstance().formatModel(carModel);
                    year = AlertDialogManager.getInstance().formatYear(year);
                    plate = AlertDialogManager.getInstance().getPlate();
                } else {
                    softPackageId = extras.getString("autoCode");
                    // A vehicles list means the VIN matched several vehicles. With plate
                    // auto-detect on, a plate correction always keeps the list and a single
                    // vehicle drops it.
                    if (extras.containsKey("vehicles_list")) {
                        vehiclesListShown = true;
                        Logger.info("XEE", "智能识别到的VIN力洋查询后也返回多个结果，进入车型选择界面");
                        ArrayList<AutoCodeBean> vehicles = extras.getParcelableArrayList("vehicles_list");
                        if (VinInputDialog.getBoolean(mContext, "is_enable_license_plate_auto_detect", false)) {
                            if (plateCorrection) {
                                extras.putString("corrected", "");
                                extras.putInt("diagnose_mode", diagnoseMode);
                            } else if (vehicles.size() == 1) {
                                vehiclesListShown = false;
                            }
                        }
                        if (vehiclesListShown) {
                            // Empty model or year on each listed vehicle is filled from the
                            // auto-search soft info whose id matches any of the vehicle's
                            // comma-separated codes, ignoring case. Example: codes "A,B" and soft
                            // id "b" with model "X" give model "X"; a later match overwrites an
                            // earlier one.
                            if (autoSearchResult != null && autoSearchResult.getAutoSearchSoftInfoArrayList().size() > 0) {
                                for (AutoCodeBean bean : vehicles) {
                                    if (StringUtils.isEmpty(bean.getCarModel())) {
                                        for (SoftInfo info : autoSearchResult.getAutoSearchSoftInfoArrayList()) {
                                            String[] codes = bean.getAutoCode().split(",");
                                            for (String code : codes) {
                                                if (code.equalsIgnoreCase(info.getSoftID()) && !StringUtils.isEmpty(info.getModel())) {
                                                    bean.setCarModel(info.getModel());
                                                    Logger.error("XEE", "采用了AUTOSEARCH返回的车型:" + info.getModel());
                                                }
                                            }
                                        }
                                    }
                                    if (StringUtils.isEmpty(bean.getYear())) {
                                        for (SoftInfo info : autoSearchResult.getAutoSearchSoftInfoArrayList()) {
                                            String[] codes = bean.getAutoCode().split(",");
                                            for (String code : codes) {
                                                if (code.equalsIgnoreCase(info.getSoftID()) && !StringUtils.isEmpty(info.getYear())) {
                                                    bean.setYear(info.getYear());
                                                    Logger.error("XEE", "采用AUTOSEARCH返回的年款:" + info.getYear());
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The list with the filled-in entries goes back into the extras, which
                            // become the controller's bundle that the vehicles check screen reads.
                            extras.putParcelableArrayList("vehicles_list", vehicles);
                            extras.putInt("diagnose_mode", diagnoseMode);
                            DiagnoseController.getInstance().setBundle(extras);
                        }
                    }
                }
                startDiagnoseWithCarInfo();
            }

            @Override
            public void onFailed() {
                // When the online query fails, a locally stored record for this VIN fills the
                // fields; with no record the fields keep their values, and routing continues
                // either way.
                Bundle local = new VinInputDialog().findVehicleByVin(mContext, vin);
                if (local != null) {
                    carBrand = local.getString("carBrand");
                    carModel = local.getString("market_car_model");
                    year = local.getString("year");
                    plate = local.getString("plate");
                    engine = local.getString("engine");
                    cylinders = local.getString("cylinders");
                    camshaft = local.getString("camshaft");
                    displacement = local.getString("displacement");
                    if (diagnoseMode == 70) {
                        carBrand = AlertDialogManager.getInstance().formatBrand(carBrand);
                        carModel = AlertDialogManager.getInstance().formatModel(carModel);
                        year = AlertDialogManager.getInstance().formatYear(year);
                        plate = AlertDialogManager.getInstance().getPlate();
                    }
                }
                startDiagnoseWithCarInfo();
            }
        });
    }
}
