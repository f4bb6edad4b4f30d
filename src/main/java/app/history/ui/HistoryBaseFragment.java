/*
 * Shares list, device-serial and multi-select handling among concrete history pages, which supply
 * the content view, data loading, deletion and selection clearing through abstract methods. Work
 * runs as numbered request tasks: request(id, ...) leads to doInBackground on a worker, then to
 * onSuccess or onFailure. Local tasks reset the bottom menu and leave edit mode. Remote AIT tasks
 * fill historyRecords and reportAdapter. The active serial is resolved from preferences in
 * loadSerialList and changed again by the serial popup, by updateSerial and by the "softs_updated"
 * broadcast. Most methods dereference fragment, context and the header views without checks, so
 * setFragment and initViews are expected to run first.
 */
package app.history.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;
import com.renvenix.x431pro.activity.mine.WebRemoteDiagReportFragment;
import com.renvenix.x431pro.module.history.model.VehicleInfo;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.widget.pulltorefresh.PullToRefreshListView;

import app.history.adapter.RecordListAdapter;
import app.diagnose.session.DiagnoseController;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.PopupListWindow;

import sync.DataSyncHelper;
import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import e.i.v.a.v.d.e.ReportListener;
import lib.common.app.backup.SerialConstants;
import app.core.main.listener.ItemClickListener;
import app.data.history.HistoryDataStore;
import app.core.client.feature.request.BaseRequestTask;
import app.module.ait.model.AitSerialInfo;
import app.module.ait.model.AitSerialResponse;
import app.report.pdf.ReportApi;
import app.model.record.bean.DiagRecord;
import app.module.report.model.HistoryResponse;
import app.module.report.model.SystemItem;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared history fragment logic: vehicle list, serial selection, AIT report flow, multi-select.
 */
