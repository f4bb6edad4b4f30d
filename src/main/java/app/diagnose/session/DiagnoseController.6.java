package app.diagnose.session;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.im.fragment.RemoteDefaultFragment;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForADAS;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDJson;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForMsVIN;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForOnline;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForResetForHD;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentResetForRed;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.SelectSoftVersionFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AIDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoBackgroundDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoCodeDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoDiagnosePhoneixFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoHDDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoIMDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.ReportListFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.VehiclesInfoCheckFragment;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;
import com.renvenix.x431pro.activity.history.HistoryFragment;
import com.renvenix.x431pro.activity.tpms.fragment.TpmsSoftinfoFragment;
import com.renvenix.x431pro.activity.vin.InputVinFragment;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.main.widget.dialog.AlertDialogManager;
import app.core.main.diagnose.AppUtils;
import app.core.main.diagnose.DiagmHelper;
import app.core.main.diagnose.model.CarIconInfo;
import app.core.main.diagnose.db.AreaCodes;
import app.cert.online.CarDownloadTask;
import java.util.ArrayList;

public class DiagnoseController {

	/**
	 * These class names act as both fragment tags and values of currentFragmentName for the
	 * same-screen checks.
	 */
	public static final String autoDiagnoseFragmentName = AutoDiagnoseFragment.class
			.getName();

	public static final String AUTO_HD_DIAGNOSE_TAG = AutoHDDiagnoseFragment.class.getName();

	/**
	 * This is read once, when the class initializes. Later changes to the application's diag
	 * fragment name do not reach this field.
	 */
	public static final String appName = GDApplication.getDiagFragmentName();

	public static final String carIconResetFragmentName = CarIconFragmentForReset.class
			.getName();
	public static final String bmsFragmentName = CarIconFragmentForBms.class
			.getName();
	public static final String carIconOnlineClassName = CarIconFragmentForOnline.class
			.getName();
	public static final String carIconHdProClassName = CarIconFragmentForHDPRO.class.getName();

	public static final String historyFragmentName = HistoryFragment.class
			.getName();

	public static final String autoImDiagnoseClassName = AutoIMDiagnoseFragment.class
			.getName();

	public static final String autoCodeDiagnoseClassName = AutoCodeDiagnoseFragment.class.getName();

	public static final String AUTO_BACKGROUND_FRAGMENT = AutoBackgroundDiagnoseFragment.class.getName();

	public static final String inputVinClassName = InputVinFragment.class
			.getName();

	public static final String HISTORICAL_RECORDS_TAG = HistoricalRecordsFragment.class.getName();

	public static final String carIconAdasClassName = CarIconFragmentForADAS.class.getName();

	public static final String carIconResetHdClassName = CarIconFragmentForResetForHD.class.getName();

	public static final String carIconHdJsonClassName = CarIconFragmentForHDJson.class.getName();

	public static final String carIconMsVinClassName = CarIconFragmentForMsVIN.class.getName();


	public Context context;
	public String logTag = "XEE";
	public DiagnoseActivity diagnoseActivity = null;
	/**
	 * An empty value means no screen is recorded. The next guarded case then always builds its
	 * fragment.
	 */
	public String currentFragmentName = "";
	public String diagnoseType = "";


	public boolean finishing = false;

	public boolean forceRefresh;

	/**
	 * 诊断模式 20 与 30 时分别置位
	 */
	public boolean isDataStream;
	public boolean isSmartVideo;
	/**
	 * 为 1 时进入 TPMS_HD_DAYUN
	 */
	public int diagMode3;

	public boolean isBusinessReport;

	public boolean backgroundDone;

	public ArrayList<BasicSystemStatusBean> systemStatusList;

