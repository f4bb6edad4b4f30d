package app.diagnose.session;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;
import com.renvenix.diagnosemodule.utils.JsonUtils;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForMsVIN;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForOnline;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForResetForHD;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.SelectSoftVersionFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoBackgroundDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoCodeDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoHDDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoIMDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend.CanAnalyzerFragment;
import com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend.CanAnalyzerFragmentSimple;
import com.renvenix.x431pro.activity.mine.WebRemoteDiagReportFragment;

import app.cache.CacheManager;
import app.cache.vehicle.VehicleInfo2;
import app.diagnose.AppUtils;
import app.diagnose.DebugLog;
import app.diagnose.obdpin.callback.SearchCallback;
import app.home.search.CarModelSearcher;
import app.log.Logger;
import app.log.ToastUtils;
import app.prefs.PreferenceStore;
import app.ui.dialog.DiagnoseFlowState;
import app.util.StringUtils;
import app.vds.activate.ActivateTaskListener;
import app.vds.gps.GpsLocator;
import app.vds.gps.VinInputDialog;
import app.vds.stream.DataStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FcaRemoteClient {
  public static FcaRemoteClient instance;
  public static String defaultCode = "8";
  public static final String autoDiagnoseFragmentName = AutoDiagnoseFragment.class.getName();
  public static final String AUTO_HD_DIAGNOSE_TAG = AutoHDDiagnoseFragment.class.getName();
  public static final String CAR_ICON_RESET_TAG = CarIconFragmentForReset.class.getName();
  public static final String CAR_ICON_BMS_TAG = CarIconFragmentForBms.class.getName();
  public static final String CAR_ICON_ONLINE_TAG = CarIconFragmentForOnline.class.getName();
  public static final String AUTO_IM_DIAGNOSE_TAG = AutoIMDiagnoseFragment.class.getName();
  public static final String autoCodeDiagnoseClassName = AutoCodeDiagnoseFragment.class.getName();
  public static final String AUTO_BACKGROUND_DIAGNOSE_TAG = AutoBackgroundDiagnoseFragment.class.getName();
  public static final String CAR_ICON_RESET_HD_TAG = CarIconFragmentForResetForHD.class.getName();
  public static final String CAR_ICON_MS_VIN_TAG = CarIconFragmentForMsVIN.class.getName();
  public VehicleInfo2 carInfo;
  public Context context;
  public DiagnoseFlowState diagnoseFlow;
  public List<DataStream> dataStreamList;
  public String cachedPlate;
  public PreferenceStore preferences;
  public int joinType = -1;
  public DiagnoseActivity diagnoseActivity = null;
  // 当前激活的主页面碎片标签
  public String currentFragmentName = "";
  public String extraText = "";
  public boolean isRemoteDiag = false;
  public boolean isDataLoaded = false;
  // 已添加的碎片标签，用于清理
  public ArrayList<String> fragmentHistory = new ArrayList<>();
  public long lastRequestTime = 0L;
  public boolean isModelFromService = false;
  public boolean isYearFromService = false;
  public boolean isFinishing = true;
  public final String initialTitle;
  public int entryMode;
  // 上次发送的车辆信息
  public String lastVehicleInfoJson;
  // 上次发送的故障信息
  public String lastFaultInfoJson;
  public boolean isBusinessReport;
  // 业务类型
  public int businessType;
  public boolean allowBackground;
  public boolean isFirstEntry;
  public int currentPosition;
  public ArrayList<BasicSystemStatusBean> systemStatusList;

  public interface OnResultListener {
    void onResult(int value);
  }

  public void sendRemoteMessage(String message) {
    Bundle bundle = new Bundle();
    bundle.putString("remote_message", message);
    Message msg = Message.obtain(null, 37120);
    msg.replyTo = diagnoseActivity.getReplyMessenger();
    msg.setData(bundle);
    diagnoseActivity.sendToService(msg);
  }

  /** 检查能否进入诊断并打开对应模块，返回 160 表示已处理，164 表示条件不满足 */
  public final int checkDiagnoseEntry(
      Activity activity, int entryType, int requestCode, int moduleType, boolean checkDevice) {
    boolean canEnter;
    if (checkDevice) {
      if (moduleType != 41) {
        canEnter =
            AppUtils.isDeviceReady(activity) && AppUtils.isModuleSupported(activity, moduleType);
      } else {
        canEnter = AppUtils.isSpecialDeviceReady(activity);
      }
    } else if (moduleType != 41) {
      canEnter = AppUtils.isDeviceReady(activity);
    } else {
      canEnter = AppUtils.isSpecialDeviceReady(activity);
    }

    // Every accepted path returns 160, even when nothing is opened (entryType not 0, 1 or 2). Only
    // a failed device check returns 164.
    if (canEnter) {
      // A running diagnosis wins over entryType: the activity is reopened on the auto-diagnose
      // fragment, whatever the module type.
      if (AppUtils.isDiagnoseRunning(activity)) {
        AppUtils.startActivity(
            activity, DiagnoseActivity.class, createDiagnoseIntent(autoDiagnoseFragmentName, moduleType));
      } else if (GDApplication.shouldReturnHome()) {
        AppUtils.launchHome(activity, null);
      } else {
        String fragmentName;
        if (entryType == 0) {
          fragmentName = moduleType == 41 ? AUTO_HD_DIAGNOSE_TAG : autoDiagnoseFragmentName;
        } else {
          // Entry type 1 never opens a module here. Module 30 goes through confirmAndLaunch, and
          // every other module goes to plate scanning.
          if (entryType == 1) {
            if (moduleType == 30) {
              confirmAndLaunch(activity, requestCode);
              return 160;
            }
            scanLicensePlate(activity, requestCode);
            return 160;
          }
          if (entryType != 2) {
            return 160;
          }
          fragmentName = "ADAS_DIAG";
        }
        openDiagnoseModule(activity, fragmentName, moduleType);
      }
      return 160;
    }
    return 164;
  }

  /** 在中心容器中显示碎片，可选加入回退栈 */
  public void showCenterFragment(String fragmentName, Bundle bundle, boolean addToBackStack) {
    // 先 detach 同 tag 的旧实例
    Fragment existing = diagnoseActivity.getFragmentManager().findFragmentByTag(fragmentName);
    if (existing != null) {
      // Detaching the old instance in its own commit keeps two fragments from sharing this tag
      // after the replace.
      diagnoseActivity.getFragmentManager().beginTransaction().detach(existing).commitAllowingStateLoss();
    }

    // 创建新碎片并设置参数
    Fragment target = Fragment.instantiate(diagnoseActivity, fragmentName);
    ((BaseFragment) target).setBundle(bundle);
    // 执行碎片切换
    FragmentTransaction transaction = diagnoseActivity.getFragmentManager().beginTransaction();
    // Tagging with fragmentName lets removeFragment and detachAllFragments find this instance
    // later.
    transaction.replace(R.id.layout_fragment_contanier, target, fragmentName);
    if (addToBackStack) {
      transaction.addToBackStack(fragmentName);
    }
    // commitAllowingStateLoss lets this run after the activity state is saved, at the cost of the
    // transaction being lost on restore.
    transaction.commitAllowingStateLoss();
  }

  /** 打开CAN分析仪碎片 */
  public void openCanAnalyzer(Bundle bundle) {
    // The diagnose back stack and diagnose info are cleared before the new centre page is shown,
    // as in the other open methods.
    popDiagnoseStack();
    clearDiagInfo();
    Class<?> targetClass;
    // The simple analyzer is used only when neither analyzer variant is supported.
    if (!AppUtils.isSimpleAnalyzerSupported(context) && !AppUtils.isFullAnalyzerSupported(context)) {
      currentFragmentName = CanAnalyzerFragmentSimple.class.getName();
      targetClass = CanAnalyzerFragmentSimple.class;
    } else {
      currentFragmentName = CanAnalyzerFragment.class.getName();
      targetClass = CanAnalyzerFragment.class;
    }

    showCenterFragment(targetClass.getName(), bundle, false);
  }

  public void showMainMessage(String message) {
    diagnoseActivity.showMainMessage(message, -1);
  }

  public void startLicensePlateSearch(Context activity, String licensePlate, SearchCallback callback) {
    // The progress dialog is shown only when not auto-diagnosing, not in silent mode, and not
    // already on the auto-code page.
    boolean showProgress = !isAutoDiagnose() && !MainActivity.isSilentMode() && !isCurrentFragment(autoCodeDiagnoseClassName);
    searchAutoCode(activity, licensePlate, DiagnoseConstants.LICENSEPLATE, showProgress, 0, callback);
  }

  /** 在左侧容器中显示碎片，可选加入回退栈 */
  public void showLeftFragment(String fragmentName, Bundle bundle, boolean addToBackStack) {
    // 先 detach 同 tag 的旧实例
    Fragment existing = diagnoseActivity.getFragmentManager().findFragmentByTag(fragmentName);
    if (existing != null) {
      diagnoseActivity.getFragmentManager().beginTransaction().detach(existing).commitAllowingStateLoss();
    }

    // 创建新碎片并设置参数
    Fragment target = Fragment.instantiate(diagnoseActivity, fragmentName);
    ((BaseFragment) target).setBundle(bundle);
    // The left container is made visible before the commit, so the fragment is not placed into a
    // hidden view.
    diagnoseActivity.findViewById(R.id.layout_fragment_left_contanier).setVisibility(View.VISIBLE);
    // 执行碎片切换
    FragmentTransaction transaction = diagnoseActivity.getFragmentManager().beginTransaction();
    transaction.replace(R.id.layout_fragment_left_contanier, target, fragmentName);
    if (addToBackStack) {
      transaction.addToBackStack(fragmentName);
    }
    transaction.commitAllowingStateLoss();
  }

  public void openWebRemoteReport(Bundle bundle) {
    popDiagnoseStack();
    clearDiagInfo();
    currentFragmentName = WebRemoteDiagReportFragment.class.getName();
    showCenterFragment(WebRemoteDiagReportFragment.class.getName(), bundle, false);
  }

  public void showMainMessageWithCode(String message, int errorCode) {
    diagnoseActivity.showMainMessage(message, errorCode);
  }

  public void searchAutoCode(Context activity, String plate, String setting, boolean showProgress, int vinLength, SearchCallback callback) {
    requestAutoCode(activity, plate, setting, showProgress, vinLength, false, callback);
  }

  /** 分离指定标签的碎片 */
  public void removeFragment(Activity activity, String fragmentName) {
    // A null activity is ignored instead of failing.
    if (activity == null) {
      return;
    }
    Fragment fragment = activity.getFragmentManager().findFragmentByTag(fragmentName);
    if (fragment != null) {
      activity.getFragmentManager().beginTransaction().detach(fragment).commitAllowingStateLoss();
    }
  }

  public boolean stopDiagnose() {
    if (diagnoseActivity != null) {
      // isFinishing is cleared before stop runs, so code reached from stop sees the flag already
      // false.
      isFinishing = false;
      DiagnoseEvents.getInstance().stop(diagnoseActivity);
      return true;
    }
    return false;
  }

  /** 发送车辆信息 */
  public void sendVehicleInfo() {
    if (carInfo == null) {
      return;
    }
    // AUTOSEARCH packages carry no vehicle to report, so nothing is sent.
    if ("AUTOSEARCH".equalsIgnoreCase(carInfo.getPackageId())) {
      return;
    }
    JSONObject jsonObj = carInfo.getJSONObject(carInfo);
    String info = JsonUtils.specialRemoteVehicleInfoJsonUser(jsonObj);

    // Identical JSON is not sent twice in a row.
    if (info.equals(lastVehicleInfoJson)) {
      return;
    }
    // The value is recorded before the branch, so it counts as sent even when the status is not 0
    // and no message goes out.
    lastVehicleInfoJson = info;
    // 远程模式下通过缓存发送，否则在诊断状态为 0 时通过消息发送
    if (MainActivity.isWebRemoteDiag()) {
      CacheManager.getInstance().save(info);
    } else if (getDiagnoseController().getDiagnoseStatue() == 0) {
      Bundle bundle = new Bundle();
      bundle.putString("vehicle_info", info);
      Message msg = Message.obtain(null, 101);
      msg.replyTo = diagnoseActivity.getReplyMessenger();
      msg.setData(bundle);
      diagnoseActivity.sendToService(msg);
    }
  }

  public void requestAutoCode(Context activity, String plate, String setting, boolean showProgress, int vinLength, boolean allowPartial, SearchCallback callback) {
    if (diagnoseFlow != null) {
      // Any earlier dialog is dismissed before the field is replaced, so it does not stay on
      // screen.
      diagnoseFlow.dismiss();
    }
    // The dialog is always built and non-cancelable, but it is only shown when showProgress is
    // true.
    diagnoseFlow = new DiagnoseFlowState(activity, false, activity.getResources().getString(R.string.common_title_tips), activity.getString(R.string.identify_now), false);
    diagnoseFlow.setCanceledOnTouchOutside(false);
    diagnoseFlow.setCancelable(false);
    if (showProgress) {
      diagnoseFlow.show();
    }
    // Both flags are reset, so they reflect only this search's result.
    isModelFromService = false;
    isYearFromService = false;

    if (AppUtils.isLogEnabled(context)) {
      DebugLog.d("OLV", "startAutoCodeSearch VIN: " + plate);
    }

    CarModelSearcher autoSearcher = new CarModelSearcher(activity);
    autoSearcher.search(plate, "", setting, vinLength, allowPartial, new ActivateTaskListener() {

      @Override
      public void onFailed(int errorCode) {
        if (!FcaRemoteClient.this.isAutoCodeDiag()) {
          FcaRemoteClient.getDtcHelper(FcaRemoteClient.this).dismiss();
        }
        // callback must be non-null; it is called on both failure and success.
        callback.onFailed();
      }

      @Override
      public void onSuccess(Bundle data) {
        if (!FcaRemoteClient.this.isAutoCodeDiag()) {
          FcaRemoteClient.getDtcHelper(FcaRemoteClient.this).dismiss();
        }

        // The flags are set only for non-empty values; an empty model or year leaves them false.
        if (!StringUtils.isEmpty(data.getString("market_car_model"))) {
          FcaRemoteClient.setModelFromService(FcaRemoteClient.this, true);
          Logger.info("ivo", "力洋已经返回车型:" + data.getString("market_car_model"));
        }

        if (!StringUtils.isEmpty(data.getString("year"))) {
          FcaRemoteClient.setYearFromService(FcaRemoteClient.this, true);
          Logger.info("ivo", "力洋已经返回年款:" + data.getString("year"));
        }

        callback.onSuccess(data);
      }
    });
  }

  /** 分离所有已添加的碎片 */
  public final void detachAllFragments() {
    // Tags with no attached fragment are skipped. Each detach is a separate commit.
    for (String tag : fragmentHistory) {
      Fragment fragment = diagnoseActivity.getFragmentManager().findFragmentByTag(tag);
      if (fragment != null) {
        diagnoseActivity.getFragmentManager().beginTransaction().detach(fragment).commitAllowingStateLoss();
      }
    }
  }

  public void finishDiagnose() {
    clearDiagInfo();
    resetDiagnoseState();
    VinInputDialog.show(diagnoseActivity, false);
  }

  public void sendReportToOther(int version, String urlPath) {
    // Sending requires the preference or a cached plate of "1". Clearing cachedPlate means a "1"
    // triggers only one send.
    if (PreferenceStore.getInstance(context).getBoolean("is_enable_send_report_to_icarzoo", false)
        || "1".equalsIgnoreCase(cachedPlate)) {
      cachedPlate = "";
      Intent args = createResultIntent(version, urlPath);

      String action;
      // The platform check comes before the business-report check, so business mode never applies
      // on that platform.
      if (AppUtils.isXiaoSPlatform(context)) {
        action = "X431_REPORT_INFO_FOR_XIAO_S";
      } else if (isBusinessReport) {
        Bundle bundle = new Bundle();
        bundle.putString("REPORT_TRANSFER", args.getStringExtra("result"));
        bundle.putInt("BUSINESS_TYPE", businessType);
        boolean launchStatus =
            StringUtils.openPackageActivity(
                diagnoseActivity,
                "com.eucheng.service",
                "com.eucheng.service.ui.ReportDetailActivity",
                bundle);
        if (!launchStatus) {
          Logger.info("tomas", "没有安装 com.eucheng.service");
          ToastUtils.show(diagnoseActivity, "X431保险服务APK未安装");
        }
        // The business path hands the result to the external report app and returns without any
        // broadcast.
        return;
      } else {
        action = "X431_REPORT_INFO_FOR_ICARZOO";
      }
      args.setAction(action);
      diagnoseActivity.sendBroadcast(args);
      Logger.info("tomas", "sendReportToOther code:" + version + " reportURL:" + urlPath);
    }
  }

  public void startDiagnose(Activity activity, String fragmentName) {
    openDiagnoseModule(activity, fragmentName, 0);
  }

  public void openSoftVersionSelect(Bundle bundle) {
    // joinType falls back to -1 when the bundle is null or has no joinType key.
    joinType = bundle != null && bundle.containsKey("joinType") ? bundle.getInt("joinType") : -1;
    popDiagnoseStack();
    clearDiagInfo();
    currentFragmentName = SelectSoftVersionFragment.class.getName();
    showCenterFragment(SelectSoftVersionFragment.class.getName(), bundle, false);
  }

  public void sendSystemFaultInfo(ArrayList<BasicSystemStatusBean> systemStatusList) {
    if (carInfo == null) {
      return;
    }
    if ("AUTOSEARCH".equalsIgnoreCase(carInfo.getPackageId())) {
      return;
    }

    // Fault info is cached only in web remote mode; otherwise this method does nothing.
    if (MainActivity.isWebRemoteDiag()) {
      JSONObject object = new JSONObject();
      try {
        // A null list falls back to the system data held by the process info util. On
        // JSONException the object lacks diagnose_data but is still converted and cached.
        object.put("diagnose_data", systemStatusList == null ? GpsLocator.getInstance(diagnoseActivity).toJson(DiagnoseProcessInfoUtil.getInstance().getArSysData()) : GpsLocator.getInstance(diagnoseActivity).toJson(systemStatusList));
      } catch (JSONException e) {
        e.printStackTrace();
      }

      String diagnoseData = JsonUtils.specialWebRemoteSyestemFaultCodeJsonUser(object);
      // A fault payload equal to the last cached one is skipped.
      if (diagnoseData.equals(lastFaultInfoJson)) {
        return;
      }

      lastFaultInfoJson = diagnoseData;
      CacheManager.getInstance().save(diagnoseData);
    }
  }
}
