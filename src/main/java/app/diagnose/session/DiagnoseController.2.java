package app.diagnose.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForMsVIN;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForPublicMenu;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForResetForHD;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoIMDiagnoseFragment;
import com.renvenix.x431pro.activity.ecology.pickup.PickUpActivity;
import com.renvenix.x431pro.activity.ecology.workOrder.StoreSettingActivity;
import com.renvenix.x431pro.activity.ecology.workOrder.WorkOrderActivity;
import com.renvenix.x431pro.activity.other.ImmoActivity;
import com.renvenix.x431pro.activity.tpms.fragment.TpmsSoftinfoFragment;
import com.renvenix.x431pro.activity.vin.InputVinFragment;

import app.core.base.util.StringUtils;
import app.core.common.data.PreferenceStore;
import app.core.common.tools.Logger;
import app.core.common.tools.ToastUtils;
import app.core.main.feature.download.listener.DiagnoseCallback;
import app.core.main.feature.ecology.store.DiagnoseDataManager;
import app.diagnose.report.form.StoreInfoLoader;
import app.core.main.feature.prompt.callback.DialogCallback;
import e.i.v.a.speech.SpeechModel;
import app.core.main.function.account.model.UserInfo;
import app.core.main.function.task.ActivateTaskListener;
import app.core.main.helper.ApkDownloader;
import app.core.main.helper.AppUtils;
import app.core.main.helper.BatteryRecordStorage;
import app.core.main.helper.NetworkUtils;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import app.core.vehicle.info.VehicleInfo2;
import java.util.ArrayList;
import org.json.JSONObject;

public class DiagnoseController {

    public DiagnoseActivity diagnoseActivity = null;
    public String currentFragmentName = "";
    public static String carType = "8";
    public static final String autoDiagnoseFragmentName = AutoDiagnoseFragment.class.getName();
    public static final String appName = GDApplication.getMainDiagnoseType();
    public static final String carIconResetFragmentName = CarIconFragmentForReset.class.getName();
    public static final String bmsFragmentName = CarIconFragmentForBms.class.getName();
    public static final String carIconHdProClassName = CarIconFragmentForHDPRO.class.getName();

    public static final String PUBLIC_MENU_TAG = CarIconFragmentForPublicMenu.class.getName();
    public boolean autoDiagnose = false;
    public static final String autoImDiagnoseClassName = AutoIMDiagnoseFragment.class.getName();
    public static final String inputVinClassName = InputVinFragment.class.getName();
    public static final String carIconResetHdClassName = CarIconFragmentForResetForHD.class.getName();
    public static final String carIconMsVinClassName = CarIconFragmentForMsVIN.class.getName();
    public boolean forceRefresh;
    public boolean canSwitch;
    public int diagState;
    public JSONObject reportJson;
    public Context context;
    public String diagnoseType = "";
    public boolean finishing = false;
    public long lastActionTime = 0L;
    public DialogCallback dialogCallback;
    public int diagStep;

    public String vciSerialNo;
    public String deviceSerialNo;
    public boolean isFirstEntry = false;
    public VehicleInfo2 carInfo;

    public boolean isRemoteDiag = false;

    public String lastFaultInfoJson;
    public boolean exitRequested;

    public boolean dataReady;

    public boolean diagnoseBusy;

    public boolean isBusinessReport;

    public String cachedToken;
    public String cachedUserId;
    public String cachedPlate;

    public String cachedVin;

    public ArrayList<BasicSystemStatusBean> systemStatusList;

    public Activity lastActivity;

    public int pendingDiagMode;

    public boolean isPending = false;

