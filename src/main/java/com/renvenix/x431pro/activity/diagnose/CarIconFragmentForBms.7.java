package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.scanner.JPCertificateDataShowActivity;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;
import com.huawei.hms.ml.scan.HmsScan;

import app.core.common.storage.PreferenceStore;
import app.core.common.utils.Logger;
import app.core.common.utils.ToastUtils;
import app.core.event.listener.EventListener;
import app.caricon.BaseCarAdapter;
import app.core.pro.activity.diagnose.callback.ActivityCallback;
import app.core.pro.activity.diagnose.callback.CarIconCallback;
import app.core.pro.activity.diagnose.helper.AppSyncHelper;
import app.core.pro.activity.diagnose.helper.ItemClickHandler;
import app.core.pro.activity.result.handler.ActivityResultHandler;
import app.core.pro.activity.scanner.QrCodeData;
import app.core.pro.config.ConfigStore;
import velrevo.service.FuncStatusApi;
import app.core.pro.model.func.response.ServiceResponse;
import app.core.pro.model.query.vin.VinInputDialog;
import app.core.pro.model.session.CarSession;
import app.core.pro.model.user.bean.UserInfo;
import app.core.pro.model.vin.check.VinValidator;
import app.core.pro.utils.NetworkUtils;
import app.core.pro.utils.SettingsUtils;
import app.core.pro.utils.StringUtils;
import app.core.pro.utils.area.AreaCodes;
import app.diagnose.session.DiagnoseController;
import app.core.pro.utils.icon.CarIconInfo;
import app.core.pro.widget.dialog.AlertDialog2;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ProgressLoadingDialog;
import app.core.pro.widget.dialog.TextInputDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Car icon screen for the BMS build. It builds the tabbed icon grids, starts diagnosis from a live
 * connection, simulation or playback data, and turns scanned codes and VINs returned by other
 * activities into follow-up screens.
 */
public class CarIconFragmentForBms extends BaseFragment implements ActivityCallback, ActivityResultHandler, EventListener {

    public static SparseArray<List<CarIconInfo>> itemCache;
    public boolean firstLoad;
    public View errorView;
    public IconButton btnDiagnoseCarAll;
    public IconButton iconButton;
    public IconButton btnDiagnoseCarPassengerCar;
    public IconButton btnDiagnoseCarMechanics;
    public BaseCarAdapter carIconAdapter;
    public BaseCarAdapter engineAdapter;
    public BaseCarAdapter chassisAdapter;
    public BaseCarAdapter bodyAdapter;
    public BaseCarAdapter otherAdapter;
    public SparseArray<CarIconCallback> pageAdapters;
    public GridView carIconGrid;
    public GridView carGrid;
    public GridView diagnoseGrid;
    public GridView firstGrid;
    public GridView gridBody;
    public BaseCarAdapter heavyDutyAdapter;
    public View headerView;
    public View carGridView;
    public View dividerView;
    public View bottomView;
    public BaseCarAdapter auxAdapter;
    public View bottomView2;
    public ProgressLoadingDialog progressDialog;
    public ProgressLoadingDialog diagnoseProgressDialog;
    public boolean isDemoMode;
    public boolean isFromStore;
    public GridView auxGrid;
    public MyViewPager viewPager;
    public FuncStatusApi carDataService;
    public LinearLayout contentLayout;
    public GridView extraGrid;
    public String serialNo;
    public boolean hasPendingRefresh;
    public String heavyDutySerialNo;
    public String carSerialNo;
    public TextView titleText;
    public AlertDialog2 alertDialog;
    public View emptyView;
    public View footerView;
    public AreaCodes carConst;
    public VinInputDialog vinInputDialog;
    public CarSession carSession;
    public final int defaultPage;
    public final int carIconColumns;
    public ConfigStore backHandler;
    public int pageIndex;
    public Handler handler;
    public String searchKeyword;
    public boolean commonlyUsedMode;
    public boolean isFromHistory;
    public boolean editMode;
    public boolean carSelected;
    public boolean isFromDiagnose;
    public final int defaultRows;
    public boolean connectedStateActive;
    public int currentTabIndex;
    public final int pageCount;
    public boolean isGuardTheft;
    public PagerSlidingTabStrip tabStrip;
    public View.OnClickListener clickListener;
    public AppSyncHelper.ConnectParams connectParams;
    public Map<String, CarIconInfo> itemMap;
    public ItemClickHandler itemClickListener;
    public boolean isGridDataLoaded;

