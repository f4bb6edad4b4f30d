/*
 * Shows the vehicle picked for a diagnosis session (VIN, plate, brand, model, year and engine
 * data) and sends the user on to diagnosis, quick diagnosis, repair records, plate scanning, a
 * second-hand car check or health-center services. Car data comes from the fragment bundle or,
 * without one, from the controller's ECU session. setupLayout inflates one of several
 * edition-specific layouts, binds its views and ends with loadCarInfo, which fills those views and
 * the DiagnoseConstants statics. Most button paths end in checkCarPurchase or requestDownload,
 * whose DiagnoseController callbacks post messages to messageHandler, and that handler shows the
 * download or purchase dialogs. onAttach requires the host to be a DiagnoseSession,
 * onActivityCreated registers this fragment as the host's activity-result handler, and
 * dismissDialogs removes both registrations.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.MineModelActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.mine.DataCollectInstructionFragment;
import com.google.android.flexbox.FlexboxLayout;

import app.modules.main.common.DeviceConfig;
import app.base.pro.module.assist.model.FcaEcuClient;
import app.model.record.bean.DiagRecord;
import app.module.report.model.SystemItem;
import app.core.pro.module.vehicle.model.VehicleInfoBean;
import app.core.pro.feature.service.helper.VinInputDialog;
import e.diag.app.task.request.ActivateTaskListener;
import base.core.app.module.usedcar.SecondHandCarHelper;
import app.core.main.module.vin.store.VinValidator;
import app.caricon.ViewPagerAdapter;
import common.base.app.activity.diagnose.callback.ActivityCallback;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.core.main.feature.diagnose.callback.DiagnoseCallback;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import base.core.app.feature.remote.CollectPermissionClient;
import lib.core.app.ui.task.IniDownloadClient;
import app.home.plate.PlateImageUploader;
import base.core.app.feature.remote.FcaRemoteClient;
import app.util.AppUtils;
import app.core.pro.utils.ClickThrottle;
import app.core.diag.common.MessageDialog;
import app.util.NetworkUtils;
import app.core.pro.utils.area.AreaCodes;
import app.diagnose.session.DiagnoseController;
import app.diagnose.session.DiagnoseEvents;
import app.core.main.util.caricon.CarIconInfo;
import app.ui.dialog.ConfirmDialog3;
import app.util.StringUtils;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.data.model.VehicleInfo2;

import java.util.ArrayList;
import java.util.List;

public class VehiclesInfoFragment extends BaseFragment implements
	ActivityCallback, View.OnClickListener, ActivityResultHandler {
	/**
	 * Package code read from "autoCode" or the session; the value "ECUAID" changes the brand text,
	 * the download tip and the quick-diagnose path.
	 */
	private String packageId;
	private String marketCarModel = "";
	private String carBrand = "";
	private String year = "";
	private String vin = "";
	private String plate = "";
	/**
	 * Any of these may be null; loadCarInfo turns a null engine into "" and joins the other three
	 * into engineSizeText.
	 */
	private String engine, displacement, cylinders, camshaft;
	private String engineSizeText = "";
	/**
	 * Matched in onActivityResult; the plate scanner is started with this code through
	 * StringUtils.startScanner.
	 */
	private final int plateScanRequestCode = 0x1302;
	/**
	 * Used when the activity starts the data-collection instruction page, and matched again in
	 * onActivityResult.
	 */
	private final int dataCollectRequestCode = 0x1303;

	private View contentView;
	private ViewPager viewPager = null;
	private ViewPagerAdapter pagerAdapter;
	private ActivityResultRegistrar fragmentParent = null;

	private TextView vinInfoView;
	private TextView modelInfoView;
	private TextView brandInfoView;
	private TextView yearInfoView;
	private TextView diagInfoView;
	private TextView usDiagInfoView;
	private TextView engineInfoView;
	private TextView engineSizeInfoView;

	private View diagnoseButton;
	private View repairRecordButton;
	private View quickDiagnoseButton;
	private View secondHandCarButton;
	private View healthCenterButton;
	/**
	 * Recomputed on every setupLayout; it picks the layout family, decides whether the brand uses
	 * the icon's display name, and updateDownloadTip does nothing while it is true.
	 */
	private boolean historyMode = true;
	private LinearLayout scanPlateButton;
	// 多窗口时显示VIN码与车牌号
	private TextView plateInfoView, vinMultiText, plateMultiText;
	private LinearLayout vinPlateMultiView, plateView, vinView;
	/**
	 * Set false by refreshCarInfo when no downloaded car icon exists for packageId; onResume
	 * retries refreshCarInfo while it stays false, and a finished download sets it back to true.
	 */
	private boolean hasCarInfo = true;
	private DiagnoseSession fragmentCallback = null;
	/**
	 * Lets one onResume skip the layout rebuild: onActivityCreated (in multi-window) or a
	 * plate-scan result clears it, and onResume sets it true again right after checking it.
	 */
	private boolean needsRefresh = true;
	/**
	 * When true, the diagnose and repair buttons are relabelled and routed to
	 * checkDataCollectPermission, and the second-hand car button is left alone.
	 */
	private boolean isDataCollection = false;
	/**
	 * When true, the normal button row is hidden, the health buttons are wired up, and loadCarInfo
	 * passes the VIN to DiagnoseEvents.
	 */
	private boolean healthCenterEnabled;
	private String softwareName = "";
	/**
	 * What codes for messageHandler: requestDownload posts this one when a check or download
	 * reports a non-zero result.
	 */
	private final int downloadTipWhat = 8704;
	/**
	 * Posted when a download finishes with result 0; it marks the car info as present and shows
	 * the success dialog.
	 */
	private final int downloadDoneWhat = 8705;

	/**
	 * Undoes onActivityCreated: marks the VCI as disconnected and removes this fragment's host
	 * registrations so nothing calls back into the destroyed views.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DiagnoseController.getInstance().setVciConnected(false);
		dismissDialogs();
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
	}

	MessageDialog exitDialog;
	/**
	 * Handles only BACK on ACTION_DOWN; every other key returns false. With exit confirmation on,
	 * a dialog is shown and the key is consumed. Otherwise the key is consumed only when the
	 * controller's current fragment is appName; the diagnoseMode 70 branch and the final reset
	 * branch still return false after they act.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (MainActivity.shouldConfirmExit()) {
				if (null != exitDialog) {
					exitDialog.dismiss();
				}
				// Any earlier dialog is dismissed first, so repeated Back presses never stack exit
				// dialogs.
				exitDialog = new MessageDialog(mContext);
				exitDialog.showConfirm(R.string.btn_confirm, R.string.btn_canlce,
						R.string.dialog_diagnose_exit, true,
						new MessageDialog.ButtonListener() {

							@Override
							public void onConfirm() {
								// The confirm callback can arrive after the fragment is detached,
								// so it acts only while the fragment is added; remote mode
								// finishes with result 3 instead of leaving diagnosis.
								if (isAdded()) {
									if (DiagnoseController.getInstance().isRemoteMode()){
										DiagnoseController.getInstance().finishWithResult(3,null);
									}else {
										DiagnoseController.getInstance().exitDiagnose();
									}
								}
							}
							
							@Override
							public void onCancel() {
							}
						});
				return true;
			} else {
				dismissDialogs();
				if (DiagnoseController.getInstance().isCurrentFragment(DiagnoseController.appName)){
					VinInputDialog.show(getActivity(),true);
					return true;
				}
				else if (diagnoseMode == 70){
					DiagnoseController.getInstance().setBundle(null);
					((com.renvenix.x431pro.activity.BaseActivity)getActivity()).prepareDiagnoseView();
					((DiagnoseActivity)getActivity()).exitDiagnose();
					DiagnoseController.getInstance().finishWithResult(5,"");
				}else {
					DiagnoseController.getInstance().resetDiagnoseState();
					DiagnoseController.getInstance().setBundle(null);
					VinInputDialog.show(getActivity(),false);
				}
			}

		}
		return false;

	}

	/**
	 * Inflates only the pager shell; the page content comes later from setupLayout. onAttach runs
	 * before this, so fragmentCallback is already set when the activity callback is registered.
	 */
	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_viewpager, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		if (fragmentCallback != null) {
			fragmentCallback.registerActivityCallback(this);
		}
		if (GDApplication.isPaxEdition() && !GDApplication.isAltLayoutEdition()){
			View bottomView = view.findViewById(R.id.view_bottom_margin);
			bottomView.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public long getRequestTimeout() {
		return 0;
	}

	/**
	 * Order matters here: the flags read at 217–218 must be in place before setupLayout runs, and
	 * vin and packageId must be set before requestDownload(false) starts a silent software check.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws if the host is not an ActivityResultRegistrar; the exception is caught
		// and logged, fragmentParent stays null, and plate-scan and data-collect results never
		// reach this fragment.
		try {
			fragmentParent = (ActivityResultRegistrar) getActivity();
			if (fragmentParent != null) {
				fragmentParent.setActivityResultHandler(this);
			}
		} catch (Exception e) {
			Logger.error("XEE", "infaceFragmentParent Error:" + e.toString());
		}
		isDataCollection = DiagnoseController.getInstance().isAllowBackground();
		healthCenterEnabled = DiagnoseController.getInstance().isPlateNotRequired();
		// 设置右上角按钮
		resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
		setBottomMenuVisibility(false);
		DiagnoseController.getInstance().removeFragment(getActivity(), RepariRecordFragment.class.getName());
		Bundle carBundle = getBundle();
		if (carBundle != null) {
			vin = carBundle.getString("vin");
			packageId = carBundle.getString("autoCode");
			if (carBundle.containsKey("diagnose_mode")) {
				diagnoseMode = carBundle.getInt("diagnose_mode");
			}
		} else {
			VehicleInfo2 carSession = DiagnoseController.getInstance().getOrCreateEcuSession();
			if (carSession != null) {
				vin = carSession.getVin();
				packageId = carSession.getPackageId();
			}
		}
		requestDownload(false);
		DiagnoseController.getInstance().setVciConnected(true);
		if (GDApplication.isThemedEdition()){
			setBackGround(R.attr.some_page_of_background_theme);
		}
		// In multi-window the page is built here, and needsRefresh is cleared so the onResume that
		// follows does not build it a second time.
		if (isMultiWindow){
			needsRefresh = false;
			setupLayout();
		}
	}

	@Override
	public boolean onInterceptKey(KeyEvent event) {
		return false;
	}

	/**
	 * Needs the views bound by setupLayout, because vinInfoView, modelInfoView and yearInfoView
	 * are used without null checks. It reads the bundle or the ECU session (only the session
	 * supplies the brand, from getCar_series), resolves the brand through refreshCarInfo, then
	 * writes VIN, model and year into DiagnoseConstants.
	 */
	private void loadCarInfo() {
		Bundle bundle = getBundle();
		if (bundle != null) {
			vin = bundle.getString("vin");
			plate = bundle.getString("plate");
			marketCarModel = bundle.getString("market_car_model");
			carBrand = bundle.getString("carBrand");
			year = bundle.getString("year");
			engine = bundle.getString("engine");
			displacement = bundle.getString("displacement");
			cylinders = bundle.getString("cylinders");
			camshaft = bundle.getString("camshaft");
			packageId = bundle.getString("autoCode");
			if (bundle.containsKey("diagnose_mode")) {
				diagnoseMode = bundle.getInt("diagnose_mode");
			}
		}else {
			VehicleInfo2 ecuSession = DiagnoseController.getInstance().getOrCreateEcuSession();
            if (ecuSession != null) {
				vin = ecuSession.getVin();
				plate = ecuSession.getPlate();
				marketCarModel = ecuSession.getModel();
				year = ecuSession.getYear();
				engine = ecuSession.getEngine();
				displacement = ecuSession.getDisplacement();
				cylinders = ecuSession.getCylinders();
				camshaft = ecuSession.getCamshaft();
				carBrand = ecuSession.getCar_series();
				packageId = ecuSession.getPackageId();
            }
		}
		Logger.info("lingfeng","DIAGNOSE_MODE:"+diagnoseMode+" isDataCollection:"+isDataCollection);
		refreshCarInfo();
		// From here on the plate shown and kept is the global one set by a plate scan, not the
		// value read from the bundle or the session above.
		plate = DiagnoseConstants.LICENSEPLATE;
		DiagnoseConstants.VIN_CODE = vin;
		DiagnoseConstants.MARKET_CAR_MODEL = marketCarModel;
		DiagnoseConstants.RECORD_YEAR = year;
		vinInfoView.setText(vin);
		if (vinMultiText != null) vinMultiText.setText(vin);
		if (plateInfoView != null) plateInfoView.setText(plate);
		modelInfoView.setText(marketCarModel);
		yearInfoView.setText(year);
		if (engineInfoView != null) {
			if (StringUtils.isEmpty(engine)) {
				engine = "";
			}
			engineInfoView.setText(engine);
		}

		// Empty parts are skipped, and each present part except the camshaft gets a trailing
		// space. For example, "2.0L", "4", "DOHC" gives "2.0L 4 DOHC", and only "4" gives "4 ".
		if (engineSizeInfoView != null) {
			engineSizeText = "";
			if (!StringUtils.isEmpty(displacement)) {
				engineSizeText = displacement + " ";
			}
			if (!StringUtils.isEmpty(cylinders)) {
				engineSizeText = engineSizeText + cylinders + " ";
			}
			if (!StringUtils.isEmpty(camshaft)) {
				engineSizeText = engineSizeText + camshaft;
			}
			engineSizeInfoView.setText(engineSizeText);
		}

		showPlate(plate);
		DiagnoseController.getInstance().setCurrentFragment(
				VehiclesInfoFragment.class.getName());
		// Only the health-center flow gets the VIN here; the service pages opened by
		// setupHealthButtons are given vin directly.
		if (healthCenterEnabled){
			DiagnoseEvents.getInstance().setVin(vin);
		}
	}


	/**
	 * Reaches this fragment through the ActivityResultRegistrar registration. Only RESULT_OK reads
	 * data, so a cancelled scan with null data does nothing beyond clearing needsRefresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == plateScanRequestCode) {
			// Keeps the following onResume from rebuilding the page, so the plate set below stays
			// on screen.
			needsRefresh = false;
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					plate = bundle.getString("result");
					// An invalid plate is dropped with a toast and an early return, so
					// DiagnoseConstants keeps its previous plate and no image upload starts.
					if (!StringUtils.isValidPlate(plate)){
						plate = "";
						ToastUtils.showToast(mContext, mContext.getString(R.string.input_plate_number_tip));
						return;
					}
					DiagnoseConstants.LICENSEPLATE = plate;
					DiagnoseConstants.LICENSEPLATE_PIC_PATH = bundle
							.getString("resultPath");
					showPlate(plate);
					new PlateImageUploader(getActivity()).upload(DiagnoseConstants.LICENSEPLATE_PIC_PATH, plate);
				}
			}
		} else if (requestCode == dataCollectRequestCode) {
			// Clearing the flag lets the instruction page be opened again. The returned type
			// (default 0) sets the diag mode, and a non-zero type makes checkCarPurchase use the
			// history purchase check.
			instructionShown = false;
			if (resultCode == Activity.RESULT_OK && data.hasExtra("type")) {
				DiagnoseController.getInstance().setDiagMode(data.getIntExtra("type", 0));
				checkCarPurchase(data.getIntExtra("type", 0) != 0,1);
			}
		}
	}

	/**
	 * Binds the host, then keeps it as DiagnoseSession; a host that lacks the interface fails at
	 * attach with a ClassCastException that names the required callback.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			((DiagnoseSession) activity).bindActivity(getActivity(), false);
			// 这使得宿主活动确保它实现了回调
			fragmentCallback = (DiagnoseSession) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement FragmentCallback.OnMenuOnClickListener");
		}
	}

	/**
	 * Rebuilds the page unless one skip was requested, then re-arms the rebuild. While no car icon
	 * was found it calls refreshCarInfo again, for example after the icon downloads while the user
	 * is away.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (needsRefresh) {
			setupLayout();
		}
		needsRefresh = true;
		if (!hasCarInfo) {
			refreshCarInfo();
		}
	}

	/**
	 * screen_switch holds the last orientation seen, so a portrait-to-landscape change rebuilds
	 * the page and repeated events with the same orientation are ignored.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
		if (screen_switch != orientation) {
			screen_switch = orientation;
			setupLayout();
		}
	}

	/**
	 * Always rebuilds, because setupLayout's layout choice depends on isMultiWindow and
	 * windowPercent.
	 */
	@Override
	public void onMultiWindowChange(int windowPercent, int windowType) {
		Logger.error("lingfeng", "---v onMultiWindowChange:" + isMultiWindow + " windowPercent:" + windowPercent);
		setupLayout();
	}

	/**
	 * Looks up the car icon for this device's serial number and packageId. The brand comes from
	 * the icon only when none is known yet and the package is not ECUAID. For ECUAID the brand
	 * view is written only when the brand differs from the package's own labels; otherwise the
	 * brand is shown, or packageId when the brand is empty. Each call also refreshes the download
	 * tip and saves the vehicle through uploadVinInfo.
	 */
	private void refreshCarInfo() {
		String deviceId = PreferenceStore.getInstance(mContext).getString("serialNo");
		CarIconInfo carIcon = AreaCodes.getInstance(mContext).getCarIconInfo(deviceId, packageId);
		if (carIcon != null && carIcon.isDownloaded()) {
			if (!"ECUAID".equals(packageId) && StringUtils.isEmpty(carBrand)) {
				carBrand = historyMode ? carIcon.getDisplayName(mContext) : carIcon.getName();
			}
			hasCarInfo = true;
		} else {
			hasCarInfo = false;
		}
		if ("ECUAID".equalsIgnoreCase(packageId))
		{
			if (!"ECUAID".equalsIgnoreCase(carBrand) && !"电控助手".equals(carBrand)){
				brandInfoView.setText(" "+carBrand);
			}
		}else {
			brandInfoView.setText(" "+(TextUtils.isEmpty(carBrand)?packageId:carBrand));
		}

		updateDownloadTip();
		uploadVinInfo();
	}

	/**
	 * Works only in the non-history layouts. For ECUAID it hides the US info view. Otherwise every
	 * call starts an asynchronous ini lookup: success shows ini_title followed by ini_text, and
	 * failure shows the download tip with the brand. The views are null-checked because not every
	 * layout has them.
	 */
	private void updateDownloadTip() {
		if (!historyMode) {
			if ("ECUAID".equalsIgnoreCase(packageId)) {
				if (usDiagInfoView != null) {
					usDiagInfoView.setVisibility(View.GONE);
				}
			} else {
				IniDownloadClient imDownloadClient = new IniDownloadClient(mContext);
				imDownloadClient.loadIniInfo(packageId,
						new ActivateTaskListener() {

							@Override
							public void onFailure(int smNum) {
								if (diagInfoView != null) {
									diagInfoView.setText(getString(R.string.vinscan_download_tip, carBrand));
								}
							}

							@Override
							public void onSuccess(Bundle bundle) {
								if (diagInfoView != null) {
									diagInfoView.setText(bundle.getString("ini_title") +
											bundle.getString("ini_text"));
								}
							}
						});
			}
		}
	}

	/**
	 * Plates longer than two characters keep the first two, add two spaces, then put a space
	 * before each remaining character. For example, "AB123" becomes "AB   1 2 3". Shorter plates
	 * are shown as they are, and empty ones show the scanning placeholder. The multi-window plate
	 * text is updated only in the long-plate branch.
	 */
	private void showPlate(String plateNum) {
		if (plateInfoView == null) return;
		if (!TextUtils.isEmpty(plateNum)) {
			if (plateNum.length() > 2) {
				String platePrefix = plateNum.substring(0, 2);
				String plateRest = plateNum.substring(2);
				StringBuilder temp = new StringBuilder();
				for (int i = 0; i < plateRest.length(); i++) {
					temp.append(" ").append(plateRest.charAt(i));
				}
				plateInfoView.setText(platePrefix + "  " + temp.toString());
				if (plateMultiText != null) {
					plateMultiText.setText(plateInfoView.getText().toString());
				}
			} else {
				plateInfoView.setText(plateNum);
			}
		} else {
			plateInfoView.setText(R.string.diagnose_car_scanning);
		}
	}

	/**
	 * Only unregisters this fragment as the host's activity-result handler and activity callback;
	 * it closes no dialog itself.
	 */
	private void dismissDialogs() {
		if (fragmentParent != null) {
			fragmentParent.setActivityResultHandler(null);
		}
		if (fragmentCallback != null) {
			fragmentCallback.registerActivityCallback(null);
		}
	}

	/**
	 * Buttons 1, 3 and 4 save the vehicle, check permission for their service code and open the
	 * page or service only when it is bought. Button 2 and the DiagnoseEvents callback take the
	 * same purchase-and-download path as the diagnose button. The applicable-vehicle search opens
	 * its page without a permission check. bindButtons is called last, after every listener is
	 * set.
	 */
	private void setupHealthButtons(LinearLayout healthBtnView) {
		DiagnoseEvents.getInstance(mContext).setEventCallback(new DiagnoseEvents.EventCallback() {
			@Override
			public void onEvent() {
				checkCarPurchase(false,1);
			}
		});
		healthBtnView.findViewById(R.id.view_btn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadVinInfo();
				DiagnoseEvents.getInstance().checkPermission("2", new DiagnoseEvents.BooleanCallback() {
					@Override
					public void onResult(boolean isBuy) {
						if (isBuy) {
							DiagnoseEvents.getInstance().openPage("2", vin);
						}
					}
				});
			}
		});
		healthBtnView.findViewById(R.id.view_btn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiagnoseEvents.getInstance().reportDiagnoseClick();
				checkCarPurchase(false,1);
			}
		});
		healthBtnView.findViewById(R.id.view_btn3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadVinInfo();
				DiagnoseEvents.getInstance().checkPermission("1", new DiagnoseEvents.BooleanCallback() {
					@Override
					public void onResult(boolean isBuy) {
						if (isBuy) {
							DiagnoseEvents.getInstance().openPage("1", vin);
						}
					}
				});
			}
		});
		healthBtnView.findViewById(R.id.view_btn4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadVinInfo();
				DiagnoseEvents.getInstance().checkPermission("3", new DiagnoseEvents.BooleanCallback() {
					@Override
					public void onResult(boolean isBuy) {
						if (isBuy) {
							DiagnoseEvents.getInstance().openService("3", vin, null, false);
						}
					}
				});
			}
		});

		// The health-center button exists only in some layouts; it is shown and wired only when
		// present.
		if (healthCenterButton != null) {
			healthCenterButton.setVisibility(View.VISIBLE);
			healthCenterButton.findViewById(R.id.btn_health_center_image).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击健康中心
					uploadVinInfo();
					DiagnoseEvents.getInstance().checkPermission("6", new DiagnoseEvents.BooleanCallback() {
						@Override
						public void onResult(boolean isBuy) {
							if (isBuy) {
								DiagnoseEvents.getInstance().openService("6", vin, null, false);
							}
						}
					});
				}
			});
		}
		if (applicableSearchButton != null) {
			applicableSearchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击适用车型查询
					uploadVinInfo();
					DiagnoseEvents.getInstance().openPage("7", vin);
				}
			});
		}
		DiagnoseEvents.getInstance().bindButtons(healthBtnView);
	}

	/**
	 * Rebound by setupLayout and again in the data-collection and white-text branches, since those
	 * relabel or recolour the same views.
	 */
	private TextView diagnoseTextView, scanHistoryTextView,quickDiagTextView;
	/**
	 * Read from the bundle's "diagnose_mode"; 0 enables the quick-diagnose button, 70 changes what
	 * Back does, and the value is passed to startDiagnoseSoft.
	 */
	private int diagnoseMode = 0;
	/**
	 * Builds the whole page again on each call: it picks one layout from history mode, edition
	 * flags, multi-window state and windowPercent, binds views, applies theme changes, sets a new
	 * one-page adapter, and finally fills the page through loadCarInfo. Views that a layout lacks
	 * are null-checked wherever they are optional.
	 */
	private void setupLayout() {
		historyMode = AppUtils.isHistoryMode();
		// Max editions always use the non-history layouts, whatever AppUtils reports.
		if (GDApplication.isMaxEdition()) {
			historyMode = false;
		}
		LayoutInflater inflater = getActivity().getLayoutInflater();
		if (historyMode) {
			setTitle(R.string.Historical_records_title_txt);
			if (GDApplication.isPaxEdition()) {
				contentView = inflater.inflate(R.layout.fragment_vehicles_info_pax23, null);
			} else {
				contentView = inflater.inflate(R.layout.fragment_vehicles_info, null);
				if (DeviceConfig.isWideLayout()) {
					View view_1 = contentView.findViewById(R.id.view_1);
					View view_2 = contentView.findViewById(R.id.view_2);
					if (view_1 != null && view_2 != null) {
						view_1.setLayoutParams(firstLayoutParams);
						view_2.setLayoutParams(secondLayoutParams);
					}
				}
				// 把子控件的字体设为白色
				if (DeviceConfig.isLightTextStyle(mContext)){
					FlexboxLayout flexboxLayout = (FlexboxLayout)contentView.findViewById(R.id.view_flexboxlayout);
					LinearLayout viewLayout = (LinearLayout)contentView.findViewById(R.id.view_layout);
					if(flexboxLayout != null){
						for(int a = 0 ; a < flexboxLayout.getChildCount() ; a++){
							View view = flexboxLayout.getChildAt(a);
							if(view instanceof TextView){
								((TextView) view).setTextColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.white));
							}
						}
					}
					if(viewLayout != null){
						for(int b = 0 ; b < viewLayout.getChildCount() ; b++){
							View view = viewLayout.getChildAt(b);
							if(view instanceof TextView){
								((TextView) view).setTextColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.white));
							}
						}
					}
				}
			}

			plateInfoView = (TextView) contentView
					.findViewById(R.id.tv_plate_info);
			scanPlateButton = (LinearLayout) contentView
					.findViewById(R.id.btn_scan_plate);
			plateView = (LinearLayout) contentView.findViewById(R.id.view_plate);
			vinView = (LinearLayout) contentView.findViewById(R.id.view_vin);
			vinPlateMultiView = (LinearLayout) contentView
					.findViewById(R.id.view_vin_plate_multi);

			if (plateView != null) {
				plateView.setVisibility(GDApplication.isPlateSupported() ? View.VISIBLE : View.GONE);
			}
			// In any split window (below 100 percent) the separate VIN and plate rows are replaced
			// by the combined row; vinMultiText and plateMultiText are bound only here.
			if (windowPercent < 100) {
				if (plateView != null && vinView != null
						&& vinPlateMultiView != null) {
					vinMultiText = (TextView) contentView.findViewById(R.id.tv_vin_multi);
					plateMultiText = (TextView) contentView.findViewById(R.id.tv_plate_multi);
					vinView.setVisibility(View.GONE);
					plateView.setVisibility(View.GONE);
					vinPlateMultiView.setVisibility(View.VISIBLE);
				}
			}
		} else {

			// The matco layout holds normal and multi-window versions of each label, and exactly
			// one of each pair is made visible.
			if (GDApplication.isMaxEdition() && !GDApplication.isThrottleEdition()) {
				if (GDApplication.isMm5Edition()) {
					int layoutResID = R.layout.fragment_vehicles_info_mm5;
					if (isMultiWindow) {
						layoutResID = R.layout.fragment_vehicles_info_mm5_multi;
					}
					contentView = inflater.inflate(layoutResID, null);
				} else {
					int layoutResID = R.layout.fragment_vehicles_info_matco;
					contentView = inflater.inflate(layoutResID, null);
					contentView.findViewById(R.id.tv_diagnose_multi).setVisibility(isMultiWindow ? View.VISIBLE : View.GONE);
					contentView.findViewById(R.id.tv_diagnose).setVisibility(isMultiWindow ? View.GONE : View.VISIBLE);
					contentView.findViewById(R.id.tv_scan_history_multi).setVisibility(isMultiWindow ? View.VISIBLE : View.GONE);
					contentView.findViewById(R.id.tv_scan_history).setVisibility(isMultiWindow ? View.GONE : View.VISIBLE);
					contentView.findViewById(R.id.tv_quick_diagnose_multi).setVisibility(isMultiWindow ? View.VISIBLE : View.GONE);
					contentView.findViewById(R.id.tv_quick_diagnose).setVisibility(isMultiWindow ? View.GONE : View.VISIBLE);
				}
				engineInfoView = (TextView) contentView.findViewById(R.id.tv_engine_info);
				engineSizeInfoView = (TextView) contentView.findViewById(R.id.tv_engine_size_info);
				diagInfoView = (TextView) contentView.findViewById(R.id.tv_diag_info);
				diagInfoView.setMovementMethod(new ScrollingMovementMethod());
				setTitle(GDApplication.isHdEdition() ?
						R.string.max_vin_hd_result : R.string.max_vin_result);
				// RelativeLayout.LayoutParams takes pixels, so on small screens the three icons
				// are fixed at 150 by 150 pixels.
				if (NetworkUtils.isSmallScreen()) {
					contentView.findViewById(R.id.image_diagnose).setLayoutParams(new RelativeLayout.LayoutParams(150, 150));
					contentView.findViewById(R.id.image_scan_history).setLayoutParams(new RelativeLayout.LayoutParams(150, 150));
					contentView.findViewById(R.id.image_quick_diag).setLayoutParams(new RelativeLayout.LayoutParams(150, 150));
				}
			}else {
				setTitle(R.string.intelligent_recognition_result);
				if(GDApplication.isThrottleEdition()){
					int layoutResID = R.layout.fragment_vehicles_info_throttle;
					// The compact layout is used only in multi-window at under 60 percent, so a 50
					// percent window uses it and a 70 percent one does not.
					if (isMultiWindow && windowPercent < 60) {
						layoutResID = R.layout.fragment_vehicles_info_throttle_multi;
					}
					contentView = inflater.inflate(layoutResID, null);
				} else if(!GDApplication.isAltLayoutEdition()){
					int layoutResID = R.layout.fragment_vehicles_info_us;
					if (isMultiWindow && windowPercent < 60) {
						layoutResID = R.layout.fragment_vehicles_info_us_multiwindow;
					}
					contentView = inflater.inflate(layoutResID, null);
					usDiagInfoView = (TextView) contentView.findViewById(R.id.tv_diag_info);
					// Walks the ScrollView's first child, which must be a LinearLayout, two levels
					// deep: direct TextViews turn black, and nested TextViews also get the normal
					// typeface.
					if (GDApplication.isWhiteThemeEdition())
					{
						View view = contentView.findViewById(R.id.vehicle_info_view);
						if (view instanceof ScrollView){
							view.setBackgroundResource(com.iwall.cybersdk.R.color.white);
							LinearLayout linearLayout = (LinearLayout) ((ScrollView) view).getChildAt(0);
						for (int i = 0; i < linearLayout.getChildCount();i++){
							View selView = linearLayout.getChildAt(i);
							if (selView instanceof TextView){
								((TextView) selView).setTextColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.black));
							}else if (selView instanceof LinearLayout){
								for (int k = 0 ; k<((LinearLayout) selView).getChildCount();k++){
									View childView = ((LinearLayout) selView).getChildAt(k);
									if (childView instanceof TextView){
										((TextView) childView).setTextColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.black));
										((TextView) childView).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
									}
								}

							}
						}
						}

					}
				} else {
					int layoutResID = R.layout.fragment_vehicles_info_ourauto;
					contentView = inflater.inflate(layoutResID, null);
				}

				// Every non-Max layout must have tv_diag_info, since the movement method is set
				// without a null check; scrolling lets long ini text fit in a fixed box.
				diagInfoView = (TextView) contentView
						.findViewById(R.id.tv_diag_info);
				diagInfoView.setMovementMethod(new ScrollingMovementMethod());
				engineInfoView =  (TextView) contentView.findViewById(R.id.tv_engine_info);
				engineSizeInfoView = (TextView) contentView.findViewById(R.id.tv_engine_size_info);
				diagnoseTextView = (TextView) contentView.findViewById(R.id.tv_diagnose);
				scanHistoryTextView = (TextView) contentView.findViewById(R.id.tv_scan_history);
				quickDiagTextView = (TextView) contentView.findViewById(R.id.tv_quick_diag);
				// These three text views are recoloured without null checks, so that edition's
				// layouts must contain all of them.
				if(GDApplication.isBlueTextEdition()){
					diagnoseTextView.setTextColor(getResources().getColor(R.color.textcolr_002c77));
					diagnoseTextView.setText(getString(R.string.magnei_local_diagnose));
					scanHistoryTextView.setTextColor(getResources().getColor(R.color.textcolr_002c77));
					quickDiagTextView.setTextColor(getResources().getColor(R.color.textcolr_002c77));
				}
			}
		}

		// Health-center mode hides the standard button row when the layout has one and shows the
		// health row instead.
		if (healthCenterEnabled) {
			if (contentView.findViewById(R.id.view_diag_btns) != null)
				contentView.findViewById(R.id.view_diag_btns).setVisibility(View.GONE);
			healthCenterButton = contentView.findViewById(R.id.btn_health_center);
			applicableSearchButton = (TextView) contentView.findViewById(R.id.btn_health_applicable_vehicle_search);
			LinearLayout healthBtnView = (LinearLayout) contentView.findViewById(R.id.view_health_diag_btns);
			if (healthBtnView != null) {
				healthBtnView.setVisibility(View.VISIBLE);
				setupHealthButtons(healthBtnView);
			}
		}

		// tv_vin_info, tv_mode_info and tv_year_info are required in every layout, since
		// loadCarInfo and the hide logic below use them without null checks; hiding a parent hides
		// the whole label-and-value row.
		vinInfoView = (TextView) contentView.findViewById(R.id.tv_vin_info);
		brandInfoView  =  (TextView) contentView.findViewById(R.id.tv_brand_info);
		modelInfoView = (TextView) contentView.findViewById(R.id.tv_mode_info);
		yearInfoView =  (TextView) contentView.findViewById(R.id.tv_year_info);
		// 隐藏车型、年款、发动机等信息框
		if (AppUtils.isVehicleDetailHidden(mContext)){
			((View) modelInfoView.getParent()).setVisibility(View.GONE);
			((View) yearInfoView.getParent()).setVisibility(View.GONE);
			if (engineInfoView != null) {
				((View) engineInfoView.getParent()).setVisibility(View.GONE);
			}
			if (engineSizeInfoView != null) {
				((View) engineSizeInfoView.getParent()).setVisibility(View.GONE);
			}
		}

		// Both buttons must exist in every layout, because their listeners are set without null
		// checks.
		diagnoseButton = contentView.findViewById(R.id.btn_diagnose);
		diagnoseButton.setOnClickListener(this);
		repairRecordButton = contentView.findViewById(R.id.btn_repair_record);
		repairRecordButton.setOnClickListener(this);


		// The quick-diagnose button is bound only for diagnoseMode 0. When that edition hides it,
		// the other two buttons get the plain homepage background.
		if (diagnoseMode == 0){
			quickDiagnoseButton = contentView.findViewById(R.id.btn_quick_diagnose);
			if (GDApplication.isQuickDiagnoseHidden()){
				quickDiagnoseButton.setVisibility(View.GONE);
				diagnoseButton.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.backgroud_homepage_item));
				repairRecordButton.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.backgroud_homepage_item));
			}else {
				quickDiagnoseButton.setVisibility(View.VISIBLE);
				if (quickDiagnoseButton != null) {
					quickDiagnoseButton.setOnClickListener(this);
				}
			}
		}
	
		// The drawable is looked up by name at runtime; an id of 0 means it is absent, and the
		// buttons keep their layout backgrounds.
		if (GDApplication.isMm5Edition() && !NetworkUtils.isLegacyStyle()) {
			int resId = mContext.getResources().getIdentifier("matco2023_caricon_bg_selector", "drawable", mContext.getPackageName());
			if (resId != 0) {
				if (diagnoseButton != null) {
					diagnoseButton.setBackgroundResource(resId);
				}
				if (quickDiagnoseButton != null) {
					quickDiagnoseButton.setBackgroundResource(resId);
				}
				if (repairRecordButton != null) {
					repairRecordButton.setBackgroundResource(resId);
				}
			}
		}

		// Relabels only when all four views exist. The click routing for this mode is in onClick,
		// not here.
		if (isDataCollection) {
			ImageView image_diagnose = (ImageView) contentView.findViewById(R.id.image_diagnose);
			ImageView image_scan_history = (ImageView) contentView.findViewById(R.id.image_scan_history);
			diagnoseTextView = (TextView) contentView.findViewById(R.id.tv_diagnose);
			scanHistoryTextView = (TextView) contentView.findViewById(R.id.tv_scan_history);
			if (image_diagnose != null && image_scan_history != null
					&& diagnoseTextView != null && scanHistoryTextView != null) {
				image_diagnose.setImageResource(R.drawable.data_collect_model);
				image_scan_history.setImageResource(R.drawable.ui_collect_icon);
				diagnoseTextView.setText(getString(R.string.data_collection_1));
				scanHistoryTextView.setText(getString(R.string.data_collection_2));
			}
		}
		if (GDApplication.isThemedEdition()){
			diagnoseButton.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.home_page_item_bg));
			repairRecordButton.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.home_page_item_bg));
		}

		// These views are used without null checks, so this branch assumes the layout has all
		// three icons and texts.
		if (AppUtils.isWhiteTextTheme(mContext)||AppUtils.isWhiteTextDevice(mContext)){
			ImageView image_diagnose = (ImageView) contentView.findViewById(R.id.image_diagnose);
			ImageView image_scan_history = (ImageView) contentView.findViewById(R.id.image_scan_history);
			ImageView image_quick_diag = (ImageView) contentView.findViewById(R.id.image_quick_diag);
			diagnoseTextView = (TextView) contentView.findViewById(R.id.tv_diagnose);
			scanHistoryTextView = (TextView) contentView.findViewById(R.id.tv_scan_history);
			quickDiagTextView = (TextView) contentView.findViewById(R.id.tv_quick_diag);
			image_diagnose.setImageResource(R.drawable.ai_diag_btn_topdon);
			image_scan_history.setImageResource(R.drawable.ai_diag_repair_topdon);
			diagnoseTextView.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
			scanHistoryTextView.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
			quickDiagTextView.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
		}

		if (AppUtils.isAiDiagIconEnabled(mContext)) {
			ImageView image_diagnose = (ImageView) contentView.findViewById(R.id.image_diagnose);
			image_diagnose.setImageResource(R.drawable.ai_diag_btn);
		}

		// The icon is resolved by name; if the drawable is missing, getIdentifier returns 0 and
		// the image is replaced with no resource.
		if ("RED".equals(PreferenceStore.getInstance(mContext).getString("red_ai_progrees",""))){
			ImageView image_diagnose = (ImageView) contentView.findViewById(R.id.image_diagnose);
			if (image_diagnose != null){
				image_diagnose.setImageResource(mContext.getResources().getIdentifier("ai_diag_icon_green","drawable",mContext.getPackageName()));
			}
		}

		// Listener and visibility are set only when a history layout bound the scan button.
		if (scanPlateButton != null) {
			scanPlateButton.setOnClickListener(this);
			scanPlateButton.setVisibility(GDApplication.isPlateSupported() ?View.VISIBLE:View.GONE);
		}

		// Shown and wired only outside data-collection mode and when the second-hand helper is
		// enabled; otherwise the button keeps its layout visibility.
		secondHandCarButton = contentView.findViewById(R.id.second_hand_car);
		if (secondHandCarButton != null && !isDataCollection) {
			secondHandCarButton.setVisibility(SecondHandCarHelper.isEnabled() ? View.VISIBLE : View.GONE);
			if (SecondHandCarHelper.isEnabled()) {
				secondHandCarButton.setOnClickListener(this);
			}
		}

		// The pager always holds exactly one page, and each rebuild installs a fresh adapter.
		ArrayList<View> viewArrayList = new ArrayList<>();
		viewArrayList.add(contentView);
		pagerAdapter = new ViewPagerAdapter(viewArrayList);
		viewPager.setAdapter(pagerAdapter);

		// Runs last because it writes into the views bound above.
		loadCarInfo();
	}

	/**
	 * Cases that break fall through to checkCarPurchase(false, 1); cases that return handle
	 * everything themselves. In data-collection mode the diagnose and repair buttons pass types 0
	 * and 1 to checkDataCollectPermission.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_diagnose:
				if (isDataCollection) {
					checkDataCollectPermission(0);
					return;
				}
				break;
			// For ECUAID this breaks to the purchase check. Otherwise it goes to
			// requestDownload(true) with no purchase check, or, when skipUpload is on, asks the
			// remote client first.
			case R.id.btn_quick_diagnose:
				if (!"ECUAID".equals(packageId)) {
					if (DiagnoseController.getInstance().isSkipUpload()) {
						FcaRemoteClient client = new FcaRemoteClient(mContext);
						client.query(vin, new FcaRemoteClient.Listener() {
							@Override
							public void onStatus(int code) {
								// -1 shows a network toast and 0 falls back to a normal diagnose
								// click; any result delivered to onResult starts quick diagnosis
								// with the returned default systems.
								if (code == -1) {
									ToastUtils.showToast(mContext, R.string.common_network_unavailable);
								} else if (code == 0) {
									diagnoseButton.performClick();
								}
							}

							@Override
							public void onResult(DiagRecord finalRecord, List<SystemItem> defaultSelection) {
								VinInputDialog.startQuickDiagnose(
										VehiclesInfoFragment.this.getActivity(),
										vin, carBrand, year,
										defaultSelection, packageId);
							}
						});
						return;
					}
					requestDownload(true);
					return;
				}
				break;
			case R.id.btn_repair_record: {
				if (isDataCollection) {
					checkDataCollectPermission(1);
					return;
				}
				// The repair-record page gets the current vehicle fields under its own key names
				// ("brand", "model", "package_id").
				Bundle bundle = new Bundle();
				bundle.putString("vin", vin);
				bundle.putString("plate", plate);
				bundle.putString("brand", carBrand);
				bundle.putString("model", marketCarModel);
				bundle.putString("year", year);
				bundle.putString("package_id", packageId);
				replaceFragment(RepariRecordFragment.class.getName(), bundle, true);
				return;
			}
			case R.id.btn_scan_plate:
				// A false return means the scanner could not be started, and the user is asked to
				// install the plate-scan app.
				if (!StringUtils.startScanner(getActivity(), plateScanRequestCode, 1)) {
					AppUtils.showInstallPrompt(getActivity(), getActivity().getString(R.string.license_plate_scanapk));
				}
				return;
			case R.id.second_hand_car:
				SecondHandCarHelper.open(getActivity(), vin, year);
				return;
			default:
				return;
		}
		checkCarPurchase(false, 1);
	}

	/**
	 * Shared by both dialog builders; each dismisses the previous one first, so only one is open
	 * at a time.
	 */
	ConfirmDialog3 dialog;
	/**
	 * Blocks a second launch of the instruction page until its result comes back through
	 * onActivityResult.
	 */
	private boolean instructionShown;
	/**
	 * On wide layouts the two panes split by weight 1:2, so view_1 takes one third and view_2 two
	 * thirds. Width 0 lets the weights decide, and the height is MATCH_PARENT.
	 */
	private LinearLayout.LayoutParams firstLayoutParams =
			new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
	/**
	 * Bound only when the health center is enabled.
	 */
	private TextView applicableSearchButton;
	private LinearLayout.LayoutParams secondLayoutParams =
			new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2f);
	/**
	 * Last server answer for data collection, passed to the instruction page. It is cleared before
	 * each request and stays null if the request fails.
	 */
	FcaEcuClient dataCollectResponse = null;

	/**
	 * With skipUpload on, it needs the network and asks the server: code 10000 opens the
	 * instructions at once, 10007 asks for confirmation first, and any other code shows a refusal
	 * with no area id, so confirming only closes it. With skipUpload off, it goes straight to
	 * requestDownload(true).
	 */
	private void checkDataCollectPermission(final int type) {
		if (DiagnoseController.getInstance().isSkipUpload()) {
			if (NetworkUtils.isNetworkAvailable(mContext)) {
				dataCollectResponse = null;
				CollectPermissionClient client = new CollectPermissionClient(mContext);
				client.request(packageId, carBrand, marketCarModel,  year, type,
						new CollectPermissionClient.Listener() {
							@Override
							public void onSuccess(FcaEcuClient fcaEcuClient) {
								int resultCode = fcaEcuClient.getCode();
								dataCollectResponse = fcaEcuClient;
								Logger.info("lingfeng", "resultCode = " + resultCode);
								if (10000 == resultCode) {
									showDataCollectInstruction(type);
								} else if (10007 == resultCode) {
									showCollectPermissionDialog(getString(R.string.allow_collect_tip), type);
								} else {
									showMessageDialog(getString(R.string.not_allow_collect_tip), null);
								}
							}

							@Override
							public void onFailed() {
								ToastUtils.showToast(mContext,
										mContext.getString(R.string.common_network_error));
							}
						});
			} else {
				ToastUtils.showToast(mContext, mContext.getString(R.string.network));
			}
		} else {
			requestDownload(true);
		}
	}

	/**
	 * Confirm closes the dialog and opens the instruction page for the same type; cancel only
	 * closes it.
	 */
	private void showCollectPermissionDialog(String dialogInfo, final int type) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new ConfirmDialog3(getActivity(),
				getString(R.string.dialog_title_default), dialogInfo, true);
		dialog.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				showDataCollectInstruction(type);
			}
		});
		dialog.setNegativeButton(R.string.cancel, false, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Needs an attached activity. The page is started from the activity, so its result goes to the
	 * activity, and onActivityResult here matches it by dataCollectRequestCode.
	 */
	private void showDataCollectInstruction(int type) {
		if (getActivity() != null && !instructionShown) {
			instructionShown = true;
			Bundle bundle = new Bundle();
			bundle.putString(
					"fragmentName",
					DataCollectInstructionFragment.class.getName());
			bundle.putString("title",
					mContext.getString(R.string.operation_instructions));
			bundle.putInt("type", type);
			bundle.putSerializable("dataCollectIsAllowResponse", dataCollectResponse);
			Intent intent = new Intent(mContext, MineModelActivity.class);
			intent.putExtras(bundle);
			getActivity().startActivityForResult(intent, dataCollectRequestCode);
		}
	}

	// 验证是否购买软件
	private void checkCarPurchase(boolean isHistory, int type) {
		// A check result of 2 shows the not-purchased dialog with the package's area id so
		// confirm can lead to that area's car list; any other goes on to the download check.
		if (DiagnoseController.getInstance().isSkipUpload()) {
			// Example: returning from the instruction page with a non-zero type takes the history
			// check, which ignores type; the regular check gets type 1 from every caller here.
			int result = isHistory ? AppUtils.checkHistorySoftPurchase(getActivity(), packageId, "") :
					AppUtils.checkSoftPurchase(getActivity(), "", packageId,type);
			if (result == 2) {
				Logger.info("lingfeng", "该软件未购买 AreaId：" + AreaCodes.getInstance(mContext).getCarIconInfo(packageId).getAreaId());
				showMessageDialog(getString(R.string.did_not_purchase_this_car_software),
						AreaCodes.getInstance(mContext).getCarIconInfo(packageId).getAreaId());
			} else {
				requestDownload(true);
			}
		} else {
			// When skipUpload is off, no purchase check is made at all.
			requestDownload(true);
		}
	}

	/**
	 * Only a positive button is set. With a non-empty area id, and only when this activity is
	 * nested inside MainActivity, confirming clears the diagnosis state, unregisters this
	 * fragment, destroys this activity in MainActivity's local activity manager and opens
	 * CarIconActivity for that area. A null or empty area id just closes the dialog.
	 */
	private void showMessageDialog(String dialogInfo, final String packageAreaId) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new ConfirmDialog3(getActivity(),
				getString(R.string.dialog_title_default), dialogInfo, true);
		dialog.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (!TextUtils.isEmpty(packageAreaId)) {
					if (getActivity() != null && getActivity().getParent() != null && getActivity().getParent()
							instanceof MainActivity) {
						DiagnoseController.getInstance().resetDiagnoseState();
						DiagnoseController.getInstance().setBundle(null);
						DiagnoseController.getInstance().setVciConnected(false);
						dismissDialogs();
						MainActivity mainActivity = (MainActivity) getActivity().getParent();
						mainActivity
								.getLocalActivityManager()
								.destroyActivity(
										getActivity().getClass().getSimpleName(),
										true);
						mainActivity.startActivityInPanel(CarIconActivity.class,
								new Intent().putExtra("package_area_id", packageAreaId));
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Puts packageId on the controller before checkDownload. The callbacks are ignored once the
	 * fragment is detached. A non-zero check result, or a download result, is posted to
	 * messageHandler. A zero check result starts the diagnosis software, and a return of 2 from
	 * that shows the not-purchased dialog.
	 */
	private void requestDownload(boolean showDialog) {
		DiagnoseController.getInstance().packageId = packageId;
		DiagnoseController.getInstance().checkDownload(
				showDialog, new DiagnoseCallback() {
					@Override
					public void onDownloadFinished(String packageId, int result) {
						if (!isAdded()) {
							return;
						}
						messageHandler.sendEmptyMessage(result == 0 ?
								downloadDoneWhat : downloadTipWhat);
					}

					@Override
					public void onDownloadCanceled() {

					}

					@Override
					public void onCheckFinished(String packageId, int result) {
						if (!isAdded()) {
							return;
						}
						if (result != 0) {
							messageHandler.sendEmptyMessage(downloadTipWhat);
						} else if (DiagnoseController.getInstance().startDiagnoseSoft(getActivity(), vin, packageId, diagnoseMode) == 2) {
							// installed: the diagnosis starts once the software is bought for the device
							showMessageDialog(getString(R.string.did_not_purchase_this_car_software),
									AreaCodes.getInstance(mContext).getCarIconInfo(packageId).getAreaId());
						}
					}
				});
	}

	/**
	 * Created in a field initializer, so it runs on the thread that built the fragment, and the
	 * dialogs and view updates below happen there. softwareName is looked up again for every
	 * message.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return;
			}
			softwareName = AreaCodes.getInstance(mContext).getSoftwareName(mContext, packageId);
			switch (msg.what) {
				case downloadTipWhat:
					showMessageDialog(getString(R.string.soft_download_tip, softwareName), null);
					break;
				case downloadDoneWhat:
					hasCarInfo = true;
					showMessageDialog(getString(
							R.string.soft_download_ok_tip, softwareName), null);
					updateDownloadTip();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Saves a snapshot of the current fields to the VIN store; called from every refreshCarInfo
	 * and before each health-center action.
	 */
	private void uploadVinInfo() {
		VehicleInfoBean vinBean = new VehicleInfoBean();
		vinBean.setVin(vin);
		vinBean.setPlate(plate);
		vinBean.setPackage_id(packageId);
		vinBean.setModel(marketCarModel);
		vinBean.setYear(year);
		vinBean.setCar_brand(carBrand);
		vinBean.setDataCollection(isDataCollection);
		Logger.info("XEE", "车辆信息界面更新VIN库：" + vin + " " + packageId + " " + plate + " " +
				carBrand + " " + marketCarModel + " " + year);
		VinValidator.getInstance(mContext).saveVehicle(vinBean);
	}

	/**
	 * Voice commands reuse the click logic and need setupLayout to have bound the buttons, since
	 * onClick reads view.getId().
	 */
	@Override
	public void speechGotoAiDiagnose() {
		this.onClick(diagnoseButton);
	}

	@Override
	public void speechGotoRepairReport() {
		// Same path as tapping the repair-record button, including the data-collection branch.
		this.onClick(repairRecordButton);
	}

	/**
	 * Adds nothing to the base class behaviour.
	 */
	@Override
	public void inOrOutWindow(boolean inWindow) {
		super.inOrOutWindow(inWindow);
	}
}
