/*
 * Shows the stored diagnostic connector serial numbers and lets the user choose which one is
 * current. loadSerialLists reads the serial DAO and preferences, keeps only serials of a known
 * type, and sorts them into account-bound and local lists for car, heavy-duty and
 * car-and-heavy-duty devices, plus current and other lists for the new-style layout. A tap goes
 * through onItemClick to selectSerial, which writes the carSerialNo, heavydutySerialNo,
 * carAndHeavydutySerialNo and serialNo preferences, marks the chosen entity in the DAO, refreshes
 * sync and may broadcast "login_change_serialno". serialReceiver handles that broadcast and
 * "logout"; for "logout" it applies a serial picked while logged in. initViews must run first,
 * because it binds every view and field that the other methods read.
 */
package com.renvenix.x431pro.activity.mine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.renvenix.x431pro.activity.bluetooth.BluetoothActivity;
import com.renvenix.x431pro.module.rtu.HomeStartActivity;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.widget.NoScrollerListView;

import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.ui.util.DensityUtils;
import app.core.device.DeviceManager;
import app.core.diagnose.DeviceSessionHolder;
import app.core.diagnose.bluetooth.reflect.ReflectionUtils;
import app.core.diagnose.info.DpuHardwareInfo;
import app.core.diagnose.info.ProductDetail;
import app.serial.ConfigManager;
import app.serial.ContextUtil;
import app.core.diagnose.util.LogUtils;
import app.core.module.ModuleManager;
import app.core.client.ui.diagnose.support.AppSyncHelper;
import app.core.pro.activity.mine.adapter.SerialNumberAdapter;
import app.listener.SerialChangeListener;
import app.listener.UserManager;
import app.util.NetworkUtils;
import app.config.PermissionUtils;
import lib.common.app.backup.SerialConstants;
import app.core.pro.module.guide.AccountChecker;
import app.core.pro.module.guide.FirstRunChecker;
import app.diagnostic.push.ws.ActivateApi;
import app.core.pro.module.product.model.ProductRegDateResponse;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.core.pro.utils.ProductUtils;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;
import app.diagnose.session.DiagnoseController;
import app.ui.dialog.ConfirmDialog2;
import app.ui.dialog.DiagnoseFlowState;
import app.ui.dialog.LogoutDialog;
import app.ui.dialog.SerialInfoPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VCIManagementFragment extends BaseFragment implements AdapterView.OnItemClickListener, SerialChangeListener {
    /**
     * Passed to request() by showPopup; doInBackground and onSuccess compare against the same 2203
     * literal, so all three must change together.
     */
    public final int requestCode = 2203;

    /**
     * The six typed lists back the classic layout. currentSerialList and otherSerialList back the
     * new-style or LAN layout. Each list view is bound to the adapter of the same-named list in
     * loadSerialLists.
     */
    public NoScrollerListView userSerialList, localSerialList, userHeavySerialList, localHeavySerialList,
            userCarAndHeavySerialList, localCarAndHeavySerialList, currentSerialList, otherSerialList;
    /**
     * Rebuilt on each loadSerialLists call from validSerials. An entity lands in at most one of
     * these six, chosen by its user-device flag and the first type check it passes: car, then
     * heavy-duty, then car-and-heavy-duty.
     */
    public List<SerialNumberEntity> userSerials, localSerials, userHeavySerials, localHeavySerials, userCarAndHeavySerials, localCarAndHeavySerials;
    /**
     * New-style grouping. When logged in, only account devices are sorted here; when logged out,
     * only local ones. An entity goes to currentSerials when its serial equals carSerialNo or
     * heavydutySerialNo, and to otherSerials otherwise.
     */
    public List<SerialNumberEntity> currentSerials, otherSerials;
    public SerialNumberAdapter localSerialAdapter, userSerialAdapter, userHeavyAdapter, localHeavyAdapter, userCarAndHeavyAdapter, localCarAndHeavyAdapter;
    public TextView userSerialTitle, localSerialTitle, userHeavyTitle, localHeavyTitle, userCarAndHeavyTitle, localCarAndHeavyTitle;
    /**
     * allSerials is every row from the DAO. validSerials drops EMPTY_SERIAL and any serial that
     * matches none of the three device types.
     */
    public List<SerialNumberEntity> allSerials, validSerials;
    public ScrollView scrollView;
    /**
     * Read from the "login_state" preference with default "0". Only the value "1" switches on the
     * logged-in titles and the logout-before-switch dialog.
     */
    public String loginState;
    /**
     * selectedSerialNo holds a local serial tapped while logged in and waits for the "logout"
     * broadcast, which applies it and resets it to "". The other three mirror the preference slots
     * of the same names and are reloaded from preferences before use.
     */
    public String selectedSerialNo, carSerialNo, heavydutySerialNo, carAndHeavydutySerialNo;
    /**
     * Created in loadSerialLists and used by doInBackground to fetch registration dates.
     */
    public ActivateApi serialQuery;
    public String currentSerialNo;
    public RelativeLayout userSerialContainer, otherSerialContainer, activateVciLayout;
    public ImageView mySpinnerArrow, otherSpinnerArrow;
    public LinearLayout myDeviceList, otherDeviceList, userSerialLayout, otherSerialLayout, newUiSerialLayout, connectorListLayout;
    public SerialNumberAdapter currentSerialAdapter, otherSerialAdapter;
    /**
     * A new popup is created on each showPopup call. onSuccess writes into whichever popup is
     * newest, and onPause and the logout handler dismiss it.
     */
    public SerialInfoPopup serialPopup;
    public SerialNumberDao serialDao;
    /**
     * The view passed to showPopup. It is kept so the asynchronous registration-date result can
     * anchor to the same place.
     */
    public View anchorView;
    public RelativeLayout serialTopTitleLayout;
    public TextView serialTopText;
    public String newCarPrefix;
    /**
     * Obtained in onActivityCreated. It is null on hardware without Bluetooth, so
     * connectPairedDevice and isSerialPaired check it before use.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Looked up at inflate time under the same id that initViews later reads into
     * userSerialLayout. loadSerialLists shows it only when loginState is "1".
     */
    public View userSerialView;
    /**
     * connectDevice keeps at most one progress dialog: it dismisses any earlier one before
     * creating the next.
     */
    public DiagnoseFlowState connectingDialog;
    /**
     * The entity whose popup was opened last. doInBackground and onSuccess read its serial number,
     * so it must be set before request(requestCode) runs.
     */
    public SerialNumberEntity entity;
    /**
     * Assigned in loadSerialLists. selectSerial and showPopup dereference it, so they rely on
     * initViews having run first.
     */
    public PreferenceStore preferences;
    public static final String TAG = SerialNumberFragment.class.getSimpleName();

    @Override
    public String getFragmentTitle() {
        return getString(R.string.text_dpu_link_manager);
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        switch (requestCode) {
            case 2203:
                List<String> serialnos = new ArrayList<>();
                serialnos.add(entity.getSerialNo());
                return serialQuery.queryRegDate(serialnos);
            default:
                return super.doInBackground(requestCode);
        }
    }

    @Override
    public int getSelectItem() {
        return 53;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter is fetched before initViews so Bluetooth helpers have it. initViews needs
        // mContentView, which onCreateFragmentView has already set by this point.
        super.onActivityCreated(savedInstanceState);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initViews();
        // Registers this fragment as a SerialChangeListener; onDestroy removes it again.
        UserManager.getInstance().addListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the base class places the returned view. userSerialView is
        // captured here, before initViews binds the rest.
        View vciLayout = inflater.inflate(R.layout.layout_vci_management, container, false);
        userSerialView = vciLayout.findViewById(R.id.user_serial_number);
        return vciLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the failure is caught and logged instead of crashing teardown.
        try {
            mContext.unregisterReceiver(serialReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserManager.getInstance().removeListener(this);
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object message) {
        super.onFailure(requestCode, errorCode, message);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long ids) {
        List<SerialNumberEntity> serialNumberList = null;
        switch (arg0.getId()) {
            case R.id.lv_user_serial_number:
                serialNumberList = userSerials;
                break;
            case R.id.lv_user_heavy_serial_number:
                serialNumberList = userHeavySerials;
                break;
            case R.id.lv_local_serial_number:
                // Example: a logged-in user taps the third local car row. selectedSerialNo becomes
                // that row's serial, the dialog opens, and selectSerial is not called.
                if (loginState != null && loginState.equals("1")) {
                    selectedSerialNo = localSerials.get(position).getSerialNo();
                    LogoutDialog dialog = new LogoutDialog(mContext);
                    dialog.showDialog(getActivity(),
                            getActivity().getString(R.string.logout),
                            getActivity().getString(R.string.mine_change_serialno_tips), true);
                    return;
                }
                serialNumberList = localSerials;
                break;
            case R.id.lv_local_heavy_serial_number:
                if (loginState != null && loginState.equals("1")) {
                    selectedSerialNo = localHeavySerials.get(position).getSerialNo();
                    LogoutDialog dialog = new LogoutDialog(mContext);
                    dialog.showDialog(getActivity(),
                            getActivity().getString(R.string.logout),
                            getActivity().getString(R.string.mine_change_serialno_tips), true);
                    return;
                }
                serialNumberList = localHeavySerials;
                break;
            case R.id.lv_user_car_and_heavy_serial_number:
                serialNumberList = userCarAndHeavySerials;
                break;
            case R.id.lv_local_car_and_heavy_serial_number:
                if (loginState != null && loginState.equals("1")) {
                    selectedSerialNo = localCarAndHeavySerials.get(position).getSerialNo();
                    LogoutDialog dialog = new LogoutDialog(mContext);
                    dialog.showDialog(getActivity(),
                            getActivity().getString(R.string.logout),
                            getActivity().getString(R.string.mine_change_serialno_tips), true);
                    return;
                }
                serialNumberList = localCarAndHeavySerials;
                break;
            case R.id.lv_current_serial_number:
                serialNumberList = currentSerials;
                break;
            case R.id.lv_uncurrent_serial_number:
                serialNumberList = otherSerials;
                break;
            default:
                return;
        }
        // position indexes the same list the tapped adapter was built from, so the lists must not
        // be replaced between binding and tap.
        selectSerial(serialNumberList, position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the popup so its window is not left on screen after the fragment leaves the
        // foreground.
        if (serialPopup != null && serialPopup.isShowing()) {
            serialPopup.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus matters only on devices without touch input. Each list asks for focus in turn, so
        // focus ends on the last one in this order that can take it.
        if (!GDApplication.isTouchScreen()) {
            userSerialList.requestFocus();
            userHeavySerialList.requestFocus();
            localHeavySerialList.requestFocus();
            localSerialList.requestFocus();
            userCarAndHeavySerialList.requestFocus();
            localCarAndHeavySerialList.requestFocus();
            currentSerialList.requestFocus();
            otherSerialList.requestFocus();
        }
        // Rebinds the six typed adapters last built by loadSerialLists. The current and other
        // adapters are not rebound here.
        userSerialList.setAdapter(userSerialAdapter);
        userHeavySerialList.setAdapter(userHeavyAdapter);
        localHeavySerialList.setAdapter(localHeavyAdapter);
        localSerialList.setAdapter(localSerialAdapter);
        userCarAndHeavySerialList.setAdapter(userCarAndHeavyAdapter);
        localCarAndHeavySerialList.setAdapter(localCarAndHeavyAdapter);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case 2203:
                // The request finishes asynchronously, so the fragment may already be detached.
                // Touching the popup or resources then would fail.
                if (!isAdded()) {
                    return;
                }
                if (null != result) {
                    // The cast and the DTO access sit inside the try, so a result of another type
                    // or a missing DTO list is logged and ignored.
                    try {
                        ProductRegDateResponse response = (ProductRegDateResponse) result;
                        if (isSuccess(response.getCode()) && response.getProductsRegDateDTOs().size() > 0) {
                            // Only the first DTO is used, because doInBackground asked for one
                            // serial. The date is saved in ConfigManager and read back as the
                            // activate time, so the popup shows the stored form. An unsuccessful
                            // code or an empty list leaves the popup with the blank time showPopup
                            // set.
                            ConfigManager.getInstance().saveRegDate(entity.getSerialNo(),
                                    response.getProductsRegDateDTOs().get(0).getRegDate());
                            String activateTime = ConfigManager.getInstance().getActivateTime(entity.getSerialNo());
                            serialPopup.showActivateTime(anchorView, activateTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
    }

    /**
     * Registered by registerLogoutReceiver for two actions. Being an anonymous class, it reaches
     * fragment state through the static accessors below rather than through the fields directly.
     */
    public BroadcastReceiver serialReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("logout")) {
                // Snapshots taken before any slot is rewritten. Each branch compares the pending
                // selection against its own slot so an unchanged choice triggers no refresh.
                final String carSerial = getPreferences(VCIManagementFragment.this).getString("carSerialNo");
                final String heavySerial = getPreferences(VCIManagementFragment.this).getString("heavydutySerialNo");
                final String carAndHeavySerial = getPreferences(VCIManagementFragment.this).getString("carAndHeavydutySerialNo");
                // Uses the same three-way type split as selectSerial. A car serial replaces the
                // car slot and clears the combined slot. The heavy slot is cleared only if it held
                // the combined serial. Example: car "A", heavy "C", combined "C", picking car "B"
                // gives car "B", heavy "", combined "".
                if (!TextUtils.isEmpty(getSelectedSerialNo(VCIManagementFragment.this)) && AppUtils.isCarSerial(getSelectedSerialNo(VCIManagementFragment.this), getVerifyContext(VCIManagementFragment.this))) {
                    if (!getSelectedSerialNo(VCIManagementFragment.this).equals(carSerial)) {
                        setCarSerialNo(VCIManagementFragment.this, getSelectedSerialNo(VCIManagementFragment.this));
                        getPreferences(VCIManagementFragment.this).putString("carSerialNo", getSelectedSerialNo(VCIManagementFragment.this));
                        if (getPreferences(VCIManagementFragment.this).getString("heavydutySerialNo").equals(getPreferences(VCIManagementFragment.this).getString("carAndHeavydutySerialNo"))) {
                            getPreferences(VCIManagementFragment.this).putString("heavydutySerialNo", "");
                        }
                        getPreferences(VCIManagementFragment.this).putString("carAndHeavydutySerialNo", "");
                        getPreferences(VCIManagementFragment.this).putBoolean("need_refresh", true);
                        checkFirstRun(getSelectedSerialNo(VCIManagementFragment.this));
                    }

                } else if (TextUtils.isEmpty(getSelectedSerialNo(VCIManagementFragment.this)) || !AppUtils.isHeavyDutySerial(getSelectedSerialNo(VCIManagementFragment.this), getBluetoothContext(VCIManagementFragment.this))) {
                    if (!TextUtils.isEmpty(getSelectedSerialNo(VCIManagementFragment.this)) && AppUtils.isCarAndHeavyDutySerial(getSelectedSerialNo(VCIManagementFragment.this), getConnectContext(VCIManagementFragment.this))) {
                        if (!getSelectedSerialNo(VCIManagementFragment.this).equals(carAndHeavySerial)) {
                            // A combined device fills all three slots, so it counts as both the
                            // car and the heavy-duty choice afterwards.
                            setCarAndHeavydutySerialNo(VCIManagementFragment.this, getSelectedSerialNo(VCIManagementFragment.this));
                            getPreferences(VCIManagementFragment.this).putString("carSerialNo", getSelectedSerialNo(VCIManagementFragment.this));
                            getPreferences(VCIManagementFragment.this).putString("carAndHeavydutySerialNo", getSelectedSerialNo(VCIManagementFragment.this));
                            getPreferences(VCIManagementFragment.this).putString("heavydutySerialNo", getSelectedSerialNo(VCIManagementFragment.this));
                            getPreferences(VCIManagementFragment.this).putBoolean("need_refresh", true);
                            checkFirstRun(getSelectedSerialNo(VCIManagementFragment.this));
                        }
                    }
                } else {
                    // Heavy-duty case: the heavy slot is replaced and the combined slot cleared.
                    // The car slot is emptied only when it held the combined serial.
                    if (!getSelectedSerialNo(VCIManagementFragment.this).equals(heavySerial)) {
                        setHeavydutySerialNo(VCIManagementFragment.this, getSelectedSerialNo(VCIManagementFragment.this));
                        getPreferences(VCIManagementFragment.this).putString("heavydutySerialNo", getSelectedSerialNo(VCIManagementFragment.this));
                        if (getPreferences(VCIManagementFragment.this).getString("carSerialNo").equals(getPreferences(VCIManagementFragment.this).getString("carAndHeavydutySerialNo"))) {
                            getPreferences(VCIManagementFragment.this).putString("carSerialNo", "");
                        }
                        getPreferences(VCIManagementFragment.this).putString("carAndHeavydutySerialNo", "");
                        getPreferences(VCIManagementFragment.this).putBoolean("need_refresh", true);
                        checkFirstRun(getSelectedSerialNo(VCIManagementFragment.this));
                    }

                }
                // Fields are reloaded from preferences because the branches above rewrote only
                // some keys, and the current serial below must see every slot.
                setCarSerialNo(VCIManagementFragment.this, getPreferences(VCIManagementFragment.this).getString("carSerialNo"));
                setHeavydutySerialNo(VCIManagementFragment.this, getPreferences(VCIManagementFragment.this).getString("heavydutySerialNo"));
                setCarAndHeavydutySerialNo(VCIManagementFragment.this, getPreferences(VCIManagementFragment.this).getString("carAndHeavydutySerialNo"));
                String currentSerialNo;
                // A combined selection makes the combined slot current. Otherwise the car slot
                // wins when non-empty, and the heavy slot is the fallback. Example: car "", heavy
                // "H1" gives current "H1".
                if (AppUtils.isCarAndHeavyDutySerial(getSelectedSerialNo(VCIManagementFragment.this), getStateContext(VCIManagementFragment.this))) {
                    currentSerialNo = getCarAndHeavydutySerialNo(VCIManagementFragment.this);
                } else {
                    if (!TextUtils.isEmpty(getCarSerialNo(VCIManagementFragment.this))) {
                        currentSerialNo = getCarSerialNo(VCIManagementFragment.this);
                    } else {
                        currentSerialNo = getHeavydutySerialNo(VCIManagementFragment.this);
                    }
                }
                LogUtils.d("seriallog",
                        "currentSerialNo=" + currentSerialNo + "    "
                                + getPreferences(VCIManagementFragment.this).getBoolean("need_refresh", false));
                getPreferences(VCIManagementFragment.this).putString("serialNo", currentSerialNo);
                // need_refresh is set only by a branch that changed a slot. It is cleared right
                // after the sync refresh so a later pass does not sync again.
                if (getPreferences(VCIManagementFragment.this).getBoolean("need_refresh", false)) {
                    AppSyncHelper.getInstance(getRefreshContext(VCIManagementFragment.this)).refresh();
                    getPreferences(VCIManagementFragment.this).putBoolean("need_refresh", false);
                }
                // The "login_change_serialno" broadcast comes back to this same receiver and
                // rebuilds the views once more.
                if (AppUtils.shouldNotifySerialChange(getNetworkContext(VCIManagementFragment.this))
                        || GDApplication.isSyncEnabled()) {
                    if (!TextUtils.isEmpty(getSelectedSerialNo(VCIManagementFragment.this))) {
                        sendSerialChanged(VCIManagementFragment.this);
                    }
                }
                // Clearing the pending selection stops a later logout broadcast from applying it
                // again.
                setSelectedSerialNo(VCIManagementFragment.this, "");
                // After logout no device belongs to an account. Every stored row is marked
                // non-user, and only the row matching the new current serial stays selected.
                List<SerialNumberEntity> list = getSerialDao(VCIManagementFragment.this).loadAll();
                if (list != null && !list.isEmpty()) {
                    for (SerialNumberEntity entity : list) {
                        entity.setUserDevice(false);
                        entity.setSelected(entity.getSerialNo().equals(currentSerialNo) ? true : false);
                    }
                    getSerialDao(VCIManagementFragment.this).updateSerials(list);
                }
                if (getSerialPopup(VCIManagementFragment.this) != null && getSerialPopup(VCIManagementFragment.this).isShowing()) {
                    getSerialPopup(VCIManagementFragment.this).dismiss();
                }
                // mContentView is null once the view is gone. refreshViews calls initViews, which
                // rebuilds every list from the updated DAO and preferences.
                if (getRootView(VCIManagementFragment.this) != null) {
                    refreshViews(VCIManagementFragment.this);
                }

            } else if (action.equals("login_change_serialno")) {
                // Another screen or selectSerial changed the serial. The views are rebuilt and the
                // module list is updated with null.
                if (getRootLayout(VCIManagementFragment.this) != null) {
                    refreshViews(VCIManagementFragment.this);
                    ModuleManager.getInstance().update(null);
                }
            }
        }
    };

    /**
     * Goes through every bonded device whose name equals the serial number and calls
     * ReflectionUtils.updateBond on the device fetched again by address. It does nothing when
     * Bluetooth is absent or off. The null check covers bonded devices whose name is not
     * available.
     */
    public void connectPairedDevice(String serialNo) {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : bondedDevices) {
            Logger.debug("btlog", "paired device name = " + device.getName());
            if (device.getName() != null && device.getName().equals(serialNo)) {
                try {
                    BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(device.getAddress());
                    if (remoteDevice != null) {
                        ReflectionUtils.updateBond(BluetoothDevice.class, remoteDevice);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This block of static accessors lets anonymous listeners and the receiver read and write
     * fragment fields. All the Context getters return the same mContext.
     */
    public static LinearLayout getMyDeviceList(VCIManagementFragment fragment) {
        return fragment.myDeviceList;
    }

    public static Context getSerialContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static Context getDialogContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static Context getDeviceContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static Context getLoginContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static void connectDeviceFor(VCIManagementFragment fragment, String serialNo) {
        fragment.connectDevice(serialNo);
    }

    public static PreferenceStore getPreferences(VCIManagementFragment fragment) {
        return fragment.preferences;
    }

    public static String getSelectedSerialNo(VCIManagementFragment fragment) {
        return fragment.selectedSerialNo;
    }

    /**
     * Setters return the value they store, so a call can be used as an expression.
     */
    public static String setSelectedSerialNo(VCIManagementFragment fragment, String selectedSerialNo) {
        fragment.selectedSerialNo = selectedSerialNo;
        return selectedSerialNo;
    }

    public static Context getVerifyContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static String getCarSerialNo(VCIManagementFragment fragment) {
        return fragment.carSerialNo;
    }

    public static String setCarSerialNo(VCIManagementFragment fragment, String carSerialNo) {
        fragment.carSerialNo = carSerialNo;
        return carSerialNo;
    }

    public static void checkFirstRunFor(VCIManagementFragment fragment, String serialNo) {
        fragment.checkFirstRun(serialNo);
    }

    public static Context getBluetoothContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static Context getResourceContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static String getHeavydutySerialNo(VCIManagementFragment fragment) {
        return fragment.heavydutySerialNo;
    }

    public static String setHeavydutySerialNo(VCIManagementFragment fragment, String heavydutySerialNo) {
        fragment.heavydutySerialNo = heavydutySerialNo;
        return heavydutySerialNo;
    }

    public static Context getConnectContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static String getCarAndHeavydutySerialNo(VCIManagementFragment fragment) {
        return fragment.carAndHeavydutySerialNo;
    }

    public static String setCarAndHeavydutySerialNo(VCIManagementFragment fragment,
                                                     String carAndHeavydutySerialNo) {
        fragment.carAndHeavydutySerialNo = carAndHeavydutySerialNo;
        return carAndHeavydutySerialNo;
    }

    public static Context getStateContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static Context getRefreshContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static Context getNetworkContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static void sendSerialChanged(VCIManagementFragment fragment) {
        fragment.sendSerialChangedBroadcast();
    }

    public static SerialNumberDao getSerialDao(VCIManagementFragment fragment) {
        return fragment.serialDao;
    }

    public static SerialInfoPopup getSerialPopup(VCIManagementFragment fragment) {
        return fragment.serialPopup;
    }

    public static View getRootView(VCIManagementFragment fragment) {
        return fragment.mContentView;
    }

    public static ImageView getMyDeviceArrow(VCIManagementFragment fragment) {
        return fragment.mySpinnerArrow;
    }

    /**
     * A full rebuild: initViews registers the receiver again, binds every view again and reloads
     * all lists.
     */
    public static void refreshViews(VCIManagementFragment fragment) {
        fragment.initViews();
    }

    public static View getRootLayout(VCIManagementFragment fragment) {
        return fragment.mContentView;
    }

    public static Context getTitleContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static Context getShowContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static LinearLayout getOtherDeviceList(VCIManagementFragment fragment) {
        return fragment.otherDeviceList;
    }

    public static Context getOtherContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static Context getArrowContext(VCIManagementFragment fragment) {
        return fragment.mContext;
    }

    public static ImageView getOtherArrow(VCIManagementFragment fragment) {
        return fragment.otherSpinnerArrow;
    }

    public final void checkFirstRun(String serialNo) {
        // All four guards must pass before any check runs. When any fails, "isFirstRun" is written
        // as false, so the flag is always rewritten on each call.
        if (AppUtils.needsFirstRunCheck(mContext)
                && !AppUtils.isFirstRunDisabled(mContext)
                && !GDApplication.isGuideDisabled()
                && !AppUtils.isFirstRunDone(mContext)) {
            FirstRunChecker firstRunChecker = new FirstRunChecker(mContext, serialNo);
            AccountChecker accountChecker = new AccountChecker(mContext, serialNo);
            // A first run needs both no account data and no records. Only then is
            // firstRunChecker.check() called, and its result becomes the final flag. Example:
            // hasData false and getRecords empty leaves the result to check(); hasData true gives
            // false without calling check().
            boolean isFirstRun = !accountChecker.hasData() && accountChecker.getRecords().isEmpty();
            isFirstRun = isFirstRun ? firstRunChecker.check() : isFirstRun;
            PreferenceStore.getInstance(mContext).putBoolean("isFirstRun", isFirstRun);
            if (isFirstRun) {
                Intent intent = new Intent(mContext, HomeStartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // CLEAR_TOP drops activities above an existing HomeStartActivity instead of
                // stacking a new one.
                startActivity(intent);
            }
        } else {
            PreferenceStore.getInstance(mContext).putBoolean("isFirstRun", false);
        }

    }

    /**
     * Reads the DAO and preferences, builds all eight lists and adapters, then sets section
     * visibility and titles. It needs the views bound by initViews and is called from initViews
     * and notifyAdapters.
     */
    public final void loadSerialLists() {
        scrollView.smoothScrollBy(0, 0);
        // preferences is first assigned here, and selectSerial and showPopup use it later.
        preferences = PreferenceStore.getInstance(mContext);
        currentSerialNo = preferences.getString("serialNo");
        carSerialNo = preferences.getString("carSerialNo");
        heavydutySerialNo = preferences.getString("heavydutySerialNo");
        newCarPrefix = preferences.getString("new_car_prefix");
        loginState = preferences.getString("login_state", "0");
        serialQuery = new ActivateApi(mContext);
        serialDao = DaoManager.getInstance(mContext).getDaoSession().getSerialNumberDao();
        allSerials = serialDao.getAllSerials();
        validSerials = new ArrayList<>();
        // 只保留可识别类型的序列号
        for (SerialNumberEntity e : allSerials) {
            // && binds tighter than ||, so a row is skipped when it is EMPTY_SERIAL or when it
            // matches none of the three types.
            if (SerialConstants.EMPTY_SERIAL.equals(e.getSerialNo())
                    || !AppUtils.isCarSerial(e.getSerialNo(), mContext)
                    && !AppUtils.isHeavyDutySerial(e.getSerialNo(), mContext)
                    && !AppUtils.isCarAndHeavyDutySerial(e.getSerialNo(), mContext)) {
                continue;
            }
            validSerials.add(e);
        }
        userSerials = new ArrayList<>();
        localSerials = new ArrayList<>();
        userHeavySerials = new ArrayList<>();
        localHeavySerials = new ArrayList<>();
        userCarAndHeavySerials = new ArrayList<>();
        localCarAndHeavySerials = new ArrayList<>();
        currentSerials = new ArrayList<>();
        otherSerials = new ArrayList<>();
        // Logged-out state clears every user-device flag and saves it, so the loop below puts all
        // valid serials in the local lists.
        if (!PermissionUtils.isLoggedIn(mContext)) {
            for (SerialNumberEntity e : validSerials) {
                e.setUserDevice(false);
            }
            serialDao.updateSerials(validSerials);
        }

        // Type checks run car first, then heavy-duty, then combined, so a serial matching several
        // types goes to the first list that accepts it. Current and other use account devices when
        // logged in and local devices when logged out. A combined selection fills both the car and
        // heavy slots, so it also lands in current.
        for (SerialNumberEntity e : validSerials) {
            if (e.isUserDevice()) {
                if (AppUtils.isCarSerial(e.getSerialNo(), mContext)) {
                    userSerials.add(e);
                } else if (AppUtils.isHeavyDutySerial(e.getSerialNo(), mContext)) {
                    userHeavySerials.add(e);
                } else if (AppUtils.isCarAndHeavyDutySerial(e.getSerialNo(), mContext)) {
                    userCarAndHeavySerials.add(e);
                }
                if (!PermissionUtils.isLoggedIn(mContext)) {
                    continue;
                }
                if (e.getSerialNo().equals(carSerialNo) || e.getSerialNo().equals(heavydutySerialNo)) {
                    currentSerials.add(e);
                } else {
                    otherSerials.add(e);
                }

            } else {
                if (AppUtils.isCarSerial(e.getSerialNo(), mContext)) {
                    localSerials.add(e);
                } else if (AppUtils.isHeavyDutySerial(e.getSerialNo(), mContext)) {
                    localHeavySerials.add(e);
                } else if (AppUtils.isCarAndHeavyDutySerial(e.getSerialNo(), mContext)) {
                    localCarAndHeavySerials.add(e);
                }
                if (PermissionUtils.isLoggedIn(mContext)) {
                    continue;
                }
                if (e.getSerialNo().equals(carSerialNo) || e.getSerialNo().equals(heavydutySerialNo)) {
                    currentSerials.add(e);
                } else {
                    otherSerials.add(e);
                }
            }
        }

        // Fresh adapters replace those from any earlier call, which is why onResume rebinds the
        // latest ones.
        userSerialAdapter = new SerialNumberAdapter(userSerials, mContext, this);
        userSerialList.setAdapter(userSerialAdapter);
        userHeavyAdapter = new SerialNumberAdapter(userHeavySerials, mContext, this);
        userHeavySerialList.setAdapter(userHeavyAdapter);
        userCarAndHeavyAdapter = new SerialNumberAdapter(userCarAndHeavySerials, mContext, this);
        userCarAndHeavySerialList.setAdapter(userCarAndHeavyAdapter);
        localSerialAdapter = new SerialNumberAdapter(localSerials, mContext, this);
        localSerialList.setAdapter(localSerialAdapter);
        localHeavyAdapter = new SerialNumberAdapter(localHeavySerials, mContext, this);
        localHeavySerialList.setAdapter(localHeavyAdapter);
        localCarAndHeavyAdapter = new SerialNumberAdapter(localCarAndHeavySerials, mContext, this);
        localCarAndHeavySerialList.setAdapter(localCarAndHeavyAdapter);
        currentSerialAdapter = new SerialNumberAdapter(currentSerials, mContext, this);
        currentSerialList.setAdapter(currentSerialAdapter);
        otherSerialAdapter = new SerialNumberAdapter(otherSerials, mContext, this);
        otherSerialList.setAdapter(otherSerialAdapter);
        // An empty section is collapsed with a down arrow and then hidden. A non-empty one is
        // expanded with an up arrow. The click handlers in initViews toggle the same list and
        // arrow pair.
        if (userSerials.size() == 0 && userHeavySerials.size() == 0 && userCarAndHeavySerials.size() == 0) {
            myDeviceList.setVisibility(View.GONE);
            mySpinnerArrow.setImageDrawable(mContext.getResources().getDrawable(
                    AppUtils.resolveAttrResourceId(mContext, R.attr.setting_detail_arrow_down)));
            mySpinnerArrow.setVisibility(View.GONE);
        } else {
            myDeviceList.setVisibility(View.VISIBLE);
            mySpinnerArrow.setVisibility(View.VISIBLE);
            mySpinnerArrow.setImageDrawable(mContext.getResources().getDrawable(
                    AppUtils.resolveAttrResourceId(mContext, R.attr.setting_detail_arrow_up)));
        }

        if (localSerials.size() == 0 && localHeavySerials.size() == 0 && localCarAndHeavySerials.size() == 0) {
            otherDeviceList.setVisibility(View.GONE);
            otherSpinnerArrow.setImageDrawable(mContext.getResources().getDrawable(
                    AppUtils.resolveAttrResourceId(mContext, R.attr.setting_detail_arrow_down)));
            otherSpinnerArrow.setVisibility(View.GONE);
        } else {
            otherDeviceList.setVisibility(View.VISIBLE);
            otherSpinnerArrow.setImageDrawable(mContext.getResources().getDrawable(
                    AppUtils.resolveAttrResourceId(mContext, R.attr.setting_detail_arrow_up)));
            otherSpinnerArrow.setVisibility(View.VISIBLE);
        }
        // The new-style headers follow their lists, so an empty current or other group shows no
        // heading.
        if (currentSerials != null && !currentSerials.isEmpty()) {
            mContentView.findViewById(R.id.tv_mine_device).setVisibility(View.VISIBLE);
            currentSerialList.setVisibility(View.VISIBLE);
        } else {
            mContentView.findViewById(R.id.tv_mine_device).setVisibility(View.GONE);
            currentSerialList.setVisibility(View.GONE);
        }
        if (otherSerials != null && !otherSerials.isEmpty()) {
            mContentView.findViewById(R.id.tv_other_device).setVisibility(View.VISIBLE);
            otherSerialList.setVisibility(View.VISIBLE);
        } else {
            mContentView.findViewById(R.id.tv_other_device).setVisibility(View.GONE);
            otherSerialList.setVisibility(View.GONE);
        }

        if (validSerials.isEmpty()) {
            localSerialTitle.setText(R.string.connector_need_activate);
        }
        // Logged in: the account section and its car heading are always shown. The heavy-duty and
        // combined headings appear only when their lists have entries, and the same rule applies
        // to the local headings.
        if (loginState != null && loginState.equals("1")) {
            if (loginState.equals("1")) {
                userSerialView.setVisibility(View.VISIBLE);
                userSerialTitle.setVisibility(View.VISIBLE);
                userSerialTitle.setText(R.string.mine_tv_user_device);
                if (userHeavySerials.isEmpty()) {
                    userHeavyTitle.setVisibility(View.GONE);
                } else {
                    userHeavyTitle.setVisibility(View.VISIBLE);
                    userHeavyTitle.setText(R.string.mine_tv_user_heavy_device);
                }
                if (userCarAndHeavySerials.isEmpty()) {
                    userCarAndHeavyTitle.setVisibility(View.GONE);
                } else {
                    userCarAndHeavyTitle.setVisibility(View.VISIBLE);
                    userCarAndHeavyTitle.setText(R.string.mine_tv_user_car_and_heavy_device);
                }
                localSerialTitle.setVisibility(View.VISIBLE);
                localSerialTitle.setText(R.string.mine_tv_other_device);
                if (localHeavySerials.isEmpty()) {
                    localHeavyTitle.setVisibility(View.GONE);
                } else {
                    localHeavyTitle.setVisibility(View.VISIBLE);
                    localHeavyTitle.setText(R.string.mine_tv_user_heavy_device);
                }
                if (localCarAndHeavySerials.isEmpty()) {
                    localCarAndHeavyTitle.setVisibility(View.GONE);
                } else {
                    localCarAndHeavyTitle.setVisibility(View.VISIBLE);
                    localCarAndHeavyTitle.setText(R.string.mine_tv_user_car_and_heavy_device);
                }
            }
        } else {
            // Logged out: the whole account section is hidden and the local car heading prompts
            // the user to choose a serial.
            userSerialView.setVisibility(View.GONE);
            userSerialTitle.setVisibility(View.GONE);
            userHeavyTitle.setVisibility(View.GONE);
            userCarAndHeavyTitle.setVisibility(View.GONE);
            localSerialTitle.setVisibility(View.VISIBLE);
            localSerialTitle.setText(R.string.mine_tv_select_serialno);
            if (localHeavySerials.isEmpty()) {
                localHeavyTitle.setVisibility(View.GONE);
            } else {
                localHeavyTitle.setVisibility(View.VISIBLE);
            }
            if (localCarAndHeavySerials.isEmpty()) {
                localCarAndHeavyTitle.setVisibility(View.GONE);
            } else {
                localCarAndHeavyTitle.setVisibility(View.VISIBLE);
            }
        }
        // Repeats the layout choice made in initViews and also hides the new-style block when both
        // of its lists are empty.
        if (AppUtils.isNewStyle(mContext) || NetworkUtils.isLanMode(mContext)) {
            newUiSerialLayout.setVisibility(View.VISIBLE);
            userSerialLayout.setVisibility(View.GONE);
            otherSerialLayout.setVisibility(View.GONE);
            if ((currentSerials == null || currentSerials.isEmpty())
                    && (otherSerials == null || otherSerials.isEmpty())) {
                newUiSerialLayout.setVisibility(View.GONE);
            }
        } else {
            newUiSerialLayout.setVisibility(View.GONE);
            userSerialLayout.setVisibility(View.VISIBLE);
            otherSerialLayout.setVisibility(View.VISIBLE);
        }
        // 设置为串口模式
        if (PreferenceStore.getInstance(mContext).getBoolean("link_mode_serialport_switch", false)
                && PermissionUtils.isLoggedIn(mContext)) {
            otherSerialLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on activity creation, on reload requests and from the receiver. It binds all views and
     * listeners and then calls loadSerialLists, which needs them. Each call also registers
     * serialReceiver again.
     */
    public final void initViews() {
        resetTitleRightMenu(new int[]{
                R.drawable.select_right_top_btn_home
        });

        registerLogoutReceiver();
        scrollView = (ScrollView) mContentView.findViewById(R.id.mySerialNo);
        userSerialList = (NoScrollerListView) mContentView.findViewById(R.id.lv_user_serial_number);
        userSerialList.setOnItemClickListener(this);
        localSerialList = (NoScrollerListView) mContentView.findViewById(R.id.lv_local_serial_number);
        localSerialList.setOnItemClickListener(this);
        userSerialTitle = (TextView) mContentView.findViewById(R.id.tv_user_serial_number);
        localSerialTitle = (TextView) mContentView.findViewById(R.id.tv_local_serial_number);

        userHeavySerialList = (NoScrollerListView) mContentView.findViewById(R.id.lv_user_heavy_serial_number);
        userHeavySerialList.setOnItemClickListener(this);
        localHeavySerialList = (NoScrollerListView) mContentView.findViewById(R.id.lv_local_heavy_serial_number);
        localHeavySerialList.setOnItemClickListener(this);
        userHeavyTitle = (TextView) mContentView.findViewById(R.id.tv_user_heavy_serial_number);
        localHeavyTitle = (TextView) mContentView.findViewById(R.id.tv_local_heavy_serial_number);

        userCarAndHeavySerialList = (NoScrollerListView) mContentView.findViewById(R.id.lv_user_car_and_heavy_serial_number);
        userCarAndHeavySerialList.setOnItemClickListener(this);
        localCarAndHeavySerialList = (NoScrollerListView) mContentView.findViewById(R.id.lv_local_car_and_heavy_serial_number);
        localCarAndHeavySerialList.setOnItemClickListener(this);
        userCarAndHeavyTitle = (TextView) mContentView.findViewById(R.id.tv_user_car_and_heavy_serial_number);
        localCarAndHeavyTitle = (TextView) mContentView.findViewById(R.id.tv_local_car_and_heavy_serial_number);

        localCarAndHeavyTitle = (TextView) mContentView.findViewById(R.id.tv_local_car_and_heavy_serial_number);

        userSerialContainer = (RelativeLayout) mContentView.findViewById(R.id.rl_user_serial_number);
        otherSerialContainer = (RelativeLayout) mContentView.findViewById(R.id.rl_other_serial_number);
        mySpinnerArrow = (ImageView) mContentView.findViewById(R.id.btn_my_device_spinner_down);
        otherSpinnerArrow = (ImageView) mContentView.findViewById(R.id.btn_other_device_spinner_down);
        myDeviceList = (LinearLayout) mContentView.findViewById(R.id.ll_my_device_list);
        // Toggles the account-device section between expanded and collapsed, with the arrow
        // showing the state it would switch to.
        userSerialContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (getMyDeviceList(VCIManagementFragment.this).getVisibility() == View.VISIBLE) {
                    getMyDeviceList(VCIManagementFragment.this).setVisibility(View.GONE);
                    getMyDeviceArrow(VCIManagementFragment.this).setImageDrawable(
                            getResourceContext(VCIManagementFragment.this).getResources().getDrawable(
                                    AppUtils.resolveAttrResourceId(getSerialContext(VCIManagementFragment.this), R.attr.setting_detail_arrow_down)));
                } else {
                    getMyDeviceList(VCIManagementFragment.this).setVisibility(View.VISIBLE);
                    getMyDeviceArrow(VCIManagementFragment.this).setImageDrawable(
                            getShowContext(VCIManagementFragment.this).getResources().getDrawable(
                                    AppUtils.resolveAttrResourceId(getTitleContext(VCIManagementFragment.this), R.attr.setting_detail_arrow_up)));
                }
            }
        });
        otherDeviceList = (LinearLayout) mContentView.findViewById(R.id.ll_other_device_list);
        // Same toggle for the local-device section and its arrow.
        otherSerialContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (getOtherDeviceList(VCIManagementFragment.this).getVisibility() == View.VISIBLE) {
                    getOtherDeviceList(VCIManagementFragment.this).setVisibility(View.GONE);
                    getOtherArrow(VCIManagementFragment.this).setImageDrawable(
                            getArrowContext(VCIManagementFragment.this).getResources().getDrawable(
                                    AppUtils.resolveAttrResourceId(getOtherContext(VCIManagementFragment.this), R.attr.setting_detail_arrow_down)));
                } else {
                    getOtherDeviceList(VCIManagementFragment.this).setVisibility(View.VISIBLE);
                    getOtherArrow(VCIManagementFragment.this).setImageDrawable(
                            getDeviceContext(VCIManagementFragment.this).getResources().getDrawable(
                                    AppUtils.resolveAttrResourceId(getDialogContext(VCIManagementFragment.this), R.attr.setting_detail_arrow_up)));
                }
            }
        });
        activateVciLayout = (RelativeLayout) mContentView.findViewById(R.id.rl_activate_vci);

        // The activation entry is hidden by an app flag or for a restricted user. The edition
        // check further down can hide it again.
        if (GDApplication.isActivationHidden() ||
                UserManager.getInstance().isRestricted(mContext)) {
            activateVciLayout.setVisibility(View.GONE);
        } else {
            activateVciLayout.setVisibility(View.VISIBLE);
        }

        // 进入VCI激活界面
        activateVciLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                replaceFragment(ConnectorActivateFragment.class.getName(), 1);
            }
        });
        userSerialLayout = (LinearLayout) mContentView.findViewById(R.id.user_serial_number);
        otherSerialLayout = (LinearLayout) mContentView.findViewById(R.id.other_serial_number);
        newUiSerialLayout = (LinearLayout) mContentView.findViewById(R.id.ll_new_ui_serial);
        // New style or LAN mode uses the single combined block. Otherwise the two classic sections
        // are shown.
        if (AppUtils.isNewStyle(mContext) || NetworkUtils.isLanMode(mContext)) {
            newUiSerialLayout.setVisibility(View.VISIBLE);
            userSerialLayout.setVisibility(View.GONE);
            otherSerialLayout.setVisibility(View.GONE);
        } else {
            newUiSerialLayout.setVisibility(View.GONE);
            userSerialLayout.setVisibility(View.VISIBLE);
            otherSerialLayout.setVisibility(View.VISIBLE);
        }

        // 设置为串口模式
        if (PreferenceStore.getInstance(mContext).getBoolean("link_mode_serialport_switch", false)
                && PermissionUtils.isLoggedIn(mContext)) {
            otherSerialLayout.setVisibility(View.GONE);
        }
        currentSerialList = (NoScrollerListView) mContentView.findViewById(R.id.lv_current_serial_number);
        currentSerialList.setOnItemClickListener(this);
        otherSerialList = (NoScrollerListView) mContentView.findViewById(R.id.lv_uncurrent_serial_number);
        otherSerialList.setOnItemClickListener(this);
        // Standard, non-lite edition: shows the connector title, gives the list a white card with
        // a 30 dp margin on every side, and hides the activation entry whatever the earlier check
        // decided.
        if (GDApplication.isStandardEdition() && !GDApplication.isLiteEdition()) {
            connectorListLayout = (LinearLayout) mContentView.findViewById(R.id.my_connector_list);
            serialTopTitleLayout = (RelativeLayout) mContentView.findViewById(R.id.ry_serialno_top_title);
            serialTopText = (TextView) mContentView.findViewById(R.id.serialno_top_tv);
            serialTopTitleLayout.setVisibility(View.VISIBLE);
            serialTopText.setText(R.string.mine_connector_title);
            connectorListLayout.setBackgroundResource(R.drawable.textview_shape_white);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            int margin = DensityUtils.dpToPx(30f);
            layoutParams.setMargins(margin, margin, margin, margin);
            connectorListLayout.setLayoutParams(layoutParams);
            activateVciLayout.setVisibility(View.GONE);
        }
        // Must follow all view lookups, because loadSerialLists writes into the adapters and
        // visibility of these views.
        loadSerialLists();

        // The AIT entry appears only in the new style with support on. A tap opens the AIT screen
        // only if the login permission check passes.
        if (AppUtils.isNewStyle(mContext) && AppUtils.isAitSupported(mContext)) {
            View rlRoxie = mContentView.findViewById(R.id.rl_roxie);
            rlRoxie.setVisibility(View.VISIBLE);
            rlRoxie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PermissionUtils.hasPermission(getLoginContext(VCIManagementFragment.this), PermissionUtils.TIP_LOGIN))
                        replaceFragment(AITEquipmentFragment.class.getName(), 1);
                }
            });
        }
    }

    /**
     * Reloads the three slots from preferences first, since the receiver or other screens may have
     * changed them. A car serial that is also combined keeps the combined slot, otherwise that
     * slot is cleared. Choosing the serial already in its slot leaves need_refresh unset, but
     * serialNo, the DAO flags and the module update still run.
     */
    public final void selectSerial(final List<SerialNumberEntity> serials, final int position) {
        SerialNumberEntity serialEntity = serials.get(position);
        String serialNo = serialEntity.getSerialNo();
        carSerialNo = preferences.getString("carSerialNo");
        heavydutySerialNo = preferences.getString("heavydutySerialNo");
        carAndHeavydutySerialNo = preferences.getString("carAndHeavydutySerialNo");
        // 车型
        if (AppUtils.isCarSerial(serialNo, mContext)) {
            if (!serialNo.equals(carSerialNo)) {
                carSerialNo = serialNo;
                preferences.putString("carSerialNo", serialNo);
                // The heavy slot is emptied only when it held a combined serial, so a separately
                // chosen heavy-duty device survives a car switch.
                if (preferences.getString("heavydutySerialNo").equals(
                        preferences.getString("carAndHeavydutySerialNo"))) {
                    preferences.putString("heavydutySerialNo", "");
                }
                if (AppUtils.isCarAndHeavyDutySerial(serialNo, mContext)) {
                    preferences.putString("carAndHeavydutySerialNo", carSerialNo);
                } else {
                    preferences.putString("carAndHeavydutySerialNo", "");
                }

                preferences.putBoolean("need_refresh", true);
            }
        } else if (AppUtils.isHeavyDutySerial(serialNo, mContext)) {
            if (!serialNo.equals(heavydutySerialNo)) {
                heavydutySerialNo = serialNo;
                preferences.putString("heavydutySerialNo", heavydutySerialNo);
                // Mirror of the car case: the car slot is emptied only when it held the combined
                // serial.
                if (preferences.getString("carSerialNo").equals(
                        preferences.getString("carAndHeavydutySerialNo"))) {
                    preferences.putString("carSerialNo", "");
                }
                preferences.putString("carAndHeavydutySerialNo", "");
                preferences.putBoolean("need_refresh", true);
            }
        } else if (AppUtils.isCarAndHeavyDutySerial(serialNo, mContext)) {
            if (!serialNo.equals(carAndHeavydutySerialNo)) {
                carAndHeavydutySerialNo = serialNo;
                preferences.putString("carAndHeavydutySerialNo",
                        carAndHeavydutySerialNo);
                preferences.putString("carSerialNo", carAndHeavydutySerialNo);
                preferences.putString("heavydutySerialNo", carAndHeavydutySerialNo);
                preferences.putBoolean("need_refresh", true);
            }
        }
        // The branches wrote only preferences, so the fields are refreshed before the current
        // serial is chosen.
        carSerialNo = preferences.getString("carSerialNo");
        heavydutySerialNo = preferences.getString("heavydutySerialNo");
        carAndHeavydutySerialNo = preferences.getString("carAndHeavydutySerialNo");
        String currentSerialNo;
        // Same rule as the receiver. Example: after picking heavy-duty "H2" with car "", current
        // is "H2". After picking car "C1", current is "C1" even if a heavy serial is set.
        if (AppUtils.isCarAndHeavyDutySerial(serialNo, mContext)) {
            currentSerialNo = carAndHeavydutySerialNo;
        } else {
            if (!TextUtils.isEmpty(carSerialNo)) {
                currentSerialNo = carSerialNo;
            } else {
                currentSerialNo = heavydutySerialNo;
            }
        }
        preferences.putString("serialNo", currentSerialNo);
        // The same value is also stored as the serial to use for upgrades.
        preferences.putString("savedUpgradeSerialNo", currentSerialNo);
        // A changed selection checks for a first run before the sync resets the flag.
        if (preferences.getBoolean("need_refresh", false)) {
            checkFirstRun(serialNo);
        }
        // The flag is cleared after one refresh, so selecting the same serial again does not sync
        // again.
        if (preferences.getBoolean("need_refresh", false)) {
            AppSyncHelper.getInstance(mContext).refresh();
            preferences.putBoolean("need_refresh", false);
        }
        // The rows are loaded fresh from the DAO. Only the row equal to the current serial is
        // marked selected, and the whole list is saved back.
        List<SerialNumberEntity> list = serialDao.loadAll();
        if (list != null && !list.isEmpty()) {
            for (SerialNumberEntity entity : list) {
                entity.setSelected(entity.getSerialNo().equals(currentSerialNo) ? true : false);
            }
            serialDao.updateSerials(list);
        }


        ModuleManager.getInstance().update(null);
        // Any remote diagnosis tied to the previous device is stopped before the lists are
        // redrawn.
        DiagnoseController.getInstance().stopRemoteDiagnose(mContext, false);
        notifyAdapters();
        // The broadcast reaches serialReceiver, which rebuilds the views once more.
        if (AppUtils.shouldNotifySerialChange(mContext) || PreferenceStore.getInstance(mContext).getBoolean("is_remind", false)
                || GDApplication.isSyncEnabled()) {
            sendSerialChangedBroadcast();
        }
    }

    public final void connectDevice(final String serialNo) {
        Log.e("devlog", "serialNo " + serialNo);
        // Switching connection during a running diagnosis is refused with a toast, and the
        // connection is left untouched.
        if (MainActivity.isDiagnosing()) {
            ToastUtils.showToast(mContext, R.string.terminate_diag, 17);
            return;
        }
        // Existing connection state and the global connection flag are cleared before a new
        // attempt.
        DeviceManager.getInstance().resetConnection();
        DiagnoseConstants.driviceConnStatus = false;
        // For dealer apps that must reconnect, the session for this serial is updated and its
        // reconnect request cleared before connecting.
        if (ContextUtil.isAppFromDealer(mContext, serialNo) && ContextUtil.isForceReconnect(mContext, serialNo)) {
            DeviceSessionHolder.getInstance().updateDeviceState(serialNo, true, 1, null);
            DeviceSessionHolder.getInstance().setReconnect(serialNo, false);
        }
        int iExistDevFlag = DeviceManager.getInstance().getCommType();
        // Comm type 0 skips connecting here and opens BluetoothActivity instead, with the same
        // extra as the fallback below.
        if (iExistDevFlag == 0) {
            Intent intent = new Intent();
            intent.putExtra("isFix", true);
            intent.setClass(mContext, BluetoothActivity.class);
            mContext.startActivity(intent);
            return;
        }

        // Types 1 and 2 show a blocking progress dialog. Its text is the Wi-Fi or serial-port tip
        // (24 V variant when applicable), a colon, the "serialNo" preference, and six dots. It
        // uses the stored serial, not the argument.
        if (iExistDevFlag == 1 || iExistDevFlag == 2) {
            String strMessage;
            if (iExistDevFlag == 1) {
                if (AppUtils.is24VDevice(mContext)) {
                    strMessage = String.format(
                            "%1$s: %2$s......",
                            getResources().getString(
                                    R.string.connect_dpu_device_with_wifi_tip_message_24v),
                            PreferenceStore.getInstance(mContext).getString("serialNo"));
                } else {
                    strMessage = String.format(
                            "%1$s: %2$s......",
                            getResources().getString(
                                    R.string.connect_dpu_device_with_wifi_tip_message),
                            PreferenceStore.getInstance(mContext).getString("serialNo"));
                }
            } else if (iExistDevFlag == 2) {
                if (AppUtils.is24VDevice(mContext)) {
                    strMessage = String.format(
                            "%1$s: %2$s......",
                            getResources()
                                    .getString(
                                            R.string.connect_dpu_device_with_serialport_tip_message_24v),
                            PreferenceStore.getInstance(mContext).getString("serialNo"));
                } else {
                    strMessage = String.format(
                            "%1$s: %2$s......",
                            getResources().getString(
                                    R.string.connect_dpu_device_with_serialport_tip_message),
                            PreferenceStore.getInstance(mContext).getString("serialNo"));
                }
            } else {
                strMessage = "";
            }

            // Dismisses any earlier dialog so only one is ever shown.
            if (connectingDialog != null) {
                connectingDialog.dismiss();
                connectingDialog = null;
            }
            connectingDialog = new DiagnoseFlowState(mContext, true, getResources().getString(R.string.common_title_tips), strMessage);
            connectingDialog.setCanceledOnTouchOutside(false);
            connectingDialog.setCancelable(false);
            connectingDialog.show();
        }
        // If connect produces any result other than CONNECT_NONE, the method returns and the
        // progress dialog stays up.
        DeviceManager.getInstance().connect(mContext, true);
        if (DeviceManager.getInstance().getConnectResult() != DeviceManager.CONNECT_NONE) {
            return;
        }

        // No connection came about, so the dialog is closed and the Bluetooth screen opens as a
        // fallback.
        if (connectingDialog != null) {
            connectingDialog.dismiss();
            connectingDialog = null;
        }

        Intent intent = new Intent();
        intent.putExtra("isFix", true);
        intent.setClass(mContext, BluetoothActivity.class);
        mContext.startActivity(intent);
    }

    public void confirmConnect(final String serialNo) {
        // In Wi-Fi or serial-port link mode the user picks a mode first: mode 1 connects to this
        // serial, and any other mode opens the link manager screen. In other link modes it
        // connects directly.
        final ConfirmDialog2 dialog = new ConfirmDialog2(mContext);
        if (ContextUtil.isWifiLinkMode(mContext) || ContextUtil.isSerialPortLinkMode(mContext)) {
            dialog.setConfirmButton(R.string.common_confirm, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (1 == dialog.getSelectedMode()) {
                        connectDevice(serialNo);
                    } else {
                        replaceFragment(DPULinkManagerFragment.class.getName(), 1);
                    }
                }
            });
            dialog.setCancelButton(R.string.common_cancel, true, null);
            dialog.show();
        } else {
            connectDevice(serialNo);
        }
    }

    @Override
    public void onRefresh() {
    }


    @Override
    public void onReloadRequested(int requestCode) {
        if (!isAdded()) {
            return;
        }
        initViews();
    }

    public final void notifyAdapters() {
        // The new-style current and other lists depend on the selection, so they are rebuilt in
        // full. The classic path only notifies the six typed adapters, without reading the DAO
        // again.
        if (AppUtils.isNewStyle(mContext) || NetworkUtils.isLanMode(mContext)) {
            loadSerialLists();
        } else {
            userSerialAdapter.notifyDataSetChanged();
            userHeavyAdapter.notifyDataSetChanged();
            localSerialAdapter.notifyDataSetChanged();
            localHeavyAdapter.notifyDataSetChanged();
            userCarAndHeavyAdapter.notifyDataSetChanged();
            localCarAndHeavyAdapter.notifyDataSetChanged();
        }
    }

    public void showPopup(View activateText, SerialNumberEntity e) {
        // Anchor and entity are kept in fields so the asynchronous registration-date result can
        // update this popup.
        anchorView = activateText;
        serialPopup = new SerialInfoPopup(mContext, e);
        serialPopup.setWidth(anchorView.getWidth());
        this.entity = e;
        String activateTime = ConfigManager.getInstance().getActivateTime(e.getSerialNo());
        // With no cached activate time, the popup shows a blank. When logged in it also fires
        // request 2203, whose onSuccess fills the time in.
        if (TextUtils.isEmpty(activateTime)) {
            loginState = preferences.getString("login_state", "0");
            if (loginState != null && loginState.equals("1")) {
                serialPopup.showActivateTime(anchorView, "");
                request(requestCode);
            } else {
                serialPopup.showActivateTime(anchorView, "");
            }
        } else {
            serialPopup.showActivateTime(anchorView, activateTime);
        }
        String serialno = e.getSerialNo();
        if (!TextUtils.isEmpty(serialno)) {
            // Car and combined serials show hardware and software info only when both records load
            // and the hardware record carries the same serial. This keeps another device's file
            // from being shown. Heavy-duty serials show only a version, when one is stored.
            if (AppUtils.isCarSerial(serialno, mContext) || AppUtils.isCarAndHeavyDutySerial(serialno, mContext)) {
                DpuHardwareInfo dpuHardwareInfo = ConfigManager.getInstance().getHardwareInfo(serialno, FileUtils.getRootPath());
                ProductDetail productDetail = ConfigManager.getInstance().getProductDetail(serialno, FileUtils.getRootPath());
                if (dpuHardwareInfo != null && productDetail != null) {
                    if (serialno.equals(dpuHardwareInfo.getSerialNo())) {
                        serialPopup.showSerialInfo(anchorView, dpuHardwareInfo);
                        serialPopup.showSoftInfo(anchorView, productDetail);
                    }
                }
            } else if (AppUtils.isHeavyDutySerial(serialno, mContext)) {
                String hdversion = ConfigManager.getInstance().getHeavyDutyVersion(serialno, FileUtils.getRootPath());
                if (!TextUtils.isEmpty(hdversion)) {
                    serialPopup.showSoftVersion(anchorView, hdversion);
                }
            }
            // Device name is shown for any non-empty serial, whatever its type.
            String deviceName = DaoManager.getInstance(mContext).getDaoSession().getSerialNumberDao().getDeviceName(serialno);
            serialPopup.showDeviceName(anchorView, deviceName, serialno);
        }
    }

    /**
     * Returns true only when the serial is the stored current serial, Bluetooth is on, and a
     * bonded device's name equals it. The argument must be non-null, since equals is called on it.
     */
    public boolean isSerialPaired(String serialNo) {
        Logger.debug("btlog", "mSerialNo = " + serialNo);
        String storedSerialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        Logger.debug("btlog", "serialNo = " + storedSerialNo);
        if (serialNo.equals(storedSerialNo)) {
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                return false;
            }
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : bondedDevices) {
                Logger.debug("btlog", "paired device name = " + device.getName());
                if (device.getName() != null && device.getName().equals(serialNo)) {
                    return true;
                }
            }
        }

        return false;
    }

    public final void sendSerialChangedBroadcast() {
        // An implicit broadcast with no target package. This fragment's own serialReceiver listens
        // for it.
        Intent intent = new Intent("login_change_serialno");
        mContext.sendBroadcast(intent);
    }

    public void registerLogoutReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("logout");
        filter.addAction("login_change_serialno");
        // API 33 and above get an explicit not-exported flag, so other apps cannot deliver these
        // actions to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(serialReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(serialReceiver, filter);
        }
    }

    /**
     * 开启flash刷写功能。
     */
    public void openFirmwareFix() {
        replaceFragment(FirmwareFixFragment.class.getName(), 1);
    }

    public void openDpuLinkManager(String serialNo) {
        replaceFragment(DPULinkManagerFragment.class.getName(), 1);
    }


}
