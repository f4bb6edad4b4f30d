package app.diagnose.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import com.renvenix.diagnosemodule.listener.IGetVehiclesInfoCallBack;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseInfo;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForOnline;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForPublicMenu;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoHDDiagnoseFragment;

import app.core.base.util.StringUtils;
import app.core.data.bean.VehicleInfo2;
import app.core.data.remote.RemoteTechConfig;
import app.core.framework.log.Logger;
import app.core.framework.prefs.PreferenceStore;
import app.core.main.common.AppUtils;
import app.core.main.common.storage.FileUtils;
import app.vds.cdms.ErpUtils;
import app.core.main.module.location.gps.GpsLocator;
import app.core.main.module.plate.PlateManager;
import app.core.main.service.soft.listener.DiagnoseCallback;
import app.core.main.service.soft.listener.SoftDownloadObserver;
import upgrade.flow.GpsHelper;
import app.core.main.service.ui.callback.DialogCallback;
import app.ui.dialog.DownloadProgressDialog;
import java.util.ArrayList;
import org.json.JSONObject;

public class DiagnoseController {
    public static DiagnoseController instance;

    public static String carType = "8";
    public static final String autoDiagnoseFragmentName = AutoDiagnoseFragment.class.getName();
    public static final String AUTO_HD_DIAGNOSE_TAG = AutoHDDiagnoseFragment.class.getName();
    public static final String carIconResetFragmentName = CarIconFragmentForReset.class.getName();
    public static final String bmsFragmentName = CarIconFragmentForBms.class.getName();

    public static final String carIconOnlineClassName = CarIconFragmentForOnline.class.getName();

    public static final String PUBLIC_MENU_TAG = CarIconFragmentForPublicMenu.class.getName();
    public final String softwareTag;
    /**
     * 车型信息
     */
    public VehicleInfo2 carInfo;
    public DiagnoseActivity diagnoseActivity = null;
    public String currentFragmentName = "";
    public String diagnoseType = "";
    public ArrayList<String> nameList = new ArrayList<>();
    public long startTime = 0L;
    public boolean modelFromServer = false;
    public boolean yearFromServer = false;
    public boolean diagRunning = false;
    public Context context;

    public boolean isNeedStream;
    public boolean autoDiagFlag;

    public DownloadProgressDialog progressDialog;
    public boolean downloadFinished;
    public String downloadingSoftId;
    public DialogCallback dialogCallback;
    public Activity lastActivity;
    public String currentFlag = "";

    public String cachedPlate;

    public PreferenceStore preferenceStore;

    public IGetVehiclesInfoCallBack vehiclesInfoCallBack;

