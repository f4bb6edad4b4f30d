package app.diagnose.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.listener.IGetVehiclesInfoCallBack;
import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForADAS;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForAll;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDJson;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForMsVIN;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForOnline;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForResetForHD;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.ReportShowFragment;
import com.renvenix.x431pro.activity.diagnose.SelectSoftVersionFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoBackgroundDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoCodeDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoHDDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoIMDiagnoseFragment;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;
import com.renvenix.x431pro.activity.other.OtherActivityForPhoenixPro;
import com.renvenix.x431pro.activity.tools.ToolBoxSoftActivity;
import com.renvenix.x431pro.activity.tpms.fragment.TpmsSoftinfoFragment;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import com.renvenix.x431pro.module.cloud.model.CloudData;

import app.base.common.data.PreferenceStore;
import app.base.common.log.Logger;
import app.diagnose.obdpin.ObdPinCheckView;
import app.base.diagnose.api.ui.callback.DialogCallback;
import app.base.diagnose.api.ui.callback.ModeSelectCallback;
import app.base.diagnose.api.ui.callback.SoftPickCallback;
import app.base.diagnose.feature.auto.AlertDialogManager;
import app.base.diagnose.feature.auto.DeviceUtil;
import app.base.diagnose.feature.data.model.DataItem;
import app.base.diagnose.feature.report.view.VinInputDialog;
import app.base.diagnose.logic.AppUtils;
import app.base.diagnose.logic.BatteryRecordStorage;
import app.base.diagnose.logic.FcaRemoteClient;
import app.base.diagnose.logic.NetworkUtils;
import app.base.diagnose.logic.download.AreaCodes;
import app.ui.dialog.CarIconDialog;
import app.ui.dialog.DialogUtils;
import app.base.vehicle.model.VehicleInfo2;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class DiagnoseController {
    public static DiagnoseController instance;
    /**
     * Static and shared by all instances. launchDiagnose overwrites it with "8" or "6", and the
     * value persists into later launches.
     */
    public static String carType = "8";

    /**
     * These class names are compared against diagnoseType and currentFragmentName in
     * onDiagnoseExit. Renaming a fragment class changes the matching value with it.
     */
    public static final String autoDiagnoseFragmentName = AutoDiagnoseFragment.class.getName();
    public static final String AUTO_HD_DIAGNOSE_TAG = AutoHDDiagnoseFragment.class.getName();
    public static final String appName = GDApplication.getHomeTag();
    public static final String carIconResetFragmentName = CarIconFragmentForReset.class.getName();
    public static final String bmsFragmentName = CarIconFragmentForBms.class.getName();
    public static final String carIconOnlineClassName = CarIconFragmentForOnline.class.getName();
    public static final String carIconHdProClassName = CarIconFragmentForHDPRO.class.getName();
    public static final String autoImDiagnoseClassName = AutoIMDiagnoseFragment.class.getName();
    public static final String autoCodeDiagnoseClassName = AutoCodeDiagnoseFragment.class.getName();
    public static final String AUTO_BACKGROUND_FRAGMENT = AutoBackgroundDiagnoseFragment.class.getName();
    public static final String inputVinClassName = InputVinFragment.class.getName();
    public static final String carIconAdasClassName = CarIconFragmentForADAS.class.getName();
    public static final String carIconResetHdClassName = CarIconFragmentForResetForHD.class.getName();
    public static final String carIconHdJsonClassName = CarIconFragmentForHDJson.class.getName();
    public static final String carIconMsVinClassName = CarIconFragmentForMsVIN.class.getName();

    public Context context;
    public Activity lastActivity;
    public String deviceSerialNo;
    public String vciSerialNo;
    public List<DataItem> dataList;
    public PreferenceStore diagHelper;
    public IGetVehiclesInfoCallBack vehiclesInfoCallback;

    public VehicleInfo2 carInfo;
    public DialogCallback dialogCallback;

    public DiagnoseActivity diagnoseActivity = null;
    public int joinType = -1;
    public String logTag = "XEE";
    public VinInputDialog reportHelper;

    public String currentFragmentName = ""; // 中途退出的界面
    public boolean autoDiagnose = false;
    public String diagnoseType = "";

    public ArrayList<CloudData> cloudDataList = new ArrayList<>();

    public boolean finishing = false;
    public ArrayList<String> fragmentHistory = new ArrayList<>();
    public boolean allowBackground = true;
    public boolean exitPending = false;
    public final String defaultTag;
    public int diagStep;
    public boolean started;
    public boolean viewReady;
    public boolean waitingResult;
    public boolean exitRequested;
    public boolean uploading;
    public String statusText;
    public final boolean heavyDuty;
    public boolean reportSaved;
    public boolean autoStarted;
    public boolean isBusinessReport;
    public boolean backgroundDone;
    public int retryCount;

    public String lastDiagPath;
    public ArrayList<BasicSystemStatusBean> systemStatusList;

    public String downloadingSoftId;
    public int pendingDiagMode;
    public JSONObject reportJson;

    public String cachedPlate;
    public String cachedVin;
    public String cachedUserId;

    public interface StatusListener { void onResult(int state); }

    /**
     * Returns 161 at once on restricted or demo devices. Paths that hand the start to a dialog or
     * callback return 162 without waiting for the user.
     */
    public final int launchDiagnose(Activity activity, int type, int code, int mode) {
        if (AppUtils.isRestrictedDevice(activity) || AppUtils.isDemoDevice(activity)) {
            return 161;
        }
        if (mode == 40) {
            // Mode 40 copies the heavy-duty serial number into serialNo before starting, so the
            // start uses it.
            PreferenceStore.getInstance(activity).putString("serialNo",
                    PreferenceStore.getInstance(activity).getString("heavydutySerialNo"));
            return startDiagnose(activity, type, code, mode);
        }

        if (GDApplication.isAutoSelectEnabled() && mode == 0) {
            if (isAutoOrImMode()) {
                AppUtils.startActivity(activity, DiagnoseActivity.class, null);
            } else if (!GDApplication.isHeavyEdition() && !GDApplication.isLiteEdition()
                    && !AppUtils.isAltCarTypeEnabled(context)) {

                // The dialog returns before the user picks. Choice 1 keeps the caller's arguments,
                // and choice 2 switches to type 0, code 4882, mode 41. Any other choice does
                // nothing.
                VinInputDialog.showModeDialog(activity,
                        new ModeSelectCallback() {
                            @Override
                            public void onSelected(int executeType) {
                                switch (executeType) {
                                    case 1:
                                        dispatchDiagnose(DiagnoseController.this, activity, type, code, mode);
                                        break;
                                    case 2:
                                        dispatchDiagnose(DiagnoseController.this, activity, 0, 4882, 41);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            } else {
                // Both carType branches then start with 0, 4882, 41. Only when neither applies
                // does the caller's request start unchanged.
                if (FcaRemoteClient.getValue(context, "1", false).equals("1")) {
                    carType = "8";
                } else if (AppUtils.isAltCarTypeEnabled(context)) {
                    carType = "6";
                } else {
                    startDiagnose(activity, type, code, mode);
                    return 162;
                }
                startDiagnose(activity, 0, 4882, 41);
            }
            return 162;
        } else {
            // Without a serial number the start waits for the user to pick one. A changed pick is
            // stored before the callback re-dispatches.
            if (!AppUtils.hasSerialNo(activity)) {
                requestSerialNo(activity, new SoftPickCallback() {
                    @Override
                    public void onResult(String result) {
                        dispatchDiagnose(DiagnoseController.this, activity, type, code, mode);
                    }
                });
            } else {
                return startDiagnose(activity, type, code, mode);
            }
        }

        return 162;
    }


    // 返回退出
    public void onDiagnoseExit() {
        // Cleared first so the running flag is reset even when an early return below is taken or
        // navigation throws.
        MainActivity.setDiagnoseRunning(false);
        Logger.debug(logTag, "OnDiagnoseExit:" + "之前的界面:" + currentFragmentName + " type:" + diagnoseType);
        if (isDirectExit()) {
            exitDirectly();
            return;
        }
        // In simple mode every type except auto diagnosis leaves here and never reaches the
        // per-type handling below.
        if (AppUtils.isSimpleMode(context) && !isDiagnoseType(autoDiagnoseFragmentName)) {
            resetDiagnoseState();
            if (isDiagnoseType("SYTEVEX_DIAG")) {
                releaseDiagnose();
            }

            if (isDiagnoseType("ADAS_DEMO")
                    || isDiagnoseType(carIconAdasClassName)) {
                exitAdas();
            } else {
                if (MainActivity.isHomeTabMode()) {
                    backToMain();
                } else {
                    ((MainActivity) (diagnoseActivity.getParent())).removeActivity(diagnoseActivity.getClass());
                }
            }
            return;
        }
        removeFragment(diagnoseActivity, ReportShowFragment.class.getName());

        // Each type with its own exit path returns right after it. The fragment-based navigation
        // further down runs only for the remaining types.
        try {
            if (isDiagnoseType("IMMO_PROG")) {
                exitImmoProg();
                return;
            } else if (isDiagnoseType("ADAS_DEMO")
                    || isDiagnoseType(carIconAdasClassName)) {
                exitAdas();
                return;
            } else if (isDiagnoseType(bmsFragmentName)) {
                exitBms();
                return;
            } else if (isDiagnoseType(carIconResetHdClassName)) {
                exitHdReset();
                return;
            } else if (isDiagnoseType("ENERGY_DIAG")) {
                exitEnergy();
                return;
            } else if (isDiagnoseType("HD_ONLINE_PROGRAM")
                    || isDiagnoseType("HD_CALIBRATION")) {
                exitHdOnline();
                return;
            } else if (isDiagnoseType(carIconHdProClassName)) {
                exitHdPro();
                return;
            }
            if (isDiagnoseType(carIconMsVinClassName)) {
                String tag = carIconMsVinClassName;
                // Stays on the MsVin fragment only if it was the current page and MsVin mode is
                // still on. Otherwise it returns to the reset car icon page.
                if (carIconMsVinClassName.equals(currentFragmentName)
                        && !isMsVinMode()) {
                    tag = carIconResetFragmentName;
                }
                resetDiagnoseState();
                releaseDiagnose();
                Bundle bundle = new Bundle();
                // Reads the MsVin flag before the next line clears it. Swapping the two lines
                // would always pass msvin_mode 0. The bundle gets 1 when MsVin mode was on and 0
                // otherwise.
                int position = isMsVinMode() ? 1 : 0;
                setMsVinMode(false);
                bundle.putInt("msvin_mode", position);
                diagnoseActivity.switchFragment(tag, bundle, false);
                currentFragmentName = tag;
                return;
            }
            // TPMS gun exits to the toolbox only in the expand module. Otherwise it falls through
            // to the fragment-based handling below, where it finishes diagnosis.
            if (isDiagnoseType("SYTEVEX_DIAG")) {
                if ("expand".equals(PreferenceStore.getInstance(context).getString("expand_module"))) {
                    launchActivity(ToolBoxSoftActivity.class, null);
                    return;
                }

            } else if (isDiagnoseType("COMPA_CHECK")
                    || isDiagnoseType("DCDC_CHECK")
                    || isDiagnoseType("OBC_CHECK")
                    || isDiagnoseType("TEST48V_CHECK")
                    || isDiagnoseType("BCR_CHECK")
                    || isDiagnoseType("HVPO_CHECK")) {
                exitCheckTest();
                return;
            }

            // The empty check must come first. A null name counts as empty and never reaches the
            // equals calls below. An empty name or the all-vehicles page means diagnosis was
            // entered from the home screen.
            if (TextUtils.isEmpty(currentFragmentName)
                    || currentFragmentName.equals(CarIconFragmentForAll.class.getName())) {
                // 从首页进入的诊断 返回首页
                if (MainActivity.isHomeTabMode()) {
                    backToMain();
                } else if (isDiagnoseType("TPMS_DIAG")
                        || isDiagnoseType("SYTEVEX_DIAG")
                        || isDiagnoseType("ADAS_DIAG")) {
                    finishDiagnose();
                } else if (isDiagnoseType("OBD_PIN_CHECK")) {
                    ObdPinCheckView.getInstance().releaseSession();
                    AppUtils.switchActivity(diagnoseActivity, DiagnoseActivity.class, CarIconActivity.class, null);
                } else {
                    AppUtils.switchActivity(diagnoseActivity, DiagnoseActivity.class, CarIconActivity.class, null);
                }
            } else if (!AppUtils.isSimpleMode(context) &&
                    currentFragmentName.equals(SelectSoftVersionFragment.class.getName())) {
                if (isDiagnoseType("HTT_M_CHECK_DIAG") || joinType == 1) {
                    finishDiagnose();
                } else
                    // 版本详情页返回 返回上一级车型界面
                    AppUtils.switchActivity(diagnoseActivity, DiagnoseActivity.class, CarIconActivity.class, null);
            } else if ((currentFragmentName.equals(autoDiagnoseFragmentName)
                    && !AlertDialogManager.getInstance().isShowing())
                    || currentFragmentName.equals(autoImDiagnoseClassName)
                    || currentFragmentName.equals(AUTO_HD_DIAGNOSE_TAG)
                    || currentFragmentName.equals(SelectSoftVersionFragment.class.getName())
                    || isDiagnoseType("TPMS_DIAG")
                    || isDiagnoseType("SYTEVEX_DIAG")
                    || currentFragmentName.equals(TpmsSoftinfoFragment.class.getName())
                    || isNoBackgroundMode()) {
                if (isNoBackgroundMode()) {
                    allowBackground = false;
                }
                // A finished background run takes precedence over every other way out in this
                // branch.
                if (backgroundDone) {
                    allowBackground = false;
                    finishWithResult(5, "");
                } else if (AppUtils.isToolEdition(context) && currentFragmentName.contains("TpmsSoftinfoFragment")) {
                    resetDiagnoseState();
                    releaseDiagnose();
                    diagnoseActivity.startAndFinish(OtherActivityForPhoenixPro.class, null);
                } else {
                    // lastActivity is cleared after relaunching so a later exit does not go back
                    // to it again. When it is not a BaseActivity, the code falls through and
                    // finishes diagnosis instead.
                    if (isDiagnoseType("SYTEVEX_DIAG") && lastActivity != null) {
                        Intent intent = new Intent();
                        if (lastActivity instanceof BaseActivity) {
                            Class clazz = ((BaseActivity) lastActivity).getLastActivityClass();
                            if (clazz != null) {
                                intent.putExtra("intent_extra_key_last_activity_class", clazz);
                            }
                            launchActivity(lastActivity.getClass(), intent);
                            lastActivity = null;
                            return;
                        }
                    }
                    if (isMsVinMode())
                        setMsVinMode(false);
                    finishDiagnose();
                }
            } else if (currentFragmentName.equals(HistoricalRecordsFragment.class.getName())) {
                showFragment(HistoricalRecordsFragment.class.getName(), getFragmentBundle(), false);
            } else if (isDiagnoseType(autoCodeDiagnoseClassName)) {
                // Background running is switched off for auto code diagnosis whatever the outcome
                // below.
                allowBackground = false;
                // The upload path needs a plate flag of "1", a business report or a finished
                // background run, and at least one background system status.
                if (("1".equals(cachedPlate) || isBusinessReport || backgroundDone)
                        && systemStatusList.size() > 0) {
                    if (NetworkUtils.isNetworkAvailable(context)) {

                        Logger.info("XEE", "车族网后台诊断结束,正在上传报告，请稍后 前台:" + DiagnoseProcessInfoUtil.getInstance().getArSysData().size()
                                + "  后台:" + systemStatusList.size());
                        // Progress is broadcast only for the plain plate-flag case. A finished
                        // background run with silent upload finishes with result 3. Anything else
                        // only shows a toast and stays. Without a network the run finishes with
                        // result 0.
                        if (!isBusinessReport && !backgroundDone) {
                            // 展示进度
                            sendDiagStatusBroadcast(6, 1, "上传报告中，请稍等...", -1, 100);
                        } else if (backgroundDone && DeviceUtil.getInstance(context).isSilentUpload()) {
                            finishWithResult(3, "");
                        } else {
                            DialogUtils.showToast(context, "正在上传报告，请稍后");
                        }
                    } else {
                        finishWithResult(0, "");
                    }
                } else if ("2".equals(cachedPlate) && DiagnoseProcessInfoUtil.getInstance().getArSysData().size() > 0) {
                    Logger.info("devtrace", "----前台诊断结束-------");
                    if (NetworkUtils.isNetworkAvailable(context)
                            && !AlertDialogManager.getInstance().isShowing()) {
                        Logger.info("devtrace", "前台诊断结束,正在上传报告，请稍后 前台系统个数:" + DiagnoseProcessInfoUtil.getInstance().getArSysData().size()
                                + "  后台检测系统个数:" + systemStatusList.size());
                        // 前台诊断结束
                        DialogUtils.showToast(context, context.getString(com.renvenix.x431.MAX3.R.string.ecology_uploading_report_tip));
                    } else {
                        finishWithResult(0, "");
                    }
                } else {
                    // The report is built only when a background run finished, reporting is
                    // enabled and a remote sender exists. Vehicle info is added only when carInfo
                    // is set. Either way the run finishes with result 5.
                    if (backgroundDone && DeviceUtil.getInstance(context).isReportEnabled()
                            && (getRemoteSender() != null)) {
                        // 拼装完整诊断报告
                        if (carInfo != null)
                            getRemoteSender().setVehicleInfo(carInfo.getJSONObject(carInfo));
                        reportJson = getRemoteSender().buildReport();
                    } else {
                        Logger.info("XEE", "前台诊断结束,检测不到系统信息");
                    }

                    finishWithResult(5, "");
                }
            } else if (GDApplication.isOnlineEdition()
                    && !AlertDialogManager.getInstance().isShowing()
                    && shouldBackToCarIcon()){
                AppUtils.switchActivity(diagnoseActivity, DiagnoseActivity.class, CarIconActivity.class, null);
            } else {
                Logger.debug(logTag, "退出诊断 diagnoseType:" + diagnoseType + "--之前的界面--:" + currentFragmentName);
                diagnoseActivity.backToFragment(currentFragmentName, null, false);
                // Outside the standard edition, leaving the home-tag type or the VIN input page
                // also switches back to the car icon screen, unless isStayAfterExit says to stay.
                if (!GDApplication.isStandardEdition() && (isDiagnoseType(appName) || currentFragmentName.equals(inputVinClassName))) {
                    if (!isStayAfterExit())
                        AppUtils.switchActivity(diagnoseActivity, DiagnoseActivity.class, CarIconActivity.class, null);
                }
            }
        } catch (Exception e) {
            // Any exception during exit navigation is printed and swallowed, leaving the screen
            // where it is. The simple-mode branch and the report removal run outside this try, so
            // their exceptions propagate.
            e.printStackTrace();
        }
    }

    /**
     * Returns the first downloaded system in list order and logs each one checked. Returns an
     * empty string when none is downloaded or the list is empty.
     */
    public final String findDownloadedSystem(Context context, List<String> systems) {
        for (String system : systems) {
            if (AreaCodes.getInstance(context).getSoftInfo(system).isDownloaded()) {
                Logger.error("devtrace",system + " 已经下载--");
                return system;
            } else {
                Logger.error("devtrace",system + " 未下载--");
            }
        }
        return "";
    }

    public void sendDiagProgress(BasicSystemStatusBean statusBean) {
        // 序号从0开始时，进度补1
        if (statusBean.getCurrentNum() == 0) {
            // The offset is never cleared here, so it stays 1 for this controller from then on.
            // Example: beans numbered 0 to 4 of a total of 5 report 1 to 5. A run that starts at 1
            // keeps the offset at 0 and reports its numbers unchanged.
            pendingDiagMode = 1;
        }
        // A registered dialogCallback takes precedence. The broadcast goes out only when there is
        // none and the run is an auto code diagnosis. With neither, the progress is dropped.
        if (dialogCallback != null) {
            dialogCallback.onSystemStatus(statusBean);
            dialogCallback.onProgress(statusBean.getTotleCount(), statusBean.getCurrentNum() + pendingDiagMode);
        } else if (isAutoCodeDiag()) {
            Intent intent = new Intent();
            intent.putExtra("systemName",
                    statusBean.getSystemName());
            intent.putExtra("current_point", statusBean.getCurrentNum() + pendingDiagMode);
            intent.putExtra("total_count", statusBean.getTotleCount());
            intent.putExtra("status", statusBean.getIsNew());
            Logger.info("devtrace", "sendDiagProgressMsgToICarzoo process:" + statusBean.getCurrentNum()
                    + " /"  + statusBean.getTotleCount());
            intent.setAction(AppUtils.isLiteDevice(context) ? "X431_DIAG_PROGRESS_XIAO_S" : "X431_DIAG_PROGRESS");
            diagnoseActivity.sendBroadcast(intent);// 调用sendBroadcast方法，发送一个广播
        }
    }

    public void requestSerialNo(Context context, SoftPickCallback callback) {
        // Always opens the picker without auto-confirm.
        loadSerialNo(context, false, callback);
    }
    public final void confirmAndLaunch(final Activity activity, final int type) {
        PinCheckHelper.getInstance(activity).reset();
        // The plate scan starts only when the check reports a real PIN. Otherwise the call does
        // nothing.
        PinCheckHelper.getInstance(activity).check(
                "101", new PinCheckHelper.Callback() {
                    @Override
                    public void onResult(boolean isRealPin) {
                        if (isRealPin) {
                            scanLicensePlate(activity, type);
                        }
                    }
                });
    }
    public IGetVehiclesInfoCallBack getVehiclesInfoCallBack() {
        return vehiclesInfoCallback;
    }

    public void sendSystemStatusList(ArrayList<BasicSystemStatusBean> statusBeans) {
        // Status lists that arrive before carInfo is set are dropped, not kept.
        if (carInfo == null) return;
        BatteryRecordStorage.saveSystemStatus(context, carInfo, statusBeans);
    }

    public void loadSerialNo(final Context context, final boolean autoConfirm, final SoftPickCallback callback) {
        // The current serial number is read before the dialog opens. The pick is written back only
        // when it differs, and the callback may be null.
        final String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        String carSerialNo = PreferenceStore.getInstance(context).getString("carSerialNo");
        String heavySerialNo = PreferenceStore.getInstance(context).getString("heavydutySerialNo");
        new CarIconDialog(context, carSerialNo, heavySerialNo, autoConfirm) {
            @Override
            public void onSerialNoSelected(String key) {
                if (!key.equals(serialNo)) {
                    PreferenceStore.getInstance(mContext).putString("serialNo", key);
                }
                if (callback != null) {
                    callback.onResult(key);
                }
            }

        }.show(true);
    }


    public void ensureReportHelper() {
        // Created once and reused. It is reattached on every call when an activity exists, so it
        // follows the current diagnose activity.
        if (reportHelper == null) {
            reportHelper = new VinInputDialog();
        }
        if (diagnoseActivity != null) {
            reportHelper.attach(diagnoseActivity);
        }
    }
    public String getReportPath() {
        return downloadingSoftId;
    }
    public void startDiagnoseStep(int status, int progress, String message) {
        // Passes 0 and 0 for the last two arguments, unlike the upload progress call in
        // onDiagnoseExit, which passes -1 and 100.
        sendDiagStatusBroadcast(status, progress, message, 0, 0);
    }

}