	/**
	 * Opens the screen picked by switchInt. diagnoseTag is passed on as "diagnose_mode" where a
	 * bundle is built. Most cases skip the rebuild when the recorded currentFragmentName already
	 * names the target; an empty name always counts as different. Before showing a new screen they
	 * pop the diagnose stack, then record the name. An unknown switchInt changes nothing.
	 */
	public final void navigateTo(int switchInt, int diagnoseTag){
		Logger.debug(logTag,"之前的界面:" + currentFragmentName);
		switch (switchInt) {
			case 0:// 直接进入传统诊断
				diagnoseType = appName;
				// This compares against the live fragment name, while appName was captured once
				// when the class loaded.
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(GDApplication.getDiagFragmentName())) {
					popDiagnoseStack();
					currentFragmentName = GDApplication.getDiagFragmentName();

					Bundle tradiationBundle = new Bundle();
					tradiationBundle.putString("TRADITION_DIAG", appName);
					diagnoseActivity.showFragment(GDApplication.getDiagFragmentName(), tradiationBundle, false);
				}
				break;
			case 2:
				diagnoseType = autoDiagnoseFragmentName;
				// Both flags are recomputed on every case 2 call. Any tag other than 20 or 30
				// clears them both.
				isDataStream = 20 == diagnoseTag;
				isSmartVideo = 30 == diagnoseTag;
				Bundle mDiagnoseExtraBundle = getExtraBundle();
				// A bundle holding "vehicles_list" sends the user to vehicle selection instead of
				// auto-detection. A null extra bundle falls through to the normal auto-diagnose
				// path.
				if (mDiagnoseExtraBundle != null&&mDiagnoseExtraBundle.containsKey("vehicles_list")) {// 车牌查询后进入到车型选择界面
					Logger.info("XEE","车牌查询VIN后进入车型选择界面");
					// This writes an empty marker into the shared extra bundle, not into the
					// bundle handed to the new fragment.
					mDiagnoseExtraBundle.putString("isScanPlateIN", "");
					popDiagnoseStack();
					currentFragmentName = VehiclesInfoCheckFragment.class.getName();
					Bundle bundle = new Bundle();
					bundle.putInt("diagnose_mode", diagnoseTag);
					diagnoseActivity.showFragment(VehiclesInfoCheckFragment.class.getName(), bundle, false);
				} else {
					if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(AutoDiagnoseFragment.class.getName())) {
						popDiagnoseStack();
						// The recorded name is the generic one even when the Phoenix fragment is
						// shown. That way the same-screen check matches on both kinds of device.
						currentFragmentName = AutoDiagnoseFragment.class.getName();
						Bundle bundle = new Bundle();
						bundle.putInt("diagnose_mode", diagnoseTag);
						if(GDApplication.isPhoenixDevice()){
							diagnoseActivity.showFragment(AutoDiagnosePhoneixFragment.class.getName(), bundle, false);
						} else {
							diagnoseActivity.showFragment(AutoDiagnoseFragment.class.getName(), bundle, false);
						}
					}
				}
				break;
			case 1:// 复位界面
				diagnoseType = carIconResetFragmentName;
				if (AppUtils.isRedTheme(context)) {
					if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(CarIconFragmentResetForRed.class.getName())) {
						popDiagnoseStack();
						currentFragmentName = CarIconFragmentResetForRed.class.getName();
						diagnoseActivity.openFragment(CarIconFragmentResetForRed.class.getName());
					}
				} else {
					if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(CarIconFragmentForReset.class.getName())) {
						popDiagnoseStack();
						currentFragmentName = CarIconFragmentForReset.class.getName();
						diagnoseActivity.openFragment(CarIconFragmentForReset.class.getName());
					}
				}
				break;
			case 4:// 诊断报告
				diagnoseType = historyFragmentName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(HistoryFragment.class.getName())) {
					popDiagnoseStack();
					currentFragmentName = HistoryFragment.class.getName();
					diagnoseActivity.openFragment(HistoryFragment.class.getName());
				}
				break;
			case 5:// 远程诊断
				diagnoseType = "RemoteDiag";
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals("RemoteDiag")) {
					// The recorded name is cleared rather than set to "RemoteDiag". Because of
					// that, the next navigation, including another case 5, always passes the
					// empty-name check and rebuilds.
					currentFragmentName = "";
					popDiagnoseStack();
					diagnoseActivity.openFragment(RemoteDefaultFragment.class.getName());
				}
				break;
			case 3:
				diagnoseType = carIconOnlineClassName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(CarIconFragmentForOnline.class.getName())) {
					popDiagnoseStack();
					currentFragmentName = CarIconFragmentForOnline.class.getName();
					diagnoseActivity.openFragment(CarIconFragmentForOnline.class.getName());
				}
				break;

			case 6:
				diagnoseType = autoImDiagnoseClassName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(autoImDiagnoseClassName)) {
					popDiagnoseStack();
					currentFragmentName = autoImDiagnoseClassName;
					Bundle bundle = new Bundle();
					bundle.putString("input_type", "7");
					bundle.putInt("diagnose_mode", diagnoseTag);
					diagnoseActivity.showFragment(autoImDiagnoseClassName, bundle, false);
				}
				break;
			case 7:
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(AutoCodeDiagnoseFragment.class.getName())) {
					popDiagnoseStack();
					Bundle bundle = new Bundle();
					bundle.putInt("diagnose_mode", diagnoseTag);
					// In business-report, background-done or HD mode, the name recorded is the
					// auto-diagnose one, not the code-scan one. A repeated case 7 in these modes
					// therefore rebuilds the screen again.
					if (isBusinessReport || backgroundDone || AlertDialogManager.getInstance().isHdMode()) {
						currentFragmentName = autoDiagnoseFragmentName;
						if (AlertDialogManager.getInstance().isHdMode()) {
							// This break leaves the whole switch, not just the if. diagnoseType is
							// set before it for that reason.
							diagnoseActivity.showFragment(AUTO_HD_DIAGNOSE_TAG, bundle, false);
							diagnoseType = autoCodeDiagnoseClassName;
							break;
						}
						diagnoseActivity.showFragment(autoDiagnoseFragmentName, bundle, false);
						diagnoseType = autoCodeDiagnoseClassName;
					} else {
						currentFragmentName = autoCodeDiagnoseClassName;
						diagnoseActivity.showFragment(autoCodeDiagnoseClassName, bundle, false);
						diagnoseType = autoCodeDiagnoseClassName;
					}
				} else {
					diagnoseType = autoCodeDiagnoseClassName;
				}
				break;
			case 8:
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(ReportListFragment.class.getName())) { // 诊断报告
					popDiagnoseStack();
					currentFragmentName = ReportListFragment.class.getName();
					diagnoseActivity.openFragment(ReportListFragment.class.getName());
				}
				// diagnoseType is set even when the same screen is already shown, so it follows
				// the last request.
				diagnoseType = "REPORT_LIST_BY_VIN";
				break;
			case 9:
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(inputVinClassName)) {
					popDiagnoseStack();
					currentFragmentName = inputVinClassName;
					diagnoseActivity.openFragment(inputVinClassName);
				}
				diagnoseType = inputVinClassName;
				break;
			case 10:
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(HISTORICAL_RECORDS_TAG)) {
					popDiagnoseStack();
					currentFragmentName = HISTORICAL_RECORDS_TAG;
					showCenterFragment(HistoricalRecordsFragment.class.getName(), getExtraBundle(), false);
				}
				diagnoseType = HISTORICAL_RECORDS_TAG;
				break;
			case 11:
				// This case has no same-screen check and always pops and rebuilds. It does not set
				// diagnoseType here.
				popDiagnoseStack();
				currentFragmentName = AIDiagnoseFragment.class.getName();
				setCurrentTag(appName);
				Bundle bundle = new Bundle();
				bundle.putInt("diagnose_mode", diagnoseTag);
				diagnoseActivity.showFragment(AIDiagnoseFragment.class.getName(), bundle, false);
				break;
			case 12://ADAS诊断
				diagnoseType = "ADAS_DIAG";
				// Cases 2 and 12 record the same screen name. Going from one to the other keeps
				// the shown fragment and only changes diagnoseType.
				if(TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(AutoDiagnoseFragment.class.getName())){
					popDiagnoseStack();
					currentFragmentName = AutoDiagnoseFragment.class.getName();
					// This reuses the `bundle` variable declared in case 11, which stays in scope
					// for the rest of the switch. Keep the fresh assignment here, or the case will
					// not compile.
					bundle = new Bundle();
					bundle.putInt("diagnose_mode", diagnoseTag);
					diagnoseActivity.showFragment(AutoDiagnoseFragment.class.getName(), bundle, false);
				}
				break;
			case 13://后台诊断
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(AUTO_BACKGROUND_FRAGMENT)) {
					popDiagnoseStack();
					currentFragmentName = AUTO_BACKGROUND_FRAGMENT;
					Bundle bundle2 = new Bundle();
					bundle2.putInt("diagnose_mode", diagnoseTag);
					diagnoseActivity.showFragment(currentFragmentName, bundle2, false);
					diagnoseType = autoCodeDiagnoseClassName;
				} else {
					diagnoseType = autoCodeDiagnoseClassName;
				}
				break;
			case 14: {//TPMS
				// The diagnose stack is not popped here, and currentFragmentName keeps its
				// previous value.
				AppUtils.startTpmsDiagnose(diagnoseActivity, "TPMS");
				diagnoseType = "TPMS_DIAG";
				break;
			}
			case 15: {//SYTEVEX
				// The car serial is copied into "serialNo" before the TPMS start. Cases 16, 17 and
				// 28 to 33 also read that key for their lookup.
				String carSerialNo = PreferenceStore.getInstance(diagnoseActivity).getString("carSerialNo", "");
				PreferenceStore.getInstance(diagnoseActivity).putString("serialNo", carSerialNo);

				String type = "TPMS";
				// Only a diagMode3 of exactly 1 picks the HD variant. Any other value starts plain
				// TPMS.
				if (diagMode3 == 1) {
					type = "TPMS_HD_DAYUN";
				}
				AppUtils.startTpmsDiagnose(diagnoseActivity, type);
				diagnoseType = "SYTEVEX_DIAG";
				// The name is recorded without popping the stack or showing that fragment from
				// this class.
				currentFragmentName = TpmsSoftinfoFragment.class.getName();
				break;
			}
			case 16: {
				// The car is looked up by check type and the stored "serialNo". Its fields fill
				// the keys that openSoftVersionSelect receives.
				CarIconInfo carInfo = AreaCodes.getInstance(context).findCar(
						CarDownloadTask.CHECK_TYPE_CANFD,
						PreferenceStore.getInstance(context).get("serialNo"));
				Bundle softbudl = new Bundle();
				softbudl.putString("versionlist", carInfo.getVersionList());
				softbudl.putString("carname", carInfo.getCarName());
				softbudl.putString("carname_zh", carInfo.getCarNameZh(context));
				softbudl.putString("softpackageid", carInfo.getSoftPackageId());
				softbudl.putString("serialNum", carInfo.getSerialNo());
				softbudl.putString("areaId", carInfo.getAreaId());
				openSoftVersionSelect(softbudl);
				diagnoseType = "HTT_M_CHECK_DIAG";
				// The tag is stored as a decimal string, so a diagnoseTag of 16 becomes "16".
				// Cases 17 and 28 to 33 leave DIAG_INPUT_TYPE unchanged.
				DiagnoseConstants.DIAG_INPUT_TYPE = diagnoseTag + "";
				break;
			}
			case 17: {
				CarIconInfo carInfo = AreaCodes.getInstance(context).findCar(
						"RESETPROG",
						PreferenceStore.getInstance(context).get("serialNo"));
				Bundle softbudl = new Bundle();
				softbudl.putString("versionlist", carInfo.getVersionList());
				softbudl.putString("carname", carInfo.getCarName());
				softbudl.putString("carname_zh", carInfo.getCarNameZh(context));
				softbudl.putString("softpackageid", carInfo.getSoftPackageId());
				softbudl.putString("serialNum", carInfo.getSerialNo());
				softbudl.putString("areaId", carInfo.getAreaId());
				openSoftVersionSelect(softbudl);
				diagnoseType = "IMMO_PROG";
				break;
			}
			case 18: {/**ADAS演示*/
				// This is set before the download and ADAS checks. It stays "10" even when a toast
				// ends the case.
				DiagnoseConstants.DIAG_INPUT_TYPE = "10";
				// A device type of 1 picks the HD demo package. Every other type picks the
				// standard demo.
				String serialNo = DiagmHelper.getDeviceType() == 1 ? "HD_DEMO" : "DEMO";
				CarIconInfo carInfo = AreaCodes.getInstance(context).findCarByPackage(serialNo);
				if (!carInfo.isDownloaded()) {
					ToastUtils.showText(context,
							carInfo.getCarName()
									+ context.getString(R.string.software_not_download));
				} else {
					if (!carInfo.isAdasSupported()) {
						ToastUtils.showResource(context, R.string.not_support_adas_diagnose);
					} else {
						// This bundle carries no "serialNum" key, unlike the version-select
						// bundles in the other cases. It is shown directly, without popping the
						// stack or recording a name.
						Bundle softbudl = new Bundle();
						softbudl.putString("versionlist", carInfo.getVersionList());
						softbudl.putString("carname", carInfo.getCarName());
						softbudl.putString("carname_zh", carInfo.getCarNameZh(context));
						softbudl.putString("softpackageid", carInfo.getSoftPackageId());
						softbudl.putString("areaId", carInfo.getAreaId());
						diagnoseActivity.showFragment(SelectSoftVersionFragment.class.getName(), softbudl, false);
						diagnoseActivity.setTitle(R.string.adas_demo);
						// diagnoseType changes only when the demo actually opens. Both toast paths
						// leave it as it was.
						diagnoseType = "ADAS_DEMO";
					}
				}
				break;
			}

			case 19:
				diagnoseType = carIconAdasClassName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(carIconAdasClassName)) {
					popDiagnoseStack();
					currentFragmentName = carIconAdasClassName;
					Bundle mBundle = new Bundle();
					diagnoseActivity.showFragment(carIconAdasClassName, mBundle, false);
				}
				break;
			case 20://BMS
				diagnoseType = bmsFragmentName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(bmsFragmentName)) {
					popDiagnoseStack();
					currentFragmentName = bmsFragmentName;
					Bundle mBundle = new Bundle();
					diagnoseActivity.showFragment(bmsFragmentName, mBundle, false);
				}
				break;
			case 21:
				diagnoseType = carIconResetHdClassName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(carIconResetHdClassName)) {
					popDiagnoseStack();
					currentFragmentName = carIconResetHdClassName;
					Bundle mBundle = new Bundle();
					diagnoseActivity.showFragment(carIconResetHdClassName, mBundle, false);
				}
				break;
			case 22:
				diagnoseType = "ENERGY_DIAG";
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals("ENERGY_DIAG")) {
					popDiagnoseStack();
					currentFragmentName = "ENERGY_DIAG";
					Bundle mBundle = new Bundle();
					// The plain string "ENERGY_DIAG" serves as both the recorded name and the
					// fragment name passed to showFragment.
					diagnoseActivity.showFragment("ENERGY_DIAG", mBundle, false);
				}
				break;
			case 23:
				diagnoseType = "HD_ONLINE_PROGRAM";
				// Cases 23 and 24 share this fragment. Switching between them only changes
				// diagnoseType, without a rebuild.
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(carIconHdJsonClassName)) {
					popDiagnoseStack();
					currentFragmentName = carIconHdJsonClassName;
					Bundle mBundle = new Bundle();
					diagnoseActivity.showFragment(carIconHdJsonClassName, mBundle, false);
				}
				break;

			case 24:
				diagnoseType = "HD_CALIBRATION";
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(carIconHdJsonClassName)) {
					popDiagnoseStack();
					currentFragmentName = carIconHdJsonClassName;
					Bundle mBundle = new Bundle();
					diagnoseActivity.showFragment(carIconHdJsonClassName, mBundle, false);
				}
				break;

			case 25:
				diagnoseType = carIconHdProClassName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(carIconHdProClassName)) {
					popDiagnoseStack();
					currentFragmentName = carIconHdProClassName;
					Bundle mBundle = new Bundle();
					diagnoseActivity.showFragment(carIconHdProClassName, mBundle, false);
				}
				break;

			case 26:
				diagnoseType = AUTO_HD_DIAGNOSE_TAG;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(AUTO_HD_DIAGNOSE_TAG)) {
					popDiagnoseStack();
					currentFragmentName = AUTO_HD_DIAGNOSE_TAG;
					Bundle bundle2 = new Bundle();
					bundle2.putInt("diagnose_mode", diagnoseTag);
					diagnoseActivity.showFragment(currentFragmentName, bundle2, false);
				}
				break;

			case 27:
				diagnoseType = carIconMsVinClassName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(carIconMsVinClassName)) {
					popDiagnoseStack();
					currentFragmentName = carIconMsVinClassName;
					Bundle bundle2 = new Bundle();
					bundle2.putInt("diagnose_mode", diagnoseTag);
					diagnoseActivity.showFragment(carIconMsVinClassName, bundle2, false);
				}
				break;

			case 28:
				// Without braces, carInfo and softbudl stay in scope to the end of the switch. The
				// later cases use numbered names to avoid a redeclaration.
				CarIconInfo carInfo = AreaCodes.getInstance(context).findCar(
						"EV_RESET_COMPA",
						PreferenceStore.getInstance(context).get("serialNo"));
				Bundle softbudl = new Bundle();
				softbudl.putString("versionlist", carInfo.getVersionList());
				softbudl.putString("carname", carInfo.getCarName());
				softbudl.putString("carname_zh", carInfo.getCarNameZh(context));
				softbudl.putString("softpackageid", carInfo.getSoftPackageId());
				softbudl.putString("serialNum", carInfo.getSerialNo());
				softbudl.putString("areaId", carInfo.getAreaId());
				openSoftVersionSelect(softbudl);
				diagnoseType = "COMPA_CHECK";
				break;

			case 29:
				CarIconInfo carInfo1 = AreaCodes.getInstance(context).findCar(
						"EV_RESET_DCDC",
						PreferenceStore.getInstance(context).get("serialNo"));
				Bundle softbudl1 = new Bundle();
				softbudl1.putString("versionlist", carInfo1.getVersionList());
				softbudl1.putString("carname", carInfo1.getCarName());
				softbudl1.putString("carname_zh", carInfo1.getCarNameZh(context));
				softbudl1.putString("softpackageid", carInfo1.getSoftPackageId());
				softbudl1.putString("serialNum", carInfo1.getSerialNo());
				softbudl1.putString("areaId", carInfo1.getAreaId());
				openSoftVersionSelect(softbudl1);
				diagnoseType = "DCDC_CHECK";
				break;

			case 30:
				CarIconInfo carInfo2 = AreaCodes.getInstance(context).findCar(
						"EV_RESET_OBC",
						PreferenceStore.getInstance(context).get("serialNo"));
				Bundle softbudl2 = new Bundle();
				softbudl2.putString("versionlist", carInfo2.getVersionList());
				softbudl2.putString("carname", carInfo2.getCarName());
				softbudl2.putString("carname_zh", carInfo2.getCarNameZh(context));
				softbudl2.putString("softpackageid", carInfo2.getSoftPackageId());
				softbudl2.putString("serialNum", carInfo2.getSerialNo());
				softbudl2.putString("areaId", carInfo2.getAreaId());
				openSoftVersionSelect(softbudl2);
				diagnoseType = "OBC_CHECK";
				break;

			case 31:
				CarIconInfo carInfo3 = AreaCodes.getInstance(context).findCar(
						"EV_RESET_MHEV",
						PreferenceStore.getInstance(context).get("serialNo"));
				Bundle softbudl3 = new Bundle();
				softbudl3.putString("versionlist", carInfo3.getVersionList());
				softbudl3.putString("carname", carInfo3.getCarName());
				softbudl3.putString("carname_zh", carInfo3.getCarNameZh(context));
				softbudl3.putString("softpackageid", carInfo3.getSoftPackageId());
				softbudl3.putString("serialNum", carInfo3.getSerialNo());
				softbudl3.putString("areaId", carInfo3.getAreaId());
				openSoftVersionSelect(softbudl3);
				diagnoseType = "TEST48V_CHECK";
				break;

			case 32:
				CarIconInfo carInfo4 = AreaCodes.getInstance(context).findCar(
						"EV_RESET_BCR",
						PreferenceStore.getInstance(context).get("serialNo"));
				Bundle softbudl4 = new Bundle();
				softbudl4.putString("versionlist", carInfo4.getVersionList());
				softbudl4.putString("carname", carInfo4.getCarName());
				softbudl4.putString("carname_zh", carInfo4.getCarNameZh(context));
				softbudl4.putString("softpackageid", carInfo4.getSoftPackageId());
				softbudl4.putString("serialNum", carInfo4.getSerialNo());
				softbudl4.putString("areaId", carInfo4.getAreaId());
				openSoftVersionSelect(softbudl4);
				diagnoseType = "BCR_CHECK";
				break;

			case 33:
				CarIconInfo carInfo5 = AreaCodes.getInstance(context).findCar(
						"EV_RESET_HVPO",
						PreferenceStore.getInstance(context).get("serialNo"));
				Bundle softbudl5 = new Bundle();
				softbudl5.putString("versionlist", carInfo5.getVersionList());
				softbudl5.putString("carname", carInfo5.getCarName());
				softbudl5.putString("carname_zh", carInfo5.getCarNameZh(context));
				softbudl5.putString("softpackageid", carInfo5.getSoftPackageId());
				softbudl5.putString("serialNum", carInfo5.getSerialNo());
				softbudl5.putString("areaId", carInfo5.getAreaId());
				openSoftVersionSelect(softbudl5);
				diagnoseType = "HVPO_CHECK";
				break;

			// diagnoseType, currentFragmentName and the stack are left untouched.
			default:
				break;
		}

	}
}