    public void openDiagnoseModule(Activity activity, String type, int diagMode) {

        if (AppUtils.isBatteryEdition(context) || AppUtils.isBatteryProEdition(context) || GDApplication.isBatteryMode()) {
            BatteryRecordStorage.save("");
        }

        // On the TorqueLink edition, the main diagnose entry stays on the HD reset module while it is active
        if (AppUtils.isEdition(activity, "X431_TorqueLink_APP") && diagnoseType.equals(carIconResetHdClassName) && type.equals(GDApplication.getMainDiagnoseType())) {
            type = carIconResetHdClassName;
        }

        Logger.info("XEE", "进入诊断模块:" + type + " 当前的诊断模块:" + diagnoseType + " currentFragment:" + currentFragmentName + " diagMode:" + diagMode);

        if (!MainActivity.isDiagnosing() && isAutoOrImMode() && type.equals("RemoteDiag")) {
            AppUtils.startActivityAsNew(activity, DiagnoseActivity.class, createDiagnoseIntent("RemoteDiag", diagMode));
            return;
        }
        if (MainActivity.isDiagnosing() && (MainActivity.isLockedMode() || MainActivity.isSingleMode())) {
            AppUtils.startActivity(activity, DiagnoseActivity.class, null);
            return;
        }

        // While the TPMS gun module is open, the first activity that opened it is kept
        if(!isCurrentFragment("SYTEVEX_DIAG") || lastActivity == null) {
            this.lastActivity = activity;

        }

        if (!MainActivity.isDiagnosing() && !isAutoOrImMode()) {
            // Module types are compared by reference: callers pass the shared constants
            if (isCurrentFragment(type)) {

                if (isAutoOrImMode() && currentFragmentName.equals(autoDiagnoseFragmentName)) {
                    currentFragmentName = "";
                    carInfo = null;
                    AppUtils.startActivityAsNew(activity, DiagnoseActivity.class, createDiagnoseIntent(type, diagMode));
                }
                else if (type == appName) {
                    if (!isTraditionFragment()) {
                        setCurrentTag(appName);
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, null);
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == "LEARN_DIAG") {
                    DiagnoseConstants.isStudyDiag = true;
                    if (!MainActivity.isDiagnosing() && !isTraditionFragment()) {
                        AppUtils.startActivity(activity, CarIconActivity.class, null);
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == "GUARD_THEFT") {
                    if (!MainActivity.isDiagnosing() && !isTraditionFragment()) {
                        setCurrentTag("GUARD_THEFT");
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("guard_theft", "guard_theft"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == bmsFragmentName) {
                    if (!MainActivity.isDiagnosing() && !isTraditionFragment()) {
                        setCurrentTag(bmsFragmentName);
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("bms", "bms"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == "ENERGY_DIAG") {
                    if (!MainActivity.isDiagnosing() && !isTraditionFragment()) {
                        setCurrentTag("ENERGY_DIAG");
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("newEnergy", "newEnergy"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == carIconResetHdClassName) {
                    if (!MainActivity.isDiagnosing() && !isTraditionFragment()) {
                        setCurrentTag(carIconResetHdClassName);
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdreset", "hdreset"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == carIconHdProClassName) {
                    if (!MainActivity.isDiagnosing() && !isTraditionFragment()) {
                        setCurrentTag(carIconHdProClassName);
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdpro", "hdpro"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == "HD_ONLINE_PROGRAM") {
                    if (!MainActivity.isDiagnosing() && !isTraditionFragment()) {
                        setCurrentTag("HD_ONLINE_PROGRAM");
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdjson", "4"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == "HD_CALIBRATION") {
                    if (!MainActivity.isDiagnosing() && !isTraditionFragment()) {
                        setCurrentTag("HD_CALIBRATION");
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdjson", "6"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == carIconMsVinClassName) {
                    if (!MainActivity.isDiagnosing() && !isTraditionFragment()) {
                        setCurrentTag(carIconMsVinClassName);
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("msvin", "msvin"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else {
                    AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                }
                return;
            } else {
                carInfo = null;
                DiagnoseConstants.isStudyDiag = false;
                Logger.debug("DiagTrace", "type=" + type + ",diagnoseType=" + diagnoseType);
                if (type == appName) {
                    if (!isTraditionFragment() || isCurrentFragment("LEARN_DIAG") || isCurrentFragment("GUARD_THEFT")) {
                        setCurrentTag(appName);
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, null);
                        currentFragmentName = null;
                        return;
                    }
                } else if (type == "LEARN_DIAG") {
                    diagnoseType = "LEARN_DIAG";
                    DiagnoseConstants.isStudyDiag = true;
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("learn", "learn"));
                    return;
                } else if (type == "GUARD_THEFT") {
                    diagnoseType = "GUARD_THEFT";
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("guard_theft", "guard_theft"));
                    return;
                } else if (type == "ENERGY_DIAG") {
                    diagnoseType = "ENERGY_DIAG";
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("newEnergy", "newEnergy"));
                    return;
                } else if (type == bmsFragmentName) {
                    diagnoseType = bmsFragmentName;
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("bms", "bms"));
                    return;
                } else if (type == carIconHdProClassName) {
                    diagnoseType = carIconHdProClassName;
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdpro", "hdpro"));
                    return;
                } else if (type == PUBLIC_MENU_TAG) {
                    diagnoseType = PUBLIC_MENU_TAG;
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("publicmenu", "publicmenu"));
                    return;
                } else if (type == carIconResetHdClassName) {
                    diagnoseType = carIconResetHdClassName;
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdreset", "hdreset"));
                    return;
                } else if (type == "HD_ONLINE_PROGRAM") {
                    diagnoseType = "HD_ONLINE_PROGRAM";
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdjson", "4"));
                    return;
                } else if (type == "HD_CALIBRATION") {
                    diagnoseType = "HD_CALIBRATION";
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdjson", "6"));
                    return;
                } else if (type == carIconMsVinClassName) {
                    diagnoseType = carIconMsVinClassName;
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("msvin", "msvin"));
                    return;
                } else {
                    currentFragmentName = null;
                    AppUtils.startActivityAsNew(activity, DiagnoseActivity.class, createDiagnoseIntent(type, diagMode));
                    return;
                }
            }
        } else {
            Logger.info("XEE","正在诊断中...");
            boolean isMsVin = ((carIconMsVinClassName.equals(diagnoseType) && carIconResetFragmentName.equals(type)) && !isTuvVinDiagEnabled()) || carIconMsVinClassName.equals(type);
            boolean directEnterDiag  = (activity instanceof ImmoActivity) && isCurrentFragment(type) && type.equals(appName);

            // A diagnosis is running: leaving it for another module needs confirmation
            if (!isCurrentFragment(type) && !isMsVin || directEnterDiag
                    || ((diagMode == 0 ? forceRefresh || canSwitch : (20 == diagMode && !forceRefresh || (30 == diagMode && !canSwitch))))) {
                confirmExitDiagnose(activity);
                return;
            }

        }

        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
    }

    public void startSoftDownload(final Context context, String downloadFileName, DiagnoseCallback dialogBack) {
        startSoftDownloadWithCallback(context, PreferenceStore.getInstance(context).getString("serialNo"), downloadFileName, dialogBack, true);
    }

    public void openTpmsSoftInfo(Bundle bundle) {
        popDiagnoseStack();
        clearDiagInfo();
        currentFragmentName = TpmsSoftinfoFragment.class.getName();
        showCenterFragment(TpmsSoftinfoFragment.class.getName(), bundle, false);
    }

    public void setVciConnected(boolean b) {
        isPending = b;
    }

    public void openEcology(Activity activity, String type, int restart, int flags) {

        if (MainActivity.isDiagnosing() || isAutoOrImMode() || diagnoseBusy) {
            Logger.info("EcologyLog", "正在诊断中...");
            ConfirmDialog3 confirmDialog3 = new ConfirmDialog3(activity, R.string.dialog_title_default, R.string.exit_current_diagnose_frist, true);
            confirmDialog3.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog3.dismiss();
                    AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                }

            });
            confirmDialog3.show();
            return;
        }

        clearDiagInfo();
        cachedUserId = "";
        cachedToken = "";
        cachedPlate = "";
        reportJson = null;
        systemStatusList.clear();
        if (restart == 1) {
            Bundle bundle = new Bundle();
            deviceSerialNo = NetworkUtils.getDeviceSerialNo(activity);
            vciSerialNo = PreferenceStore.getInstance(activity).getString("serialNo");
            bundle.putString("VCI_SERIAL_NO", vciSerialNo);
            bundle.putString("DEVICE_SERIAL_NO", deviceSerialNo);
            bundle.putInt("theme", PreferenceStore.getInstance(activity).getInt("web_theme_color", 0));
            Logger.info("EcologyLog", "DEVICE_SERIAL_NO:" + deviceSerialNo);
            // The insurance service app is downloaded and installed when it cannot be launched
            if (!StringUtils.launchApp(activity, "com.eucheng.service", "com.eucheng.service.ui.StartActivity", bundle)) {
                String url = NetworkUtils.getConfig(activity, "insure_service_apk_url", "http://api.eucheng.com/ccc/app/api/apk/x431");
                new ApkDownloader().download(activity, url, "insure_service.apk", new ApkDownloader.DownloadCallback() {
                    @Override
                    public void onDownloaded(String path) {
                        Logger.info("EcologyLog", "下载完成:" + path);
                        if (!TextUtils.isEmpty(path)) {
                            NetworkUtils.installApk(activity, path, new Bundle());
                        } else {
                            ToastUtils.show(activity, R.string.net_exception_tips);
                        }
                    }
                });
            }
            return;
        }

        if (AppUtils.isEcologyEdition(activity)) {
            if (!DiagnoseDataManager.getInstance().hasStoreInfo()) {
                DialogUtils.showLoading(activity, activity.getString(R.string.ecology_get_store_info_loading));
                StoreInfoLoader helper = new StoreInfoLoader(activity);
                helper.load(new ActivateTaskListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        DialogUtils.dismissLoading(activity);

                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        if ("1".equals(type)) {
                            AppUtils.startActivity(activity, PickUpActivity.class, intent);
                        } else {
                            AppUtils.startActivity(activity, WorkOrderActivity.class, intent);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        DialogUtils.dismissLoading(activity);

                        if (errorCode == 1) {
                            ToastUtils.showText(activity, activity.getString(R.string.network));
                        } else {
                            Logger.error("EcologyLog", "门店查询信息失败");
                            final ConfirmDialog3 confirmDialog3 = new ConfirmDialog3(activity, R.string.dialog_title_default, R.string.ecology_no_store_tip, true);
                            confirmDialog3.setPositiveButton(R.string.ecology_goto_set, false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StoreSettingActivity.start(activity);
                                    confirmDialog3.dismiss();
                                }
                            });
                            confirmDialog3.setNegativeButton(R.string.cancel, false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog3.dismiss();
                                }
                            });
                            confirmDialog3.show();
                        }
                    }
                });
            } else {
                if ("1".equals(type)) {
                    AppUtils.startActivity(activity, PickUpActivity.class, null);
                } else {
                    AppUtils.startActivity(activity, WorkOrderActivity.class, null);
                }
                Logger.info("EcologyLog", "已有门店，本地已经查询过门店信息:");

            }
        } else {
            UserInfo userInfo = (UserInfo) PreferenceStore.getInstance(activity).getObject(UserInfo.class);
            Bundle bundle = new Bundle();
            bundle.putString("X431_PACKAGE", AppUtils.getAppPackage(activity));
            bundle.putString("X431_ACTIVITY", "com.renvenix.x431pro.activity.diagnose.DiagnoseActivity");
            bundle.putString("user_id", PreferenceStore.getInstance(activity).getString("user_id"));
            bundle.putString("user_name", userInfo.getUser_name());
            bundle.putString("user_phone", userInfo.getMobile());
            bundle.putString("token", PreferenceStore.getInstance(activity).getString("token"));
            bundle.putString("is_car", type);
            bundle.putString("version", AppUtils.getVersionName(activity));
            bundle.putInt("theme", PreferenceStore.getInstance(activity).getInt("web_theme_color", 0));
            if (!StringUtils.launchAppWithFlags(activity, "com.icarzoo", "com.icarzoo.pad.ui.MainActivity", bundle, flags)) {
                AppUtils.showMessage(activity, activity.getString(R.string.small_ecology_app));
            } else if (AppUtils.isVoiceEdition(activity)) {
                SpeechModel.getInstance().release();
            }
        }
    }

    public void startSoftDownloadWithProgress(final Context context, String downloadFileName, DiagnoseCallback dialogBack, boolean isShowProgressDialog) {
        String uploadSerio = PreferenceStore.getInstance(context).getString("serialNo");
        startSoftDownloadWithCallback(context, uploadSerio, downloadFileName, dialogBack, isShowProgressDialog);
    }

    public void openVinInput(Bundle bundle) {
        clearDiagInfo();
        popDiagnoseStack();
        DiagnoseConstants.VIN_CODE = bundle.getString("VIN_CODE");
        AppUtils.startVinDiagnose(diagnoseActivity, DiagnoseConstants.VIN_CODE);
    }

    public void setKeepScreenOn(boolean b) {
        exitRequested = b;
    }

    public void openWorkOrderByPlate(Activity activity, String plateNumber) {
        clearDiagInfo();
        cachedUserId = "";
        cachedToken = "";
        cachedPlate = "";
        reportJson = null;
        systemStatusList.clear();
        Bundle bundle = new Bundle();
        bundle.putString("plate", plateNumber);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        AppUtils.startActivity(activity, WorkOrderActivity.class, intent);
    }
}