    public JSONObject reportJson;
    public void startSoftDownloadWithCallback(Context context, String softPackageId, final String softId,
                                              final DiagnoseCallback callback, boolean isCanCancel) {
        // Free space under 200 fails at once with code -200, before any flag is reset or dialog
        // shown, so the caller gets onFailed without a progress dialog ever appearing.
        if (FileUtils.getAvailableSpace() < 200L) {
            // 空间不足，直接返回失败
            if (callback != null) {
                callback.onFailed(softId, -200);
            }
            return;
        }
        // Both flags are cleared for every new request; auto-diagnose routing in onFinished and
        // onFailed depends on the flag state when those events arrive.
        autoDiagFlag = false;
        downloadFinished = false;

        // Choosing exit reports onSkipped to the caller; any other choice shows the dialog again
        // unless isSkipUpload() says the upload step may be skipped.
        progressDialog = new DownloadProgressDialog(context) {
            @Override
            public void onSkipChoice(boolean isExit) {
                if (isExit) {
                    callback.onSkipped();
                } else {
                    if (!DiagnoseController.this.isSkipUpload()) {
                        show();
                    }
                }
            }
        };
        // Back-key cancel is switched off only on request, but touching outside never dismisses
        // the dialog.
        if (!isCanCancel) {
            progressDialog.setCancelable(false);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Overwritten by every new request, so it holds only the most recent soft id.
        downloadingSoftId = softId;
        GpsHelper.onEvent(context).download(softPackageId, softId, new SoftDownloadObserver() {
            @Override
            public void onDownloadStart(String pacSoftId) {
                // Every observer event is dropped unless its id equals the pending title, so
                // progress from other packages never reaches this dialog or callback.
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setStateByDownloadStatus(0);
                    if (!GDApplication.isMatcoEdition()) {
                        getSysInfoHelper(DiagnoseController.this).setProgressStyle(0);
                    }
                }
            }

            @Override
            public void onDownloadProgress(String pacSoftId, int progress) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setProgress2(progress);
                    if (callback != null) {
                        callback.onProgress(pacSoftId, progress);
                    }
                }
            }

            @Override
            public void onInstallStart(String pacSoftId) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setStateByDownloadStatus(1);
                    if (!GDApplication.isMatcoEdition()) {
                        getSysInfoHelper(DiagnoseController.this).setProgressStyle(1);
                    }
                }
            }

            @Override
            public void onInstallProgress(String pacSoftId, int progress) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setProgress2(progress);
                    if (callback != null) {
                        callback.onInstallProgress(pacSoftId, progress);
                    }
                }
            }

            @Override
            public void onFinished(String pacSoftId, int errorCode) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {

                    // Clearing the pending title makes later events for this package fail the id
                    // match above, so the UI and callbacks are driven at most once per finish.
                    setFirstRun(DiagnoseController.this, true);
                    // 取消标识
                    setPendingTitle(DiagnoseController.this, "");
                    getSysInfoHelper(DiagnoseController.this).dismissConfirmDialog();
                    if (errorCode == 0) {//安装成功
                        if (getContext(DiagnoseController.this) != null) {
                            Intent intent = new Intent("softs_added");
                            getContext(DiagnoseController.this).sendBroadcast(intent);
                        }
                        getSysInfoHelper(DiagnoseController.this).setStateByDownloadStatus(3);
                        if (GDApplication.isMatcoEdition()) {
                            getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                    R.drawable.progressbar_mini_matco);
                        } else {
                            getSysInfoHelper(DiagnoseController.this).setProgressStyle(3);
                        }
                    } else {//安装失败
                        getSysInfoHelper(DiagnoseController.this).setStateByDownloadStatus(4);
                        getSysInfoHelper(DiagnoseController.this).setProgressStyle(2);
                    }
                    getSysInfoHelper(DiagnoseController.this).dismissSilently();

                    // 自动流程中不回调
                    if (!isAutoDiagFlag(DiagnoseController.this) && callback != null) {
                        callback.onFinished(pacSoftId, errorCode);
                    } else if (isAutoDiagFlag(DiagnoseController.this) && getStatusHelper(DiagnoseController.this) != null) {
                        getStatusHelper(DiagnoseController.this).onFinished(pacSoftId, errorCode);
                    }
                }
            }

            @Override
            public void onFailed(String pacSoftId, int errorCode) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    // Error code 0 only updates the state text and informs the caller. The pending
                    // title and dialog are left in place, so later events for this package are
                    // still handled.
                    if (errorCode == 0) {
                        getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_2);
                        if (callback != null) {
                            callback.onFailed(pacSoftId, errorCode);
                        }
                        return;
                    } else {
                        // A non-zero code ends the download: dialogs close and the pending title
                        // is cleared, the same teardown as onFinished.
                        getSysInfoHelper(DiagnoseController.this).setStateByDownloadStatus(2);
                        getSysInfoHelper(DiagnoseController.this).setProgressStyle(2);
                        getSysInfoHelper(DiagnoseController.this).dismissConfirmDialog();
                        getSysInfoHelper(DiagnoseController.this).dismissSilently();

                        // 取消标识
                        setFirstRun(DiagnoseController.this, true);
                        setPendingTitle(DiagnoseController.this, "");
                        // 自动流程中不回调
                        if (!isAutoDiagFlag(DiagnoseController.this) && callback != null) {
                            callback.onFailed(pacSoftId, errorCode);
                        } else if (isAutoDiagFlag(DiagnoseController.this)
                                && getStatusHelper(DiagnoseController.this) != null) {
                            getStatusHelper(DiagnoseController.this).onFailed(pacSoftId, errorCode);

                        }

                    }
                }
            }
        });
    }

    /**
     * Rebuilds the vehicle header lines. Model and year come from the running diagnosis unless the
     * server supplied a non-empty value. If there is no vehicle and the user is not logged in, the
     * diagnose screen is backed out of instead.
     */
    public void refreshVehicleInfo() {
        if (null != carInfo) {

            // When the limit check fails, the header is left unchanged.
            if (!checkDiagnoseLimit()) {
                return;
            }

            if (!modelFromServer || StringUtils.isEmpty(carInfo.getModel())) {
                carInfo.setModel(DiagnoseInfo.getInstance().getModel());
            }
            if (!yearFromServer || StringUtils.isEmpty(carInfo.getYear())) {
                carInfo.setYear(DiagnoseInfo.getInstance().getYear());
            }
            // Plate matching applies only to the EOBDEVI package and only where plates are
            // supported.
            if (GDApplication.isPlateSupported() && "EOBDEVI".equalsIgnoreCase(carInfo.getPackageId())) {
                carInfo.setPlate(PlateManager.getInstance(context).matchPlate(carInfo.getPlate()));
            }
            String plateCode = carInfo.getPlate();
            if (!AppUtils.isShowPlate()) {
                plateCode = "";
            }
            String[] carData;
            // Branch order matters: the Matco layout wins over simple, ERP and demo layouts. The
            // arrays have 6, 3, 1, 0 and 3 entries respectively, and updateVehicleInfo gets
            // whichever length was built.
            if (GDApplication.isMatcoEdition()) {
                if (StringUtils.isEmpty(carInfo.getEngine())) {
                    // Replaced with "" when empty so the joined year/engine line carries no engine
                    // text.
                    carInfo.setEngine("");
                }
                // Starts with a space and adds each present part followed by a space, except
                // camshaft. With displacement "2.0L", cylinders "4", camshaft "DOHC", year "2015"
                // and no engine, the line becomes "2015  2.0L 4 DOHC". With all three parts empty
                // it is just a single space.
                String desplacement = " ";
                if (!StringUtils.isEmpty(carInfo.getDisplacement())) {
                    desplacement += carInfo.getDisplacement() + " ";
                }
                if (!StringUtils.isEmpty(carInfo.getCylinders())) {
                    desplacement += carInfo.getCylinders() + " ";
                }
                if (!StringUtils.isEmpty(carInfo.getCamshaft())) {
                    desplacement += carInfo.getCamshaft();
                }
                carData = new String[]{plateCode, carInfo.getCar_series(), carInfo.getModel(),
                        carInfo.getYear() + " " + carInfo.getEngine() + desplacement,
                        !TextUtils.isEmpty(carInfo.getVin()) ? carInfo.getVin() : "",
                        AppUtils.formatMileage(context, carInfo.getMileage(), Boolean.TRUE)};
            } else if (AppUtils.isSimpleLayout(context)) {
                carData = new String[3];
                carData[0] = plateCode;
                carData[1] = carInfo.getCar_series();
                carData[2] = "";
                if (!TextUtils.isEmpty(carInfo.getVin())) {
                    carData[2] = diagnoseActivity.getResources().getString(R.string.vin_code) + " " + carInfo.getVin();
                }
            } else if (ErpUtils.isErpMode(context)) {
                carData = new String[]{""};
                if (!TextUtils.isEmpty(carInfo.getVin())) {
                    carData[0] = diagnoseActivity.getResources().getString(R.string.vin_code) + " " + carInfo.getVin();
                }
            } else if (AppUtils.isDemoVersion(context) && "DEMO".equalsIgnoreCase(diagnoseActivity.getCurrentSoft().getSoftPackageid())) {
                carData = new String[0];
            } else {
                // The default layout puts series, model and year on one line. The VIN line stays
                // empty when there is no VIN.
                carData = new String[]{"", "", ""};
                carData[0] = plateCode;
                carData[1] = carInfo.getCar_series() + " " + carInfo.getModel() + " " + carInfo.getYear();
                if (!TextUtils.isEmpty(carInfo.getVin())) {
                    carData[2] = diagnoseActivity.getResources().getString(R.string.vin_code) + " " + carInfo.getVin();
                }
            }

            diagnoseActivity.updateVehicleInfo(carData);
        } else if (!GDApplication.isLoggedIn() && diagnoseActivity != null) {
            diagnoseActivity.handleBackPress();
        }
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    public void scanLicensePlate(Activity activity, int requestScan) {
        // 判断是否支持扫描
        if (!StringUtils.isScanSupported(activity, requestScan, 1)) {
            AppUtils
                    .showToast(activity, activity.getString(R.string.license_plate_scanapk));
        }
    }

    /**
     * Unlike startSoftDownloadWithCallback, this makes no free-space check and never turns off
     * back-key cancel. The title combines series and version; for series "ABC" and version "1.2"
     * it reads "ABC V1.2 ".
     */
    public void startSoftDownload(Context context, String softPackageid, final String softId, String carSeries,
                                  String version, final DiagnoseCallback callback) {
        autoDiagFlag = false;
        downloadFinished = false;
        progressDialog = new DownloadProgressDialog(context) {
            @Override
            public void onSkipChoice(boolean isExit) {
                if (isExit) {
                    callback.onSkipped();
                } else {
                    if (!DiagnoseController.this.isSkipUpload()) {
                        show();
                    }
                }
            }
        };
        final String title;
        if (!TextUtils.isEmpty(carSeries)) {
            title = carSeries + " ";
        } else {
            title = "";
        }
        String tcTitle = title;
        if (!TextUtils.isEmpty(version)) {
            tcTitle += "V" + version + " ";
        }
        progressDialog.setTitleText(tcTitle);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        downloadingSoftId = softId;
        GpsHelper.onEvent(context).download(softPackageid, softId, new SoftDownloadObserver() {
            @Override
            public void onDownloadStart(String pacSoftId) {
                // Same id filter as in startSoftDownloadWithCallback. This variant sets text,
                // color and drawable directly instead of setting a download status.
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_1);
                    if (!GDApplication.isMatcoEdition()) {
                        getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                R.drawable.progressbar_mini_downloading);
                    }
                    getSysInfoHelper(DiagnoseController.this).setStateTextColor(R.color.downloading);
                }
            }

            @Override
            public void onDownloadProgress(String pacSoftId, int progress) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_1);
                    if (!GDApplication.isMatcoEdition()) {
                        getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                R.drawable.progressbar_mini_downloading);
                    }
                    getSysInfoHelper(DiagnoseController.this).setStateTextColor(R.color.downloading);
                    getSysInfoHelper(DiagnoseController.this).setProgress2(progress);
                    if (callback != null) {
                        callback.onProgress(pacSoftId, progress);
                    }
                }
            }

            @Override
            public void onInstallStart(String pacSoftId) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_7);
                    getSysInfoHelper(DiagnoseController.this).setStateTextColor(R.color.installing);
                    if (!GDApplication.isMatcoEdition()) {
                        getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                R.drawable.progressbar_mini_installing);
                    }
                }
            }

            @Override
            public void onInstallProgress(String pacSoftId, int progress) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_7);
                    getSysInfoHelper(DiagnoseController.this).setStateTextColor(R.color.installing);
                    if (!GDApplication.isMatcoEdition()) {
                        getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                R.drawable.progressbar_mini_installing);
                    }
                    getSysInfoHelper(DiagnoseController.this).setProgress2(progress);
                    if (callback != null) {
                        callback.onInstallProgress(pacSoftId, progress);
                    }
                }
            }

            @Override
            public void onFinished(String pacSoftId, int errorCode) {
                // Teardown matches startSoftDownloadWithCallback: the pending title is cleared
                // first, so a repeated finish event is ignored.
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {

                    setFirstRun(DiagnoseController.this, true);
                    // 取消标识
                    setPendingTitle(DiagnoseController.this, "");
                    getSysInfoHelper(DiagnoseController.this).dismissConfirmDialog();
                    if (errorCode == 0) {//安装成功
                        if (getContext(DiagnoseController.this) != null) {
                            Intent intent = new Intent("softs_added");
                            getContext(DiagnoseController.this).sendBroadcast(intent);
                        }
                        getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_4);
                        getSysInfoHelper(DiagnoseController.this).setStateTextColor(R.color.install_success);
                        if (GDApplication.isMatcoEdition()) {
                            getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                    R.drawable.progressbar_mini_matco);
                        } else {
                            getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                    R.drawable.progressbar_mini);
                        }
                    } else {//安装失败
                        getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_5);
                        getSysInfoHelper(DiagnoseController.this).setStateTextColor(R.color.download_fail);
                        getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                R.drawable.progressbar_mini_fail);
                    }
                    getSysInfoHelper(DiagnoseController.this).dismissSilently();

                    // 自动流程中不回调
                    if (!isAutoDiagFlag(DiagnoseController.this) && callback != null) {
                        callback.onFinished(pacSoftId, errorCode);
                        // 如果处于自动识别的流程
                    } else if (isAutoDiagFlag(DiagnoseController.this) && getStatusHelper(DiagnoseController.this) != null) {
                        getStatusHelper(DiagnoseController.this).onFinished(pacSoftId, errorCode);
                    }
                }
            }

            @Override
            public void onFailed(String pacSoftId, int errorCode) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    // Code 0 only updates the text and informs the caller; the download is not
                    // torn down.
                    if (errorCode == 0) {
                        getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_2);
                        if (callback != null) {
                            callback.onFailed(pacSoftId, errorCode);
                        }
                    } else {
                        getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_3);
                        getSysInfoHelper(DiagnoseController.this).setStateTextColor(R.color.download_fail);
                        getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                R.drawable.progressbar_mini_fail);
                        getSysInfoHelper(DiagnoseController.this).dismissConfirmDialog();
                        getSysInfoHelper(DiagnoseController.this).dismissSilently();

                        // 取消标识
                        setFirstRun(DiagnoseController.this, true);
                        setPendingTitle(DiagnoseController.this, "");
                        // 自动流程中不回调
                        if (!isAutoDiagFlag(DiagnoseController.this) && callback != null) {
                            callback.onFailed(pacSoftId, errorCode);
                        } else if (isAutoDiagFlag(DiagnoseController.this)
                                && getStatusHelper(DiagnoseController.this) != null) {
                            getStatusHelper(DiagnoseController.this).onFailed(pacSoftId, errorCode);

                        }
                    }

                }
            }
        });
    }


    public interface StatusListener {
        void onResult(int softId);
    }

    /**
     * Saves with isJudgeResetRecord false, so the record is always written to the database.
     */
    public void saveDiagnoseRecord() {
        saveDiagnoseInfo(false);
    }


    public void setBundle2(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle bundle;
    /**
     * Start diagnostic
     */
    public void startDiagnoseModule(Activity from, String fragmentName, Bundle softInfo) {
        Logger.i("diag", "进入诊断模块:" + fragmentName + " 当前的诊断模块:" + diagnoseType + " currentFragment:" + currentFragmentName);
        if (MainActivity.isDiagnosing() || isAutoOrImMode()) {
            Logger.i("diag", "正在诊断中...");
            // 跳转到不同的功能时,提示退出
            if (!isCurrentFragment(fragmentName)) {
                this.confirmExitDiagnose(from);
                return;
            }
        } else {
            if (!isCurrentFragment(fragmentName)) {
                // Session state is cleared before launch so the new module does not show the
                // previous vehicle. currentFragmentName is set to null here, not "".
                this.carInfo = null;
                DiagnoseConstants.isStudyDiag = false;
                currentFragmentName = null;
                diagnoseType = fragmentName;
                Intent intent = new Intent().putExtra("sytevex_softinfo", softInfo);
                AppUtils.startActivityWithData(from,
                        DiagnoseActivity.class, intent);
                // Remembered only on a fresh launch; reopening the current fragment leaves it
                // unchanged.
                lastActivity = from;
                return;
            }

        }
        AppUtils.startActivity(from, DiagnoseActivity.class, null);

    }

    /**
     * Exit diagnostic
     */
    public void exitDiagnose() {
        // Does nothing when no DiagnoseActivity is attached, and the bundle is then kept as well.
        if (diagnoseActivity != null) {
            resetDiagnoseState();
            setBundle2(null);
            diagnoseActivity.setNavigationEnabled(false);
        }
    }


    /**
     * Fills in missing vehicle fields, stamps the end time and location, and writes to the
     * database only when isJudgeResetRecord is false. A true value enriches carInfo without saving
     * it.
     */
    public void saveDiagnoseInfo(boolean isJudgeResetRecord) {

        // No vehicle, or the AUTOSEARCH package, means nothing is recorded.
        if (null == carInfo || "AUTOSEARCH".equalsIgnoreCase(carInfo.getPackageId())) {
            return;
        }
        if (StringUtils.isEmpty(carInfo.getModel())) {
            carInfo.setModel(DiagnoseInfo.getInstance().getModel());
        }
        // Filled from the diagnosis model, the same source used for the model field.
        if (StringUtils.isEmpty(carInfo.getDiag_car_mode())) {
            carInfo.setDiag_car_mode(DiagnoseInfo.getInstance().getModel());
        }
        if (StringUtils.isEmpty(carInfo.getYear())) {
            carInfo.setYear(DiagnoseInfo.getInstance().getYear());
        }

        // Stored in whole seconds; 12345678 ms becomes 12345.
        carInfo.setDiag_end_time(System.currentTimeMillis() / 1000);

        // The global VIN is used only when the vehicle has none and the global value is neither
        // empty nor the text "null".
        if (TextUtils.isEmpty(carInfo.getVin()) && !TextUtils.isEmpty(DiagnoseConstants.VIN_CODE) && !"null".equalsIgnoreCase(DiagnoseConstants.VIN_CODE)) {
            carInfo.setVin(DiagnoseConstants.VIN_CODE);
        }

        if (MainActivity.isRemoteTechEnabled()) {
            carInfo.setRemote_tech_advise(RemoteTechConfig.remoteTechAdvise);
            carInfo.setRemote_tech_id(RemoteTechConfig.remoteTechId);
            carInfo.setRemote_tech_name(RemoteTechConfig.remoteTechName);
            // Remote-tech fields are set only while remote tech is enabled; otherwise any earlier
            // values are left as they are.
            carInfo.setRemote_type("W");
        }

        /****************诊断的时候加入一些GPS信息******************/
        String[] locations = GpsLocator.getInstance(context).getLocation();
        // The location array must hold at least four entries: latitude, longitude, GPS type and
        // address, in that order.
        carInfo.setLat(locations[0]);
		carInfo.setLon(locations[1]);
		carInfo.setGpsType(locations[2]);
		carInfo.setAddress(locations[3]);

        if (!isJudgeResetRecord) {
            Logger.i("XEE","---退出时诊断信息---:" + carInfo.toString());
            saveVehicleToDb();
        }
    }

    public void setCurrentFragment(String fragmentName) {
        currentFragmentName = fragmentName;
    }
}
