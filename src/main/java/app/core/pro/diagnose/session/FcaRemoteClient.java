package app.core.pro.diagnose.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import app.core.cache.CacheManager;
import app.core.cache.bean.VehicleInfo2;
import app.core.common.util.StringUtils;
import app.core.lib.util.Logger;
import app.core.lib.util.ToastUtils;
import app.core.pro.activity.remote.callback.DiagnoseCallback;
import app.core.pro.module.cloud.remote.DiagnoseSession;
import app.core.pro.module.remote.DiagnoseConfig;
import app.core.pro.module.remote.WorkOrderConfig;
import app.core.pro.module.remote.bean.DataStream;
import app.core.pro.module.remote.bean.DiagnoseMenuItem;
import app.core.pro.module.remote.bean.ReportItem;
import app.core.pro.module.software.bean.DataItem;
import app.ui.dialog.DownloadProgressDialog;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.SelectSoftVersionFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AIDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoCodeDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.RepariRecordFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.VehiclesInfoCheckFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.VehiclesInfoFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FcaRemoteClient {

    public static final String autoCodeDiagnoseClassName = AutoCodeDiagnoseFragment.class.getName();
    public VehicleInfo2 carInfo;
    public Context context;
    public JSONObject reportJson;
    public DownloadProgressDialog progressDialog;
    public DiagnoseCallback progressCallback;
    public List<DataItem> softwareList;
    public boolean diagnosing;
    public boolean cloudSyncDone;
    public List<DataStream> streams;
    public List<DiagnoseMenuItem> childs;
    public String sysId;
    public String pendingVin;
    public String lastDiagPath;
    public Activity lastActivity;
    public Bundle bundle;
    public StatusListener statusListener;
    public String cachedUserId;
    public String cachedToken;
    public String cachedPlate;
    public String cachedVin;
    public String logTag = "XEE";
    /**
     * 诊断界面
     */
    public DiagnoseActivity diagnoseActivity = null;
    public String currentFragmentName = "";
    public String lastVehicleInfoJson = "";
    public int diagMode = 2;
    public boolean diagRunning = false;
    public boolean allowBackground = true;
    public boolean fullScanEnabled;
    public boolean inHistory;
    public String diagnoseType;
    public int diagMode3;
    public int diagMode2;
    public int resultCode;
    public String currentMode;
    public String extraData;
    public boolean exitRequested;
    public boolean dataReady;
    public boolean isBusinessReport;
    public boolean workOrderMode;
    public ArrayList<BasicSystemStatusBean> systemStatusList;
    public boolean hasProgressCallback;

    public interface StatusListener {
        void onResult(int statusCode);
    }

    public boolean isSingleDiag(){
        return diagMode == 1;
    }

    public Intent createDiagnoseIntent(String diagnoseType, int diagnoseMode) {
        Intent intent = new Intent();
        intent.putExtra("diagnose_flag", diagnoseType);
        intent.putExtra("diagnose_mode", diagnoseMode);
        return intent;
    }


    /**
     * Portrait allows 3 stacked fragments, or 2 on a small screen. Landscape allows 6, or 7 while
     * diagnosing. Example: landscape, diagnosing, 7 fragments open gives false and the max-count
     * tip.
     */
    public boolean checkDiagnoseLimit() {
        int maxLimit = 3;
        if (GDApplication.isSmallScreen()) {
            maxLimit = 2;
        }
        int limit = maxLimit;
        if(diagnoseActivity == null) {
            // With no diagnose activity the answer is false, and no tip is shown.
            return false;
        }
        boolean isLandscape = diagnoseActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if(isLandscape){
            limit = diagnosing ? 7 : 6;
        }
        int currentSize = diagnoseActivity.getFragmentCount();
        if (currentSize < limit) {
            return true;
        }
        diagnoseActivity.showMaxCountTip();
        return false;
    }

    public void setResultCode(int code){
        resultCode = code;
    }
    public boolean isManualModeEnabled(){
        return diagRunning;
    }
    /**
     * 获取引擎信息
     *
     * @return
     */
    public String getEngineInfo() {
        // Parts are joined with a space in the order engine, displacement, cylinders, camshaft.
        // Example: "V6", "3.6L", empty, "DOHC" gives "V6 3.6L DOHC". With no camshaft a trailing
        // space remains.
        if (carInfo == null) {
            return "";
        }
        String engine = "";

        if (!StringUtils.isEmpty(carInfo.getEngine())) {
            engine += (carInfo.getEngine() + " ");
        }

        if (!StringUtils.isEmpty(carInfo.getDisplacement())) {
            engine += (carInfo.getDisplacement() + " ");
        }

        if (!StringUtils.isEmpty(carInfo.getCylinders())) {
            engine += (carInfo.getCylinders() + " ");
        }

        if (!StringUtils.isEmpty(carInfo.getCamshaft())) {
            engine += carInfo.getCamshaft();
        }
        return engine;
    }

    public boolean isEntryFromVinPage(){
        return inHistory && diagMode2 == 1;
    }
    public boolean isReportOnly(){
        return isBusinessReport;
    }
    public boolean isFullScanEnabled(){
        return fullScanEnabled;
    }

    public void setTuvVinDiag(boolean isTuvVinDiag) {
        // The flag lives in cloudSyncDone, which isTuvVinDiagEnabled returns.
        this.cloudSyncDone = isTuvVinDiag;
        Logger.debug(logTag, "setTuvVinDiag=", isTuvVinDiag);
    }

    public boolean isAutoCodeDiagnose() {
        // cachedPlate holds the engineInfo argument of setVinAndPlateFromApk, so this matches an
        // engineInfo of "2".
        return isCurrentFragment(autoCodeDiagnoseClassName) && "2".equals(cachedPlate);
    }

    public boolean isTuvVinDiagEnabled(){
        return cloudSyncDone;
    }
    public void setStatusListener(FcaRemoteClient.StatusListener listener) {
        this.statusListener = listener;
    }

    public  List<DiagnoseMenuItem> getMenuItems(){
        return childs;
    }
    public ReportItem getDiagnoseSession(){
        if(diagnoseActivity != null) {
            return diagnoseActivity.getReportItem();
        }
        return null;
    }
    public int getDiagnoseMode(){
        return diagMode;
    }
    public boolean isAllowBackground(){
        return allowBackground;
    }
    public void setVehicleInfo(String plate, String vin, String sys_vin) {
        // plate is stored in sysId, vin in pendingVin and sys_vin in lastDiagPath.
        this.sysId = plate;
        this.lastDiagPath = sys_vin;
        this.pendingVin = vin;
    }
    public void setSoftwareList(List<DataItem> dataList){
        softwareList = dataList;
    }

    public boolean isInSoftwareList(String id) {
        List<DataItem> list = softwareList;
        if (list != null) {
            for (DataItem item : list) {
                // Ids match case-insensitively. A null list never matches.
                if (item.getId().equalsIgnoreCase(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 停止远程诊断
     */
    public void stopRemoteDiagnose(Context context, boolean isManualDownload) {

        // The cache stop and the toast happen only when a remote diagnosis is actually running.
        if (DiagnoseSession.getInstance().isRemoteDiagnosing() && !MainActivity.isAppExited()) {

            CacheManager.getInstance().stop();
            DiagnoseSession.getInstance().cancelRemoteDiagnose();

            ToastUtils.show(context, isManualDownload ? R.string.web_remote_waiting_stop : R.string.web_remote_waiting_stop2);
        }
    }

    public boolean isDiagnoseIdle(){
        // An exited app counts as idle. A missing controller counts as busy.
        if(MainActivity.isAppExited()){
            return true;
        }else
        {
            if(getDiagnoseController() != null){
                return getDiagnoseController().getDiagnoseStatue() == 0;
            }else
            {
                return false;
            }
        }
    }
    public boolean setVinAndPlateFromApk(String vin, String plate, String engineInfo, String engineInfoDetail) {
        Logger.info("WorkOrder", "setVINAndPlateFromAPK:" + dataReady + " vin:" + vin + " plate:" + plate + " type:" + engineInfo + " packageid:" + engineInfoDetail);
        // Only one hand-over is accepted until dataReady is cleared again, and none while a
        // diagnosis is running. A refused call still overwrites cachedPlate and finishes with code
        // 6.
        if (!dataReady && !MainActivity.isInDiagnose()) {
            dataReady = true;
            resetDiagnoseState();

            clearDiagInfo();
            // vin goes to cachedUserId, plate to cachedToken, engineInfoDetail to cachedVin and
            // engineInfo to cachedPlate. Empty vin or plate become "", the other two are kept as
            // given.
            cachedUserId = TextUtils.isEmpty(vin) ? "" : vin;
            cachedToken = TextUtils.isEmpty(plate) ? "" : plate;
            cachedVin = engineInfoDetail;
            cachedPlate = engineInfo;
            // systemStatusList must already exist; it is emptied here, not replaced.
            systemStatusList.clear();
            return true;
        } else {
            cachedPlate = engineInfo;
            finishWithResult(6, "");
            return false;
        }
    }
    public void setDiagMode3(int mode) {
        this.diagMode3 = mode;
    }
    public boolean isTradiTionFlag(){
            Logger.info("XEE", "isTradiTionFlag currentFragmentName:" + currentFragmentName);
            // Only the first name is compared case-insensitively, the rest must match exactly.
            return SelectSoftVersionFragment.class.getName().equalsIgnoreCase(currentFragmentName) ||
                    VehiclesInfoFragment.class.getName().equals(currentFragmentName) ||
                    RepariRecordFragment.class.getName().equals(currentFragmentName) ||
                    VehiclesInfoCheckFragment.class.getName().equals(currentFragmentName) ||
                    AIDiagnoseFragment.class.getName().equals(currentFragmentName);
    }
    public ArrayList<BasicSystemStatusBean> getSystemStatusList(){
        return systemStatusList;
    }

    public final void updateMileage(String mileage){
        if (TextUtils.isEmpty(mileage)) {
            return;
        }
        Logger.info("XEE", "获取到里程:" + mileage);
        // "0" and a single space count as no reading and are ignored.
        if ("0".equals(mileage) || TextUtils.isEmpty(mileage) || " ".equals(mileage)) {
            return;
        }

        if (carInfo != null){
            // diagnoseActivity must be set whenever carInfo is. Nothing is stored while the
            // controller status is 1.
            if (diagnoseActivity.getDiagnoseController().getDiagnoseStatue() != 1) {
                exitRequested = true;

                // The mileage is set before the report upload and the OBD mileage only after it.
                carInfo.setMileage(mileage);

                uploadLearnDiagReport();
                carInfo.setObd_mileage(mileage);
            }
        }
    }
   public void showProgress(){
       showProgressDialog(null, true);
   }

    public void showProgressWithCallback(DiagnoseCallback callback) {
        setProgressCallback(true, callback);
    }

    public void showProgressDialog(DiagnoseCallback callback, boolean cancelable) {
        DownloadProgressDialog dialog = progressDialog;
        if (dialog != null) {
            dialog.setCloseEnabled(false);
            // The callback is kept only for a non-cancelable dialog. A cancelable call leaves any
            // earlier callback in place.
            if (!cancelable) {
                progressDialog.setCancelable(false);
                if (callback != null) {
                    hasProgressCallback = true;
                    progressCallback = callback;
                }
            }
            progressDialog.show();
        }
    }

    public void setProgressCallback(boolean show, DiagnoseCallback callback) {
        DownloadProgressDialog dialog = progressDialog;
        if (dialog != null) {
            // The callback is replaced even when null. Nothing happens without a dialog.
            hasProgressCallback = true;
            progressCallback = callback;
            dialog.setCloseEnabled(false);
            if (show) {
                progressDialog.show();
            }
        }
    }

    /**
     * 生成返回给调用方的诊断结果
     */
    public final Intent buildResultIntent(int code, String reportUrl) {
        Intent intent = new Intent();
        // reportJson is changed in place, so keys added here (reportUrl, isManualMode, ODO_type,
        // ...) stay on it for later calls. In simple-result mode the report goes out without them.
        if (reportJson != null && !DiagnoseConfig.getInstance().isSimpleResult()) {
            try {
                reportJson.put("reportUrl", reportUrl);
                if (workOrderMode && WorkOrderConfig.getInstance(context).isReportExtraEnabled()) {
                    if (reportJson.has("vin")) {
                        reportJson.put("isManualInputVin", WorkOrderConfig.getInstance(context).isManualInputVin());
                    }
                    reportJson.put("isManualMode", WorkOrderConfig.getInstance(context).isManualMode());
                    reportJson.put("ODO_type", WorkOrderConfig.getInstance(context).getOdoType());
                    // 里程未读取时返回读取里程失败 (12)
                    if ((WorkOrderConfig.getInstance(context).isManualMode()
                            || reportJson.has("is_full_scan") && reportJson.getInt("is_full_scan") == 1) && code == 0
                            && (!reportJson.has("is_get_odo") || !reportJson.getBoolean("is_get_odo"))) {
                        reportJson.put("is_get_odo", false);
                        code = 12;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // These checks only run while code is still 0, so a 12 set above is kept. A connect
        // failure is checked last and wins over the cancel code 3. Example: exited without
        // completing, then connect failed, gives 4.
        if (workOrderMode && code == 0) {
            if (WorkOrderConfig.getInstance(context).isDiagnoseExited()) {
                if (!WorkOrderConfig.getInstance(context).isDiagnoseCompleted()) {
                    code = 3;
                }
                // The exited flag is consumed here, so the next result does not inherit the
                // cancel.
                WorkOrderConfig.getInstance(context).setDiagnoseExited(false);
            }
            if (WorkOrderConfig.getInstance(context).isConnectFailed()) {
                code = 4;
                // Dropping the report makes the "data" and "vin" fields below fall back to an
                // empty string.
                reportJson = null;
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("message", getStatusMessage(code));
            boolean businessReport = isBusinessReport;
            Object empty = "";
            if (businessReport) {
                result.put("reportUrl", reportUrl);
                JSONObject json = reportJson;
                // If the report has no "vin", getString throws. The catch then leaves only code,
                // message and reportUrl in the result.
                result.put("vin", json != null ? json.getString("vin") : empty);
            } else if (workOrderMode && WorkOrderConfig.getInstance(context).isVinResultMode()) {
                if (carInfo != null && !WorkOrderConfig.getInstance(context).isConnectFailed()) {
                    result.put("vin", carInfo.getVin());
                    result.put("system_vin", carInfo.getJsonArraySYS_VIN());
                }
            } else {
                JSONObject json = reportJson;
                result.put("data", json != null ? json : empty);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("result", result.toString());
        Logger.info("WorkOrder", "返回给工单的诊断数据:" + result.toString());
        return intent;
    }

    /**
     * 按结果码获取提示文字
     */
    public final String getStatusMessage(int code) {
        // Simple-result mode reduces every code to success or failed, so 3, 12 and 100 lose their
        // own text.
        if (DiagnoseConfig.getInstance().isSimpleResult()) {
            return context.getString(code == 0 ? R.string.success : R.string.failed);
        }
        // 100 is checked before the switch and gets a fixed, untranslated text. So does 12 below.
        if (code == 100) {
            return "user cancle";
        }
        switch (code) {
            case 0:
                return context.getString(R.string.ecology_diag_status_diag_success);
            case 1:
                return context.getString(R.string.ecology_diag_status_get_vehicle_info_failed);
            case 2:
                return context.getString(R.string.ecology_diag_status_vehicle_not_downloaded);
            case 3:
                return context.getString(R.string.ecology_diag_status_cancel_diagnose);
            case 4:
                return context.getString(R.string.ecology_diag_status_connect_failed);
            case 5:
                return context.getString(R.string.ecology_diag_status_cancel_diag_or_not_checked);
            case 6:
                return context.getString(R.string.ecology_diag_status_is_diagnosing);
            case 7:
                return context.getString(R.string.ecology_diag_status_soft_downloaded_failed_tip);
            case 8:
                return context.getString(R.string.ecology_diag_status_not_support_background_diagnose_tip);
            case 9:
                return context.getString(R.string.did_not_purchase_this_car_software);
            case 10:
                return context.getString(R.string.txt_less_storage_space);
            case 11:
                return context.getString(R.string.vin_cararray_fail);
            case 12:
                return "读取里程失败";
            default:
                return context.getString(R.string.ecology_diag_status_unknown_error);
        }
    }
}