    /**
     * Handles three request codes: 16 for a certificate QR scan, 17 for a VIN scan, and 18 for a
     * VIN returned directly. Any other code, or any result other than RESULT_OK, is ignored.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 16:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The scan result comes as a string list under "strRet".
                    ArrayList<String> result = bundle.getStringArrayList("strRet");
                    Logger.i("wangfei", "二维码扫描结果是：\n" + result);
                    QrCodeData qrCodeData = new QrCodeData();
                    boolean isfill = qrCodeData.fillData(result);
                    Logger.i("wangfei", "客户完整信息为：" + qrCodeData.toString(mContext));
                    // The certificate screen opens only when fillData accepts the scanned list.
                    // Incomplete data leaves the user on this screen.
                    if (!isfill) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), JPCertificateDataShowActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("data", qrCodeData);
                    intent.putExtras(bundle1);
                    getActivity().startActivity(intent);
                }
                break;

            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    Parcelable[] obj = data
                            .getParcelableArrayExtra("scanResult");
                    Logger.i("liuyang", "obj.length:" + obj.length);
                    // Only a single scan result is used. An empty array does nothing, and several
                    // codes at once are only logged.
                    if (obj.length > 0) {
                        if (obj.length == 1) {
                            String vin = ((HmsScan) obj[0])
                                    .getOriginalValue().trim();
                            Logger.i("liuyang", "vin:" + vin);
                            if (obj[0] == null || TextUtils.isEmpty(vin)) {
                                break;
                            }
                            if (!TextUtils.isEmpty(vin)) {
                                // A VIN that fails validation is shown in a toast next to the
                                // error message instead of opening the dialog.
                                if (VinValidator.isValid(vin)) {
                                    new TextInputDialog(
                                            mContext,
                                            mContext.getString(R.string.title_recognize_vin),
                                            vin,
                                            R.layout.layout_dialog_inputvin) {
                                        @Override
                                        public void onCancel(String input) {

                                        }

                                        @Override
                                        public void onConfirm(String input) {
                                            // The confirmed text, which the user may have edited
                                            // in the dialog, replaces the global VIN before the
                                            // query runs.
                                            DiagnoseConstants.VIN_CODE = input;
                                            // The query dialog is created on first use and then
                                            // reused for every later query.
                                            if (CarIconFragmentForBms.getVinInputDialog(CarIconFragmentForBms.this) == null) {
                                                CarIconFragmentForBms.setVinInputDialog(CarIconFragmentForBms.this, new VinInputDialog());
                                            }
                                            CarIconFragmentForBms.getVinInputDialog(CarIconFragmentForBms.this)
                                                    .queryVin(CarIconFragmentForBms.this.getActivity(),
                                                            DiagnoseConstants.VIN_CODE, false);
                                        }

                                    }.showDialog(false, true);
                                } else {
                                    ToastUtils.show(
                                            getActivity(),
                                            getString(R.string.vin_wrong_result)
                                                    + "\n" + vin);
                                }
                            } else {
                                ToastUtils.show(getActivity(), "扫描结果是空，无数据！");
                            }
                        } else {
                            Logger.i("liuyang", "多二维码");
                        }
                    }
                }
                break;

            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    // Earlier diagnosis info is cleared as soon as the result is OK, even when the
                    // returned extras are null.
                    DiagnoseController.getInstance().clearDiagInfo();
                    if (extras != null) {
                        DiagnoseConstants.VIN_CODE = extras.getString("result");
                        // Each returned VIN is added to the "vin_list" history before it is
                        // queried.
                        SettingsUtils.saveToList(mContext, DiagnoseConstants.VIN_CODE, "vin_list");
                        if (vinInputDialog == null) {
                            vinInputDialog = new VinInputDialog();
                        }
                        vinInputDialog.queryVin(getActivity(), DiagnoseConstants.VIN_CODE, false);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * The preference key follows the same precedence as getSearchType: demo, then store, then
     * commonly used, then the default. Keep the two methods in step when adding a mode.
     */
    public final String getSearchKey() {
        if (isDemoMode) {
            return "search_key_simulation";
        } else if (isFromStore) {
            return "search_key_playback";
        } else if (commonlyUsedMode) {
            return "search_key_commonly";
        }
        return "search_key_bms";
    }