public abstract class HistoryBaseFragment extends BaseRequestTask implements
        View.OnClickListener {

    /**
     * Request ids for local work. onSuccess and onFailure dispatch on the id alone, so these must
     * stay distinct from each other and from taskReport, taskAitReport and taskAitSerials.
     */
    public final int TASK_LOAD = 10010;
    public final int TASK_SELECT = 10011;
    public final int TASK_DELETE = 10012;
    public final int TASK_HISTORY = 10013;
    public final int TASK_AIT = 10014;

    /**
     * Host page that owns the title and bottom right menu. It is set through setFragment, which
     * also replaces context and activity with the host's activity.
     */
    public BaseFragment fragment;
    public Activity activity;
    public PullToRefreshListView listView;
    public RecordListAdapter reportAdapter;

    public View rootView;
    public LinearLayout bottomLayout;

    /**
     * searchKey is cleared before each forced reload. serialNo is the active device serial that
     * local vehicle queries filter by, and becomes "" when no usable serial exists.
     */
    public String searchKey, serialNo;
    /**
     * Filter text passed to the keyword-mode vehicle query in the TASK_HISTORY branch.
     */
    public String keyword;

    /**
     * Only read in resetFragment: while this list is empty, a first load is scheduled there.
     */
    public List<String> serialNos = new ArrayList<String>();
    public SerialNumberDao serialDao;
    /**
     * Serial entries offered in the local serial popup, rebuilt by loadSerialList. Its size drives
     * the device count and decides whether the popup arrow is shown.
     */
    public List<SerialNumberEntity> serialList;

    /**
     * Position last opened through selectVehicle; it stays -1 until a vehicle has been opened.
     */
    public int selectedIndex = -1;
    /**
     * Vehicle rows of the history list. An entry counts as selected when getSelectState() returns
     * 1. The TASK_HISTORY and TASK_AIT branches replace the whole list instead of editing it.
     */
    public List<VehicleInfo> vehicles = new ArrayList<VehicleInfo>();
    public View footerView = null;
    public int lastIndex = 0;
    /**
     * Set by cancelListener when the delete progress dialog is cancelled, and cleared just before
     * a delete is requested.
     */
    public boolean dialogCancelled = false;

    public HashMap<String, Integer> countMap = new HashMap<String, Integer>();

    /**
     * Read together with auto-select support, it decides whether exitEditMode reports auto
     * selection as switched off.
     */
    public boolean selectable;
    public TextView deviceNumText, serialText;

    public LinearLayout noRecordTip, noAitRecordTip;
    public PreferenceStore prefs;

    public CancelListener cancelListener = new CancelListener();
    /**
     * True while the bottom menu is in multi-select mode. It flips what the select button does in
     * menuListener.
     */
    public boolean editing = false;

    /**
     * Remote report rows shown by reportAdapter. taskReport appends to them page by page, and
     * taskAitReport replaces them.
     */
    public List<DiagRecord> historyRecords = new ArrayList<DiagRecord>();
    public List<SystemItem> systemList = new ArrayList<SystemItem>();

    /**
     * One-based page for the next report query, derived as the number of records loaded divided by
     * pageSize, plus one. For example, 13 records give 13 / 6 + 1 = 3.
     */
    public int pageNumber = 1;
    public final int pageSize = 6;
    public ReportApi reportApi;
    /**
     * Remote request ids. taskReport fetches the next page for aitSerial, taskAitReport restarts
     * at page 1, and taskAitSerials lists the AIT serials.
     */
    public final int taskReport = 20740;
    public final int taskAitReport = 20742;
    public final int taskAitSerials = 20743;
    /**
     * Serial numbers from the last taskAitSerials reply, in reply order. Its first entry becomes
     * aitSerial.
     */
    public List<String> aitSerialList = new ArrayList<String>();
    public List<AitSerialInfo> aitSerialInfos = new ArrayList<AitSerialInfo>();
    public String aitSearch = "";
    public String aitSerial;
    public ReportListener reportListener = null;
    public LinearLayout historyContainer, aitContainer;
    public TextView historyTab, aitTab, aitSerialText;
    public TextView aitCountText;
    /**
     * View id of the visible tab. It is -1 before any tab click, so the first click on either tab
     * always switches.
     */
    public int currentTabId = -1;

    /**
     * The context is cast to Activity, so it must be one. The serial DAO is fetched here, and
     * fetched again lazily in loadSerialList if it is null.
     */
    public HistoryBaseFragment(Context mContext) {
        super(mContext);
        this.context = mContext;
        activity = (Activity) mContext;
        serialDao = DaoManager.getInstance(mContext).getDaoSession().getSerialNumberDao();
    }

    /**
     * Asked by updateSelectState; returning true puts the page into edit mode.
     */
    public abstract boolean isSelectEnabled();

    /**
     * Leaves edit mode, disables the select button and reloads the chosen group through
     * TASK_SELECT. Once that task succeeds, exitEditMode enables the button again if vehicles is
     * not empty.
     */
    public void resetSelectMode() {
        exitEditMode();
        fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.common_select), false);
        request(TASK_SELECT, false);
    }

    /**
     * Positions at or past the list size do nothing. Otherwise the index is remembered and the
     * vehicle opens inside the current page rather than as a historical diagnosis.
     */
    public void selectVehicle(int position) {
        if (position >= vehicles.size()) {
            return;
        }
        selectedIndex = position;
        openVehicle(vehicles.get(position), false);
    }

    /**
     * With history true, the diagnose state is cleared and a new DiagnoseActivity is started with
     * the historical-records flag. Otherwise HistoricalRecordsFragment replaces the current page.
     * In both cases the bundle is also handed to DiagnoseController. A null vehicle does nothing.
     */
    public void openVehicle(VehicleInfo vehicleInfo, boolean history) {
        if (vehicleInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("VehicleInfo", vehicleInfo);
        DiagnoseController diagnoseInfoUtils = DiagnoseController.getInstance();
        if (history) {
            diagnoseInfoUtils.resetDiagnoseState();
            DiagnoseController.getInstance().clearDiagInfo();
            DiagnoseController.getInstance().setBundle(bundle);
            Intent intent = new Intent().putExtra("diagnose_flag",
                    DiagnoseController.HISTORICAL_RECORDS_TAG);
            AppUtils.startActivity(activity, DiagnoseActivity.class, intent);
        } else {
            // The current fragment is only recorded when the controller is not already on the
            // entry named by appName.
            if (!diagnoseInfoUtils.isCurrentFragment(DiagnoseController.appName)) {
                DiagnoseController.getInstance().setCurrentFragment(HistoricalRecordsFragment.class.getName());
            }
            DiagnoseController.getInstance().setBundle(bundle);
            // The last replaceFragment argument depends on the host: false inside
            // DiagnoseActivity, true anywhere else.
            if (activity instanceof DiagnoseActivity) {
                fragment.replaceFragment(HistoricalRecordsFragment.class.getName(), bundle, false);
            } else {
                fragment.replaceFragment(HistoricalRecordsFragment.class.getName(), bundle, true);
            }
        }
    }

    /**
     * Delegates to the history store, so the answer reflects stored records of the given type, not
     * the rows currently in vehicles.
     */
    public boolean hasRecord(int type) {
        return HistoryDataStore.getInstance(context).hasRecord(type);
    }

    public void onSerialChanged(String serialNo) {
    }

    public abstract boolean deleteSelected();

    public abstract View createContentView();

    public abstract void loadLocalData();

    public void onAutoSelectChanged(boolean isAuto) {
    }

    public class CancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            dialogCancelled = true;
        }
    }

    /**
     * Fills the count into the device-number string resource. Both the local serial header and the
     * AIT header use it.
     */
    public SpannableStringBuilder formatDeviceNum(String count) {
        String deviceNum = context.getString(R.string.Historical_device_num_txt, count);
        return new SpannableStringBuilder(deviceNum);
    }

    public abstract void loadSelectedData();

    /**
     * createContentView must return a layout that holds all the ids looked up below. The device
     * count starts at 0. For Italian it stays hidden but keeps its space, because INVISIBLE still
     * lays the view out.
     */
    public View initViews() {
        rootView = createContentView();
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        deviceNumText = rootView.findViewById(R.id.tv_device_num);
        deviceNumText.setText(formatDeviceNum("0"));
        if (LocaleUtils.getLanguage().equalsIgnoreCase("IT")) {
            deviceNumText.setVisibility(View.INVISIBLE);
        }

        serialText = rootView.findViewById(R.id.tv_spinner_serialNo);
        noRecordTip = rootView.findViewById(R.id.view_no_record_tip);
        noAitRecordTip = rootView.findViewById(R.id.view_no_ait_record_tip);
        AppUtils.refreshCarState(context);
        return rootView;
    }

    /**
     * Only status 2 from checkPurchaseStatus produces the not-purchased toast; every other status
     * is ignored here.
     */
    public void checkPurchase(VehicleInfo vehicleInfo) {
        if (vehicleInfo == null) {
            return;
        }
        int status = AppUtils.checkPurchaseStatus(activity, vehicleInfo, false);
        if (status == 2) {
            ToastUtils.showToast(context, R.string.did_not_purchase_this_car_software);
        }
    }

    /**
     * Opens the web report for the row at this position in historyRecords, passing its URL and
     * VIN. Afterwards it notifies reportListener with 0 if a listener is set. The position must
     * lie inside historyRecords.
     */
    public void openReport(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("urlkey", historyRecords.get(position).getReport_url());
        bundle.putString("vehicle_vin", historyRecords.get(position).getVin());
        fragment.replaceFragment(WebRemoteDiagReportFragment.class.getName(), bundle, true);
        ReportListener listener = this.reportListener;
        if (listener != null) {
            listener.onReport(0);
        }
    }

    /**
     * Clears selection through the subclass, then returns the bottom menu to its idle shape:
     * cancel shown but disabled, delete disabled, and the toggle relabelled from unselect to
     * select and unchecked. Unlike exitEditMode, it leaves the select button's enabled state
     * untouched.
     */
    public void resetEditingUi() {
        clearSelectionState();
        editing = false;
        fragment.resetBottomRightVisibilityByText(bottomLayout, context.getString(R.string.cancel), true);
        fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.btn_del), false);
        fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.cancel), false);
        fragment.setBottomRightCheckByText(bottomLayout, context.getString(R.string.common_unselect), false);
        fragment.resetBottomRightViewTextByStrId(bottomLayout, context.getString(R.string.common_unselect),
                context.getString(R.string.common_select));
        fragment.setBottomRightCheckByText(bottomLayout, context.getString(R.string.common_select), false);
    }

    public abstract void clearSelectionState();

    /**
     * Sets up the host menus and starts loading. Each call registers updateCarReceiver, which
     * unregisterUpdateCarBroadcast undoes.
     */
    public void resetFragment() {
        // On non-tablet layouts the title gets the home button, except on the BMS car-icon page.
        if (!AppUtils.isTabletLayout(context) && !(fragment instanceof CarIconFragmentForBms)) {
            fragment.resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        }
        // The label order given here fixes the positions menuListener receives: 0 select, 1
        // delete, 2 cancel.
        fragment.resetBottomRightMenuByFragment(bottomLayout, menuListener, R.string.common_select,
                R.string.btn_del, R.string.cancel);

        if (GDApplication.isSingleScreen()) {
            fragment.resetBottomRightVisibilityByText(bottomLayout, context.getString(R.string.common_select), false);
        }

        fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.btn_del), false);
        fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.cancel), false);

        registerUpdateCarBroadcast();

        setupViews();
        // A delayed first load starts when serialNos is empty or the diagnose controller is
        // enabled. When offline, the method returns here, so the serial list, the tab colours and
        // the car state are not set up.
        if (serialNos.size() == 0 || DiagnoseController.getInstance().isEnabled()) {
            if (NetworkUtils.isOffline()) {
                return;
            }
            searchKey = "";
            scheduleLoad();
            DiagnoseController.getInstance().setVinReadonly(false);
        }
        loadSerialList();

        // Tab text colours used by onClick. They keep their default of 0 if the offline return
        // above was taken.
        unselectedColor = context.getResources().getColor(com.iwall.cybersdk.R.color.black);
        selectedColor = context.getResources().getColor(R.color.red_500);

        AppUtils.refreshCarState(context);
    }

    public abstract void setupViews();

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException on Android.
     * That exception is caught and logged here, so repeated calls only log.
     */
    public void unregisterUpdateCarBroadcast() {
        try {
            context.unregisterReceiver(updateCarReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void detachFragment() {
        BaseFragment current = fragment;
    }

    public abstract void refreshData();

    public int selectedColor;
    public int unselectedColor;

    public abstract void onTaskDone(int taskId);

    /**
     * Posts its work to the UI thread, so worker callbacks can call it. With more than one AIT
     * serial, the label gets a 19 by 11 down arrow and opens the popup on click. With one serial
     * or none, the arrow and the click handler are removed.
     */
    public final void updateAitHeader() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                aitCountText.setText(formatDeviceNum(String.valueOf(aitSerialList.size())));
                aitSerialText.setText(aitSerial);
                if (aitSerialList.size() > 1) {
                    Drawable rightDrawable = context.getResources().getDrawable(R.drawable.down_red_arrow);
                    rightDrawable.setBounds(0, 0, 19, 11);
                    aitSerialText.setCompoundDrawables(null, null, rightDrawable, null);
                    aitSerialText.setOnClickListener(HistoryBaseFragment.this);
                } else {
                    aitSerialText.setCompoundDrawables(null, null, null, null);
                    aitSerialText.setOnClickListener(null);
                }
            }
        });
    }

    public void refreshStatus() {
        AppUtils.refreshCarState(context);
    }

    public abstract void reloadAfterSerialChange();

    /**
     * Reacts only to "softs_updated". The serial saved under "serialNo" is compared with the
     * current one, ignoring case, and an empty saved value always counts as a change. On a change,
     * the new serial is shown, subclasses are told, the edit UI is reset and a delayed TASK_LOAD
     * starts. Unlike updateSerial, this does not check whether the device is offline.
     */
    public final BroadcastReceiver updateCarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("softs_updated")) {
                String newSerialNo = PreferenceStore.getInstance(HistoryBaseFragment.this.context).getString(
                        "serialNo"
                );
                if (TextUtils.isEmpty(newSerialNo) || !newSerialNo.equalsIgnoreCase(serialNo)) {
                    serialNo = newSerialNo;
                    showSerial(newSerialNo);
                    onSerialUpdated();
                    resetEditingUi();
                    scheduleLoad();
                }
            }
        }
    };

    /**
     * An empty serial, or one that differs ignoring case, is adopted and shown. When online,
     * subclasses are then told and reload. The same serial only causes a reload when the diagnose
     * controller is enabled; in that case searchKey is also cleared and the VIN unlocked.
     */
    public final void updateSerial(String newSerialNo) {
        if (TextUtils.isEmpty(newSerialNo) || !newSerialNo.equalsIgnoreCase(serialNo)) {
            serialNo = newSerialNo;
            showSerial(newSerialNo);
            // When offline, the new serial is still stored and shown, but no reload runs.
            if (NetworkUtils.isOffline()) {
                return;
            }
            onSerialUpdated();
            reloadAfterSerialChange();
        } else {
            if (DiagnoseController.getInstance().isEnabled()) {
                searchKey = "";
                scheduleLoad();
                DiagnoseController.getInstance().setVinReadonly(false);
            }
        }
    }

    /**
     * Applies the same rule as updateAitHeader to the local serials. The count comes from
     * serialList, and the arrow and popup appear only when it holds more than one entry.
     * serialList must already have been built by loadSerialList.
     */
    public final void refreshSerialHeader() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deviceNumText.setText(formatDeviceNum(String.valueOf(serialList.size())));
                showSerial(serialNo);
                if (serialList.size() > 1) {
                    Drawable rightDrawable = context.getResources().getDrawable(R.drawable.down_red_arrow);
                    rightDrawable.setBounds(0, 0, 19, 11);
                    serialText.setCompoundDrawables(null, null, rightDrawable, null);
                    serialText.setOnClickListener(HistoryBaseFragment.this);
                } else {
                    serialText.setCompoundDrawables(null, null, null, null);
                    serialText.setOnClickListener(null);
                }
            }
        });
    }

    /**
     * Matches only the "softs_updated" action that the receiver checks for.
     */
    public void registerUpdateCarBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("softs_updated");
        context.registerReceiver(updateCarReceiver, filter);
    }

    /**
     * Runs TASK_LOAD on a new thread after a 500 ms pause. An interrupt only cuts the pause short;
     * the load still runs.
     */
    public void scheduleLoad() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                request(TASK_LOAD, false);
            }
        }.start();
    }

    /**
     * Assigned in the instance initializer below. Java runs that initializer before the
     * constructor body, so the listener already exists when resetFragment hands it to the host
     * menu.
     */
    public ItemClickListener menuListener = null;

    /**
     * Lets callers replay a bottom-menu click at a given position through the same handler.
     */
    public void onMenuClick(int position, View child) {
        menuListener.onItemClick(position, child);
    }

    {
        menuListener = new ItemClickListener() {

            @Override
            public void onItemClick(int position, View view) {
                switch (position) {
                    case 0: // select
                        // The select button toggles: it enters edit mode when idle and leaves it
                        // while editing.
                        if (!editing) {
                            enterEditMode();
                        } else {
                            exitEditMode();
                        }
                        break;

                    case 1: // delete
                        // With nothing selected, delete only shows a toast and opens no dialog.
                        if (!hasSelectedItem()) {
                            ToastUtils.showToast(activity, R.string.common_unselect_any);
                            return;
                        }
                        String title = String.format(context.getString(R.string.history_clear_history_record));
                        ConfirmDialog dialog = new ConfirmDialog() {

                            @Override
                            public void onConfirm() {
                                // The delete runs in the background while a cancellable progress
                                // dialog is shown. When TASK_DELETE succeeds, onSuccess requests a
                                // reload and leaves edit mode.
                                dialogCancelled = false;
                                request(TASK_DELETE, false);
                                DialogUtils.showProgressDialog(
                                        context,
                                        context.getString(R.string.custom_diaglog_message),
                                        cancelListener);
                                if (editing) {
                                    editing = false;
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        };
                        dialog.show(activity, context.getString(R.string.dialog_title_default), title, false);
                        break;
                    case 2: // cancel
                        // On single-screen devices, cancel calls onBatchAction, which is empty
                        // here, instead of leaving edit mode.
                        if (GDApplication.isSingleScreen()) {
                            onBatchAction();
                        } else {
                            exitEditMode();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void onBatchAction() {
    }

    /**
     * Runs on the request worker. Local tasks wrap subclass work and return Boolean true, or false
     * when an exception was caught and logged. TASK_HISTORY and TASK_AIT store the query result in
     * vehicles and then return whatever the base class gives. The remote tasks return the service
     * reply, which onSuccess casts.
     */
    @Override
    public Object doInBackground(int taskId) throws ServiceException {
        switch (taskId) {
            case TASK_LOAD:
                try {
                    loadLocalData();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            case TASK_SELECT:
                try {
                    // Sync runs first, then the chosen group is read; a failure in either step
                    // returns false.
                    DataSyncHelper.getInstance(context).syncData();
                    loadSelectedData();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            case TASK_DELETE:
                try {
                    deleteSelected();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            case TASK_HISTORY:
                // Both vehicle queries pass the current serialNo. TASK_HISTORY filters by keyword,
                // while TASK_AIT passes an empty keyword and the all-records mode.
                vehicles = HistoryDataStore.getInstance(context).queryVehicles(keyword, serialNo, false, HistoryDataStore.MODE_KEYWORD);
                break;
            case TASK_AIT:
                vehicles = HistoryDataStore.getInstance(context).queryVehicles("", serialNo, false, HistoryDataStore.MODE_ALL);
                break;
            case taskReport:
                // Asks for page pageNumber, of pageSize rows, for aitSerial. The other filters are
                // empty and both time bounds are 0.
                return new ReportApi(context).queryReportList("", "", "", aitSerial, "", pageNumber, pageSize,
                        0L, 0L);
            case taskAitReport:
                // Paging restarts at 1, so the reply replaces the list in onSuccess instead of
                // extending it.
                pageNumber = 1;
                return new ReportApi(context).queryReportList(
                        "",
                        "",
                        "",
                        aitSerial,
                        "",
                        pageNumber,
                        pageSize,
                        0L,
                        0L
                );
            case taskAitSerials:
                // Lists the AIT serials that match aitSearch; an empty string is passed by
                // default.
                return reportApi.searchAitSerials(aitSearch);
            default:
                break;
        }
        return super.doInBackground(taskId);
    }

    /**
     * Linear scan that stops at the first vehicle whose select state is 1.
     */
    public final boolean hasSelectedItem() {
        for (int i = 0; i < vehicles.size(); i++) {
            if (vehicles.get(i).getSelectState() == 1) {
                return true;
            }
        }
        return false;
    }

    public void checkPurchaseAt(int position) {
        checkPurchase(vehicles.get(position));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets the menu state after a selection change. If the subclass enables selection, edit mode
     * is entered. Otherwise, if anything is selected, delete and cancel are enabled, the toggle
     * reads select and editing becomes false. Whenever nothing is selected, edit mode is then
     * left, even right after being entered above.
     */
    public void updateSelectState() {
        boolean hasSelected = hasSelectedItem();
        if (isSelectEnabled()) {
            enterEditMode();
        } else if (hasSelected) {
            fragment.resetBottomRightVisibilityByText(bottomLayout, context.getString(R.string.cancel), true);
            fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.btn_del), true);
            fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.cancel), true);
            fragment.resetBottomRightViewTextByStrId(bottomLayout, context.getString(R.string.common_unselect),
                    context.getString(R.string.common_select));
            fragment.setBottomRightCheckByText(bottomLayout, context.getString(R.string.common_select), false);
            editing = false;
        }
        if (!hasSelected) {
            exitEditMode();
        }
    }

    /**
     * A serial equal to SerialConstants.EMPTY_SERIAL leaves the label's previous text in place.
     */
    public final void showSerial(String serialNo) {
        if (SerialConstants.EMPTY_SERIAL.equals(serialNo)) {
            return;
        }
        serialText.setText(serialNo);
    }

    /**
     * context and activity both come from the host's activity and override the constructor's
     * context. On Android, getActivity returns null while the fragment is not attached.
     */
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
        context = activity = fragment.getActivity();
    }

    public void setReportListener(ReportListener reportListener) {
        this.reportListener = reportListener;
    }

    public void onSerialUpdated() {
    }

    /**
     * Reverses enterEditMode. The subclass resets the selection UI, delete and cancel are
     * disabled, and the toggle reads select again. The select button stays usable only while there
     * are vehicles to choose from.
     */
    public void exitEditMode() {
        resetSelectionUi();
        editing = false;
        fragment.resetBottomRightVisibilityByText(bottomLayout, context.getString(R.string.cancel), true);
        fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.btn_del), false);
        fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.cancel), false);
        fragment.setBottomRightCheckByText(bottomLayout, context.getString(R.string.common_unselect), false);
        fragment.resetBottomRightViewTextByStrId(bottomLayout, context.getString(R.string.common_unselect),
                context.getString(R.string.common_select));
        if (vehicles.size() > 0) {
            fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.common_select), true);
        } else {
            fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.common_select), false);
        }
        // Auto selection is reported as off only where the app supports it and this page is
        // selectable.
        if (GDApplication.isAutoSelectSupported() && selectable) {
            onAutoSelectChanged(false);
        }
    }

    /**
     * The subclass prepares the list first. Then cancel is hidden, delete, cancel and the toggle
     * are enabled, and the toggle is checked and relabelled unselect.
     */
    public void enterEditMode() {
        prepareSelectMode();
        editing = true;
        fragment.resetBottomRightVisibilityByText(bottomLayout, context.getString(R.string.cancel), false);
        fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.btn_del), true);
        fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.cancel), true);
        fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.common_select), true);
        fragment.setBottomRightCheckByText(bottomLayout, context.getString(R.string.common_select), true);
        fragment.resetBottomRightViewTextByStrId(bottomLayout, context.getString(R.string.common_select),
                context.getString(R.string.common_unselect));
    }

    public abstract void prepareSelectMode();

    /**
     * Handles three kinds of click. The local serial label opens a popup of serialList, the AIT
     * serial label opens a popup of aitSerialList, and the two tab buttons switch containers. Any
     * other id does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_spinner_serialNo) {
            // The list is rebuilt first, so the popup shows the serials as they are stored now.
            // This also runs updateSerial again with the saved serial.
            loadSerialList();
            if (serialList.size() < 1) {
                return;
            }
            final List<String> serials = new ArrayList<>();
            for (SerialNumberEntity item : serialList) {
                serials.add(item.getSerialNo());
            }
            PopupListWindow popup = new PopupListWindow(context);
            popup.setWidth(serialText.getWidth());
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                    if (position >= 0) {
                        try {
                            String selected = serials.get(position);
                            // Picking the serial already shown does nothing. Otherwise the app
                            // switches serial, the header is refreshed, subclasses reload, and a
                            // progress dialog is shown while the edit UI resets.
                            if (!selected.equals(serialText.getText().toString())) {
                                serialNo = selected;
                                AppUtils.switchSerialNo(selected, context, null, 0, true);
                                refreshSerialHeader();
                                onSerialUpdated();
                                reloadAfterSerialChange();
                                DialogUtils.showProgressDialog(context, context.getString(R.string.refresh_txt));
                                resetEditingUi();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            popup.showList(serialText, serials, 0, true, 1);
        } else if (id != R.id.btn_history_tab && id != R.id.btn_ait_tab) {
            if (id == R.id.tv_spinner_ait_serialNo) {
                if (aitSerialList.size() < 1) {
                    return;
                }
                PopupListWindow popup = new PopupListWindow(context);
                popup.setWidth(aitSerialText.getWidth());
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                        if (position >= 0) {
                            try {
                                String selected = aitSerialList.get(position);
                                // A different AIT serial triggers taskAitReport, which restarts at
                                // page 1 and replaces the report list.
                                if (!selected.equals(aitSerialText.getText().toString())) {
                                    aitSerial = selected;
                                    aitSerialText.setText(aitSerial);
                                    request(taskAitReport, true);
                                    DialogUtils.showProgressDialog(context, context.getString(R.string.refresh_txt));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                popup.showList(aitSerialText, aitSerialList, 0, true, 1);
            }
        } else {
            // Clicking the current tab is ignored. Otherwise only the matching container is shown,
            // the tab texts take selectedColor or unselectedColor, and the bottom menu is visible
            // only on the history tab.
            if (view.getId() == currentTabId) {
                return;
            }
            currentTabId = view.getId();
            historyContainer.setVisibility(currentTabId == R.id.btn_history_tab ? View.VISIBLE : View.GONE);
            aitContainer.setVisibility(currentTabId == R.id.btn_ait_tab ? View.VISIBLE : View.GONE);
            historyTab.setTextColor(currentTabId == R.id.btn_history_tab ? selectedColor : unselectedColor);
            aitTab.setTextColor(currentTabId == R.id.btn_ait_tab ? selectedColor : unselectedColor);
            bottomLayout.setVisibility(currentTabId != R.id.btn_history_tab ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A failed report request closes the progress dialog, stops the pull-to-refresh spinner and
     * shows a toast. A failed serial query only stops the spinner. Every failure then reaches the
     * base handler.
     */
    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        if (requestCode == taskReport || requestCode == taskAitReport) {
            DialogUtils.dismissProgressDialog(context);
            Logger.info("XEE", "\u67e5\u8be2AIT\u62a5\u544a\u5931\u8d25");
            listView.onRefreshComplete();
            ToastUtils.showToast(context, R.string.get_data_fail_2);
        } else if (requestCode == taskAitSerials) {
            listView.onRefreshComplete();
        }
        super.onFailure(requestCode, errorCode, result);
    }

    /**
     * Ignored until initViews has set rootView. If the host is no longer added, the VIN is locked
     * and nothing else happens. Otherwise the subclass hears of the task first, then the id picks
     * the branch.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (rootView == null) {
            return;
        }
        if (!fragment.isAdded()) {
            DiagnoseController.getInstance().setVinReadonly(true);
            return;
        }
        onTaskDone(requestCode);
        if (requestCode == taskReport) {
            DialogUtils.dismissProgressDialog(context);
            if (!fragment.isAdded()) {
                return;
            }
            listView.onRefreshComplete();
            HistoryResponse response = (HistoryResponse) result;
            // A non-empty page is merged by appendRecords, and paging is recomputed from the
            // merged size. An empty page keeps the list and shows the empty tip only when nothing
            // was loaded before.
            if (response != null && response.getData() != null && response.getData().size() > 0) {
                appendRecords(response.getData());
                // For example, 6 merged records give 6 / 6 + 1 = 2, so the next pull asks for page
                // 2.
                pageNumber = historyRecords.size() / pageSize + 1;
                reportAdapter.setRecords(historyRecords);
                noAitRecordTip.setVisibility(View.GONE);
                if (response.getSystem_list() != null) {
                    systemList = response.getSystem_list();
                }
            } else if (historyRecords.size() == 0) {
                noAitRecordTip.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == taskAitReport) {
            DialogUtils.dismissProgressDialog(context);
            if (!fragment.isAdded()) {
                return;
            }
            listView.onRefreshComplete();
            HistoryResponse response = (HistoryResponse) result;
            // The list is cleared before the check, so an empty or null reply always leaves an
            // empty list with the tip shown.
            historyRecords.clear();
            if (response != null && response.getData() != null && response.getData().size() > 0) {
                historyRecords = response.getData();
                pageNumber = historyRecords.size() / pageSize + 1;
                Logger.info("dev", "mListCloudReportList:" + historyRecords.size());
                noAitRecordTip.setVisibility(View.GONE);
                if (response.getSystem_list() != null) {
                    systemList.clear();
                    systemList = response.getSystem_list();
                }
            } else if (historyRecords.size() == 0) {
                Logger.info("XEE", "\u67e5\u8be2\u4e0d\u5230\u5386\u53f2\u8bb0\u5f55");
                noAitRecordTip.setVisibility(View.VISIBLE);
            }
            reportAdapter.setRecords(historyRecords);
        } else if (requestCode == taskAitSerials) {
            listView.onRefreshComplete();
            aitSerialInfos.clear();
            aitSerialList.clear();
            AitSerialResponse response = (AitSerialResponse) result;
            // A non-zero code or empty data leaves both serial lists empty.
            if (response.getCode() == 0 && response.getData() != null && response.getData().size() > 0) {
                aitSerialInfos = response.getData();
                for (AitSerialInfo info : aitSerialInfos) {
                    aitSerialList.add(info.getSerial_number());
                }
            }
            // The first serial becomes current and its reports are fetched; the progress dialog
            // only appears while the AIT tab is visible. With no serials, aitSerial, paging and
            // the report list are reset and the tip is shown.
            if (aitSerialList.size() > 0) {
                aitSerial = aitSerialList.get(0);
                if (currentTabId == R.id.btn_ait_tab) {
                    DialogUtils.showProgressDialog(context, context.getString(R.string.refresh_txt));
                }
                request(taskAitReport, true);
            } else {
                aitSerial = "";
                noAitRecordTip.setVisibility(View.VISIBLE);
                pageNumber = 1;
                historyRecords.clear();
                Logger.info("dev", "-\u89e3\u7ed1\u6e05\u7a7a\u540e mListCloudReportList:--" + historyRecords.size());
                reportAdapter.setRecords(historyRecords);
            }
            // Runs after either branch, so the count and arrow always match the fresh
            // aitSerialList.
            updateAitHeader();
        } else {
            switch (requestCode) {
                // TASK_LOAD returns before exitEditMode runs: only delete is disabled and the
                // toggle is relabelled select.
                case TASK_LOAD:
                    fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.btn_del), false);
                    fragment.resetBottomRightViewTextByStrId(bottomLayout,
                            context.getString(R.string.common_unselect),
                            context.getString(R.string.common_select));
                    return;
                case TASK_SELECT:
                case TASK_HISTORY:
                case TASK_AIT:
                    DialogUtils.dismissProgressDialog(context);
                    break;
                case TASK_DELETE:
                    // reload the list that matches the concrete history page
                    request(this instanceof HistoryDateFragment ? TASK_LOAD
                            : this instanceof HistorySortFragment ? TASK_AIT : TASK_SELECT, false);
                    break;
                default:
                    return;
            }
            // Reached only for TASK_SELECT, TASK_HISTORY, TASK_AIT and TASK_DELETE.
            exitEditMode();
        }
    }

    public abstract void resetSelectionUi();

    /**
     * Resolves the current serial and rebuilds serialList. If "serialNo" is empty or equals the
     * empty-serial constant, the first non-empty value among the car, heavy-duty and
     * car-and-heavy-duty serials is taken and saved back, possibly as "". updateSerial then runs
     * with the result and may start a reload.
     */
    public void loadSerialList() {
        if (serialDao == null) {
            serialDao = DaoManager.getInstance(context).getDaoSession().getSerialNumberDao();
        }
        if (prefs == null) {
            prefs = PreferenceStore.getInstance(context);
        }
        String newSerialNo = prefs.getString("serialNo");
        String carSerialNo = prefs.getString("carSerialNo");
        String heavydutySerialNo = prefs.getString("heavydutySerialNo");
        String carAndHeavydutySerialNo = prefs.getString("carAndHeavydutySerialNo");
        if (SerialConstants.EMPTY_SERIAL.equals(newSerialNo)) {
            newSerialNo = "";
        }
        if (TextUtils.isEmpty(newSerialNo)) {
            if (!TextUtils.isEmpty(carSerialNo)) {
                newSerialNo = carSerialNo;
            } else if (!TextUtils.isEmpty(heavydutySerialNo)) {
                newSerialNo = heavydutySerialNo;
            } else if (!TextUtils.isEmpty(carAndHeavydutySerialNo)) {
                newSerialNo = carAndHeavydutySerialNo;
            }
            // The fallback value is checked against the constant a second time, so the constant is
            // never written back as the chosen serial.
            if (SerialConstants.EMPTY_SERIAL.equals(newSerialNo)) {
                newSerialNo = "";
            }
            prefs.putString("serialNo", newSerialNo);
        }
        // updateSerial runs before serialNo is assigned, so it compares the resolved value against
        // the previous serial.
        updateSerial(newSerialNo);
        serialNo = newSerialNo;
        // An entry is kept only if it is not the empty constant, supports diagnose, remote or
        // heavy-duty use, and either matches one of the three saved serials or is marked selected.
        // For example, a remote-capable serial that is neither saved nor selected is left out.
        List<SerialNumberEntity> serialNumberEntities = serialDao.loadAll();

        serialList = new ArrayList<>();
        for (SerialNumberEntity item : serialNumberEntities) {
            if (SerialConstants.EMPTY_SERIAL.equals(item.getSerialNo())) {
                continue;
            }

            if (AppUtils.isDiagSupported(item.getSerialNo(), context) ||
                    AppUtils.isRemoteSupported(item.getSerialNo(), context) || AppUtils.isHeavyDutySupported(
                    item.getSerialNo(), context)) {
                if (item.getSerialNo().equals(carSerialNo) || item.getSerialNo()
                        .equals(heavydutySerialNo)
                        || item.getSerialNo().equals(carAndHeavydutySerialNo) || item.isSelected()) {
                    serialList.add(item);
                }
            }
        }
        // With no usable serials, serialNo becomes "" before the header is refreshed.
        if (serialList.size() == 0) {
            serialNo = "";
        }

        refreshSerialHeader();
    }

    /**
     * Merges a fetched page into historyRecords, comparing rec_date values parsed as integers. The
     * first record older than the last loaded one, and every record after it, are appended;
     * earlier ones in the page are dropped. For example, a last date of 20 and page dates 22, 20,
     * 18, 17 append 18 and 17. An empty list simply takes the page.
     */
    public final void appendRecords(List<DiagRecord> records) {
        if (records == (null)) {
            return;
        }

        if (historyRecords.size() == 0) {
            historyRecords = records;
        } else {
            int preDate = Integer
                    .valueOf(historyRecords.get(historyRecords.size() - 1).getRec_date());
            boolean changed = false;
            for (int i = 0; i < records.size(); i++) {
                if (changed) {
                    historyRecords.add(records.get(i));

                } else if (Integer.valueOf(records.get(i).getRec_date()) < preDate) {
                    historyRecords.add(records.get(i));
                    changed = true;
                }
            }
        }
    }

    /** The next load starts again from the first page. */
    public void resetPaging() {
        // Only taskAitReport resets paging on its own; other callers use this before asking for
        // the first page again.
        pageNumber = 1;
    }

    /** Loads the sessions of the chosen date group or make (searchKey). */
    public void loadPage() {
        // The result arrives in onSuccess under TASK_SELECT, which closes the progress dialog and
        // leaves edit mode.
        request(TASK_SELECT, false);
    }

    /** The picker showing this page went to the background: car updates are not followed meanwhile. */
    public void pause() {
        // Repeated calls are tolerated, because unregisterUpdateCarBroadcast catches the failure
        // of unregistering twice.
        unregisterUpdateCarBroadcast();
    }

    /** The picker is shown again: car updates are followed, and the cars' state is shown afresh. */
    public void resume() {
        // resetFragment also registers the same receiver, so resume is meant to pair with an
        // earlier pause.
        registerUpdateCarBroadcast();
        refreshStatus();
    }

    /** The picker showing this page is gone. */
    public void release() {
        // Stops the "softs_updated" updates for good; resume would register them again.
        unregisterUpdateCarBroadcast();
    }
}