    /**
     * The precedence matches getSearchKey: demo gives 1, store 3, commonly used 4, and anything
     * else 0.
     */
    public final int getSearchType() {
        if (isDemoMode) {
            return 1;
        } else if (isFromStore) {
            return 3;
        } else if (commonlyUsedMode) {
            return 4;
        }
        return 0;
    }

    public final SparseArray<List<CarIconInfo>> getTabData() {
        // The cache is static, so it is shared by every instance and built only when it is null or
        // empty. A later change to serialNo or to restricted mode is not picked up until the cache
        // is cleared.
        if (itemCache == null || itemCache.size() == 0) {
            itemCache = new SparseArray<List<CarIconInfo>>();
            Logger.debug("zjw", "CarIconFragmentForBms getData enter.");
            // Key 2 holds the full list; keys 33, 34 and 35 are filtered from that same list, so
            // they are always subsets of it.
            List<CarIconInfo> heavydutyData = carConst.getCarIcons(AreaCodes.TYPE_ALL, serialNo, !SettingsUtils.isRestrictedMode(mContext));
            itemCache.put(2, heavydutyData);
            itemCache.put(33, carConst.filterByType(AreaCodes.TYPE_PASSENGER, heavydutyData));
            itemCache.put(34, carConst.filterByType(AreaCodes.TYPE_MECHANICS, heavydutyData));
            itemCache.put(35, carConst.filterByType(AreaCodes.TYPE_TRUCK, heavydutyData));
        }
        return itemCache;
    }

    /**
     * Fetches simulation data and starts diagnosis with it, marking the session as simulated.
     */
    public final void startSimulation() {
        // The shared dialog is dismissed and then shown again, so a call made while an earlier
        // request is still loading reuses the one dialog.
        progressDialog.dismiss();
        progressDialog.show();
        carDataService.getSimulationData()
                .j(Schedulers.b())
                .e(AndroidSchedulers.mainThread())
                .a(new Observer<CarSession>() {
                    @Override
                    public void onNext(CarSession session) {
                        CarIconFragmentForBms.getProgressDialog(CarIconFragmentForBms.this).dismiss();
                        DialogUtils.dismissLoading(CarIconFragmentForBms.getSimulationContext(CarIconFragmentForBms.this));
                        if (session != null) {
                            CarIconFragmentForBms.this.carSession = session;
                            // The session is flagged as simulated before diagnosis starts.
                            // Playback and live connection set the flag to false.
                            session.setSimulate(true);
                            AppSyncHelper.getInstance(getActivity()).startDiagnose(
                                    CarIconFragmentForBms.getSerialNo(CarIconFragmentForBms.this),
                                    CarIconFragmentForBms.getConnectParams(CarIconFragmentForBms.this),
                                    CarIconFragmentForBms.this.carSession);
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    0).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike playback and live connection, an error here still starts
                        // diagnosis, using whatever session the fragment already holds, and then
                        // reports the failure.
                        if (getActivity() != null) {
                            AppSyncHelper.getInstance(getActivity()).startDiagnose(
                                    CarIconFragmentForBms.getSerialNo(CarIconFragmentForBms.this),
                                    CarIconFragmentForBms.getConnectParams(CarIconFragmentForBms.this),
                                    CarIconFragmentForBms.this.carSession);
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    0).show();
                            CarIconFragmentForBms.getProgressDialog(CarIconFragmentForBms.this).dismiss();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches stored playback data and starts diagnosis with it as a non-simulated session.
     */
    public final void startPlayback() {
        progressDialog.dismiss();
        progressDialog.show();
        carDataService.getPlaybackData()
                .j(Schedulers.b())
                .e(AndroidSchedulers.mainThread())
                .a(new Observer<CarSession>() {
                    @Override
                    public void onNext(CarSession session) {
                        DialogUtils.dismissLoading(CarIconFragmentForBms.getPlaybackContext(CarIconFragmentForBms.this));
                        if (session != null) {
                            CarIconFragmentForBms.this.carSession = session;
                            session.setSimulate(false);
                            AppSyncHelper.getInstance(getActivity()).startDiagnose(
                                    CarIconFragmentForBms.getSerialNo(CarIconFragmentForBms.this),
                                    CarIconFragmentForBms.getConnectParams(CarIconFragmentForBms.this),
                                    CarIconFragmentForBms.this.carSession);
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    0).show();
                        }
                        // The dialog is dismissed whether the session arrived or not, so a null
                        // result still clears the loading state.
                        CarIconFragmentForBms.getProgressDialog(CarIconFragmentForBms.this).dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    0).show();
                            CarIconFragmentForBms.getProgressDialog(CarIconFragmentForBms.this).dismiss();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Requests connection data for the currently selected tab index and starts diagnosis with it.
     */
    public final void connectDevice() {
        progressDialog.dismiss();
        progressDialog.show();
        carDataService.getConnectData(currentTabIndex)
                .j(Schedulers.b())
                .e(AndroidSchedulers.mainThread())
                .a(new Observer<CarSession>() {

                    @Override
                    public void onError(Throwable e) {
                        // Errors arriving after the fragment has left its activity are dropped,
                        // because both the toast and the dialog need a live host.
                        if (getActivity() != null) {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    0).show();
                            CarIconFragmentForBms.getProgressDialog(CarIconFragmentForBms.this).dismiss();
                        }
                    }

                    @Override
                    public void onNext(CarSession session) {
                        DialogUtils.dismissLoading(CarIconFragmentForBms.getConnectContext(CarIconFragmentForBms.this));
                        if (session != null) {
                            CarIconFragmentForBms.this.carSession = session;
                            session.setSimulate(false);
                            AppSyncHelper.getInstance(getActivity()).startDiagnose(
                                    CarIconFragmentForBms.getSerialNo(CarIconFragmentForBms.this),
                                    CarIconFragmentForBms.getConnectParams(CarIconFragmentForBms.this),
                                    CarIconFragmentForBms.this.carSession);
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    0).show();
                        }
                        CarIconFragmentForBms.getProgressDialog(CarIconFragmentForBms.this).dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds one page view per key in indexSet, and only for those keys. Views and adapters are
     * inflated once, on the first call that includes their key. Later calls reuse them, apply the
     * column count again and replace the data only when isRefreshData is true.
     */
    public SparseArray<View> createTabViews(Set<Integer> indexSet, SparseArray<List<CarIconInfo>> tabData, int viewType, boolean isRefreshData) {
        Logger.debug("zjw", "getHeavydutyTabLists enter.isRefreshData=" + isRefreshData);
        LayoutInflater from = getActivity().getLayoutInflater();
        SparseArray<View> sparseArray = new SparseArray<>();
        if (pageAdapters == null) {
            pageAdapters = new SparseArray<CarIconCallback>();
        }
        if (tabData == null) {
            // A null tabData becomes an empty array, so each get() below hands null to setData
            // rather than throwing here.
            tabData = new SparseArray<List<CarIconInfo>>();
        }
        // Key 24 is the only page with a header holding the filter buttons. It is also the only
        // page that calls refreshTabViews.
        if (AppSyncHelper.contains(indexSet, 24)) {
            if (carIconAdapter == null) {
                headerView = from.inflate(R.layout.item_diagnose_car_viewpage, null);
                carIconGrid = (GridView) headerView.findViewById(R.id.gridview);
                carIconAdapter = new BaseCarAdapter(
                        mContext,
                        this,
                        SettingsUtils.isMatcoDevice(mContext) ? R.layout.diagnose_caricon_item_matco :
                                R.layout.diagnose_caricon_item_glide);
                carIconGrid.setAdapter(carIconAdapter);
                carIconGrid.setOnItemClickListener(itemClickListener);
                carIconGrid.setOnItemLongClickListener(itemClickListener);
                btnDiagnoseCarAll = (IconButton) headerView.findViewById(R.id.btn_diagnose_car_all);
                btnDiagnoseCarAll.setOnClickListener(clickListener);
                iconButton = (IconButton) headerView.findViewById(R.id.btn_diagnose_car_truck);
                iconButton.setOnClickListener(clickListener);
                btnDiagnoseCarPassengerCar = (IconButton) headerView.findViewById(R.id.btn_diagnose_car_passengercar);
                btnDiagnoseCarPassengerCar.setOnClickListener(clickListener);
                btnDiagnoseCarMechanics = (IconButton) headerView.findViewById(R.id.btn_diagnose_car_mechanics);
                btnDiagnoseCarMechanics.setOnClickListener(clickListener);
                setupButtonListeners();
                // The "all" filter starts activated the first time the header is built. It is not
                // reset on later calls.
                btnDiagnoseCarAll.setActivated(true);
            }
            carIconAdapter.setColumns(viewType, carIconGrid);
            carIconGrid.setNumColumns(viewType);
            sparseArray.put(24, headerView);
            if (isRefreshData) {
                carIconAdapter.setData(tabData.get(24), GDApplication.carIconOptions);
            }
            refreshTabViews();
            // Every built page registers its adapter in pageAdapters under the same key as its
            // view. Code that later looks a page up by key finds its adapter here.
            pageAdapters.put(24, carIconAdapter);
        }
        if (AppSyncHelper.contains(indexSet, 25)) {
            if (engineAdapter == null) {
                carGridView = from.inflate(R.layout.item_grid_diagnose_viewpage, null);
                carGrid = (GridView) carGridView.findViewById(R.id.gridview);
                engineAdapter = new BaseCarAdapter(
                        mContext,
                        this,
                        SettingsUtils.isMatcoDevice(mContext) ? R.layout.diagnose_caricon_item_matco :
                                R.layout.diagnose_caricon_item_glide);
                carGrid.setAdapter(engineAdapter);
                carGrid.setOnItemClickListener(itemClickListener);
                carGrid.setOnItemLongClickListener(itemClickListener);
            }
            carGrid.setNumColumns(viewType);
            engineAdapter.setColumns(viewType, null);
            sparseArray.put(25, carGridView);
            if (isRefreshData) {
                engineAdapter.setData(tabData.get(25), GDApplication.carIconOptions);
            }
            pageAdapters.put(25, engineAdapter);
        }
        if (AppSyncHelper.contains(indexSet, 26)) {
            if (chassisAdapter == null) {
                dividerView = from.inflate(R.layout.item_grid_diagnose_viewpage, null);
                diagnoseGrid = (GridView) dividerView.findViewById(R.id.gridview);
                chassisAdapter = new BaseCarAdapter(
                        mContext,
                        this,
                        SettingsUtils.isMatcoDevice(mContext) ? R.layout.diagnose_caricon_item_matco :
                                R.layout.diagnose_caricon_item_glide);
                diagnoseGrid.setAdapter(chassisAdapter);
                diagnoseGrid.setOnItemClickListener(itemClickListener);
                diagnoseGrid.setOnItemLongClickListener(itemClickListener);
            }
            diagnoseGrid.setNumColumns(viewType);
            chassisAdapter.setColumns(viewType, null);
            sparseArray.put(26, dividerView);
            if (isRefreshData) {
                chassisAdapter.setData(tabData.get(26), GDApplication.carIconOptions);
            }
            pageAdapters.put(26, chassisAdapter);
        }
        if (AppSyncHelper.contains(indexSet, 27)) {
            if (bodyAdapter == null) {
                bottomView = from.inflate(R.layout.item_grid_diagnose_viewpage, null);
                firstGrid = (GridView) bottomView.findViewById(R.id.gridview);
                bodyAdapter = new BaseCarAdapter(
                        mContext,
                        this,
                        SettingsUtils.isMatcoDevice(mContext) ? R.layout.diagnose_caricon_item_matco :
                                R.layout.diagnose_caricon_item_glide);
                firstGrid.setAdapter(bodyAdapter);
                firstGrid.setOnItemClickListener(itemClickListener);
                firstGrid.setOnItemLongClickListener(itemClickListener);
            }
            bodyAdapter.setColumns(viewType, null);
            firstGrid.setNumColumns(viewType);
            sparseArray.put(27, bottomView);
            if (isRefreshData) {
                bodyAdapter.setData(tabData.get(27), GDApplication.carIconOptions);
            }
            pageAdapters.put(27, bodyAdapter);
        }
        if (AppSyncHelper.contains(indexSet, 28)) {
            if (otherAdapter == null) {
                bottomView2 = from.inflate(R.layout.item_grid_diagnose_viewpage, null);
                gridBody = (GridView) bottomView2.findViewById(R.id.gridview);
                otherAdapter = new BaseCarAdapter(
                        mContext,
                        this,
                        SettingsUtils.isMatcoDevice(mContext) ? R.layout.diagnose_caricon_item_matco :
                                R.layout.diagnose_caricon_item_glide);
                gridBody.setAdapter(otherAdapter);
                gridBody.setOnItemClickListener(itemClickListener);
                gridBody.setOnItemLongClickListener(itemClickListener);
            }
            otherAdapter.setColumns(viewType, null);
            gridBody.setNumColumns(viewType);
            sparseArray.put(28, bottomView2);
            if (isRefreshData) {
                otherAdapter.setData(tabData.get(28), GDApplication.carIconOptions);
            }
            pageAdapters.put(28, otherAdapter);
        }

        return sparseArray;
    }

    public final Set<Integer> getIndexSet() {
        int i;
        Logger.debug("zjw", "getIndexArray.isGuardTheft=" + isGuardTheft);
        new HashSet<>();
        // Guard-theft mode takes priority over every other flag. Inside it only the commonly-used
        // flag chooses between 4 and 0.
        if (isGuardTheft) {
            return AppSyncHelper.getInstance(getActivity()).getGuardTheftIndexes(commonlyUsedMode ? 4 : 0);
        }
        boolean isDemo = isDemoMode || isFromStore;
        AppSyncHelper instance = AppSyncHelper.getInstance(getActivity());
        // Demo and store mode share index type 1 here, while getSearchType gives store mode 3.
        if (isDemo) {
            i = 1;
        } else {
            i = commonlyUsedMode ? 4 : 0;
        }
        return instance.getIndexes(i);
    }

    public void reconnect() {
        // Because && binds before ||, diagnosis starts at once for a live connection (neither
        // store nor demo mode), when a session is already held, or when there is no network. Only
        // store or demo mode with no session and a network fetches fresh data first.
        if (!isFromStore && !isDemoMode || carSession != null || !NetworkUtils.isNetworkAvailable(mContext)) {
            AppSyncHelper.getInstance(getActivity()).startDiagnose(
                    carSerialNo,
                    connectParams, carSession);
        } else if (isFromStore) {
            startPlayback();
        } else if (isDemoMode) {
            startSimulation();
        }
    }

    /**
     * Asks the service for the product category of carSerialNo and shows or hides the icon header
     * to match. Nothing happens without a serial number.
     */
    public final void updateIconVisibility() {
        if (StringUtils.isEmpty(carSerialNo)) {
            return;
        }
        diagnoseProgressDialog.show();
        UserInfo userInfo = (UserInfo)
                PreferenceStore.getInstance(mContext).get(UserInfo.class);
        // Without a stored user there is no user id to send, so the request is skipped.
        if (userInfo == null) {
            DialogUtils.dismissLoading(mContext);
            return;
        }
        carDataService.getProductCategory(carSerialNo, userInfo.getUser_id())
                .j(Schedulers.b())
                .e(AndroidSchedulers.mainThread())
                .a(new Observer<ServiceResponse>() {
                    @Override
                    public void onNext(ServiceResponse serviceResponse) {
                        CarIconFragmentForBms.getDiagnoseProgressDialog(CarIconFragmentForBms.this).dismiss();
                        // Only a response with code 0 changes the header. Category 1 or 2 hides
                        // it, and any other category shows it.
                        if (serviceResponse != null && serviceResponse.getCode() == 0) {
                            if (serviceResponse.getPdt_category() == 1 || serviceResponse.getPdt_category() == 2) {
                                // The header may not exist yet when the response arrives, so a
                                // null header leaves the view untouched.
                                if (CarIconFragmentForBms.getIconHeaderLayout(CarIconFragmentForBms.this) == null) {
                                    return;
                                }
                                CarIconFragmentForBms.getIconHeaderLayout(CarIconFragmentForBms.this).setVisibility(View.GONE);
                            } else if (CarIconFragmentForBms.getIconHeaderLayout(CarIconFragmentForBms.this) == null) {
                                return;
                            } else {
                                CarIconFragmentForBms.getIconHeaderLayout(CarIconFragmentForBms.this).setVisibility(View.VISIBLE);
                            }
                        } else if (serviceResponse != null) {
                            serviceResponse.getMessage();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed only while a host context still exists.
                        if (CarIconFragmentForBms.getHostContext(CarIconFragmentForBms.this) != null) {
                            CarIconFragmentForBms.getDiagnoseProgressDialog(CarIconFragmentForBms.this).dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public long getPageId() {
        // This fragment reports a page id of 0.
        return 0L;
    }

}
