/*
 * Shows every history record in one list that can be sorted by three keys, with a select-all
 * checkbox for choosing records. Records arrive in onTaskDone, where entries with either of two
 * fixed vehicle UIDs are dropped when that setting is on, the last chosen sort is applied again
 * and the controls are enabled only when records exist. sortMode and the three direction flags
 * persist across reloads, so a reload keeps the order the user picked. The select-all box drives
 * edit mode through its change listener, so methods that change its checked state also enter or
 * leave edit mode.
 */
package app.history.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import app.history.adapter.VehicleListAdapter;
import app.data.history.HistoryDataStore;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.module.history.model.VehicleInfo;
import com.renvenix.x431pro.widget.panelview.SortIconView;

import app.core.common.util.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * History tab with name, time and make sorting.
 */
public class HistorySortFragment extends HistoryBaseFragment
        implements View.OnClickListener {

    public static HistorySortFragment instance;

    public CheckBox selectAllBox;
    public ListView listView2;
    public VehicleListAdapter adapter;
    public SortIconView dateSortIcon;
    public SortIconView sessionSortIcon;
    public SortIconView makeSortIcon;
    public int orientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * A value of -1 means no sort has been chosen yet, and applyCurrentSort then passes the
     * records on in load order.
     */
    public int sortMode = -1;
    public final int MODE_NAME = 0;
    public final int MODE_TIME = 1;
    public final int MODE_MAKE = 2;
    /**
     * All three flags start true, so the first click on an icon flips its key to ascending before
     * sorting.
     */
    public boolean nameDescending = true;
    public boolean timeDescending = true;
    public boolean makeDescending = true;

    public HistorySortFragment(Context context) {
        super(context);
    }

    /**
     * Lazily creates one shared instance; a call with a different context replaces it with a new
     * one.
     */
    public static HistorySortFragment getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new HistorySortFragment(context);
        }
        return instance;
    }

    @Override
    public View createContentView() {
        return activity.getLayoutInflater().inflate(R.layout.fragment_history_main_formm5, null);
    }

    @Override
    public void setupViews() {
        selectAllBox = (CheckBox) rootView.findViewById(R.id.cb_all_select);
        dateSortIcon = (SortIconView) rootView
                .findViewById(R.id.view_sort_date);
        sessionSortIcon = (SortIconView) rootView
                .findViewById(R.id.view_sort_session);
        makeSortIcon = (SortIconView) rootView
                .findViewById(R.id.view_sort_make);

        orientation = context.getResources().getConfiguration().orientation;

        listView2 = (ListView) rootView.findViewById(R.id.history_list_view);
        adapter = new VehicleListAdapter(context, null);
        adapter.setListener(this);
        listView2.setAdapter(adapter);
        adapter.setVehicles(vehicles);

        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
            }

        });

        // The session icon sorts by name. Each icon click calls that icon's own toggleOrder,
        // highlights only that icon, and sorts with switchOrder true so its direction flag flips
        // as well.
        sessionSortIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sessionSortIcon.toggleOrder();
                sessionSortIcon.setSelected(true);
                dateSortIcon.setSelected(false);
                makeSortIcon.setSelected(false);
                sortByName(true);
            }
        });
        dateSortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateSortIcon.toggleOrder();
                sessionSortIcon.setSelected(false);
                dateSortIcon.setSelected(true);
                makeSortIcon.setSelected(false);
                sortByTime(true);
            }
        });
        makeSortIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                makeSortIcon.toggleOrder();
                sessionSortIcon.setSelected(false);
                dateSortIcon.setSelected(false);
                makeSortIcon.setSelected(true);
                sortByMake(true);
            }
        });

        // Controls are disabled when the list is empty, and vehicles must already be non-null at
        // this point.
        setButtonsEnabled(vehicles.size() > 0);
    }

    @Override
    public void refreshData() {
        exitEditMode();
        if (!listView2.hasFocus()) {
            listView2.requestFocus();
        }
        loadSerialList();
    }

    @Override
    public void onTaskDone(int taskId) {
        switch (taskId) {
            // This only turns the empty tip on; the 10014 branch below turns it off as well.
            case 10011:
                adapter.setVehicles(vehicles);
                if (vehicles.size() == 0) {
                    noRecordTip.setVisibility(View.VISIBLE);
                }
                break;
            case 10014:
                Logger.info("jdoe", "----------acme onSuccess  查询所有返回 REQ_GET_HISTORY_DES_CODE_ALL");
                // Hidden records are removed before sorting, so the adapter never receives them.
                if (GDApplication.isTpmsHidden()) {
                    if (null != vehicles && vehicles.size() > 0) {
                        Iterator<VehicleInfo> it = vehicles.iterator();
                        while (it.hasNext()) {
                            VehicleInfo info = it.next();
                            if (info.getVehicleUID().equals("TPMS") || info.getVehicleUID().equals("TPMS_HD_DAYUN")) {
                                it.remove();
                            }
                        }
                    }
                }
                // No order switch is passed here, so the direction the user last chose is kept;
                // for example, a time sort left descending is redone descending.
                applyCurrentSort();
                setButtonsEnabled(vehicles.size() > 0);
                if (vehicles.size() != 0)
                    noRecordTip.setVisibility(View.GONE);
                else
                    noRecordTip.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public final void applyCurrentSort() {
        switch (sortMode) {
            case MODE_NAME:
                sortByName(false);
                break;
            case MODE_TIME:
                sortByTime(false);
                break;
            case MODE_MAKE:
                sortByMake(false);
                break;
            default:
                adapter.setVehicles(vehicles);
                break;
        }
    }

    public final void setButtonsEnabled(boolean enabled) {
        selectAllBox.setEnabled(enabled);
        sessionSortIcon.setEnabled(enabled);
        dateSortIcon.setEnabled(enabled);
        makeSortIcon.setEnabled(enabled);
    }

    public void updateSortVisibility(int appsLogicVersion) {
        // Versions below 2 hide both the date and make icons, versions 2 and above show both, and
        // only version 1 turns on the adapter's select mode. For example, version 0 gives hidden
        // icons with select mode off.
        dateSortIcon.setVisibility(appsLogicVersion < 2 ? View.GONE : View.VISIBLE);
        makeSortIcon.setVisibility(appsLogicVersion >= 2 ? View.VISIBLE : View.GONE);
        adapter.setSelectMode(appsLogicVersion == 1);
    }

    @Override
    public void scheduleLoad() {
        // The request is made from a new background thread after a 500 ms pause; an interrupted
        // sleep is printed and the request still goes out.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                request(10014, false);
            }

        }.start();
    }

    @Override
    public void reloadAfterSerialChange() {
        // The old list is dropped from the adapter before the reload, so stale records are not
        // shown in the meantime.
        adapter.setVehicles(null);
        request(10014, false);
    }

    @Override
    public void onBatchAction() {
        // When the box is checked, unchecking it fires its listener, which calls exitEditMode.
        // When it is already unchecked, setChecked(false) would fire nothing, so exitEditMode is
        // called directly.
        if (!selectAllBox.isChecked()) {
            exitEditMode();
        } else {
            selectAllBox.setChecked(false);
        }
    }

    @Override
    public void prepareSelectMode() {
        // Checking the box fires its listener and enters edit mode if the box was unchecked, and
        // the adapter then selects every record.
        selectAllBox.setChecked(true);
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    @Override
    public void resetSelectionUi() {
        // Unchecking leaves edit mode through the listener when the box was checked, and the
        // adapter's selection is then cleared.
        selectAllBox.setChecked(false);
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public void clearSelectionState() {
        selectAllBox.setChecked(false);
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Sorts by the display package name fetched with its last argument false, in descending order
     * while makeDescending is true, and the name is computed again on every comparison.
     * Collections.sort is stable, so records with equal names keep their previous relative order.
     */
    public final void sortByMake(boolean switchOrder) {
        sortMode = MODE_MAKE;
        if (switchOrder) {
            makeDescending = !makeDescending;
        }
        Collections.sort(vehicles, new Comparator<VehicleInfo>() {
            @Override
            public int compare(VehicleInfo lhs, VehicleInfo rhs) {
                if (makeDescending) {
                    return rhs.getShowPackageName(context, true, false).compareTo(
                            lhs.getShowPackageName(context, true, false)
                    );
                } else {
                    return lhs.getShowPackageName(context, true, false).compareTo(
                            rhs.getShowPackageName(context, true, false));
                }
            }
        });
        adapter.setVehicles(vehicles);
    }

    /**
     * Works like sortByMake but fetches the name with its last argument true and uses
     * nameDescending; a first click sets that flag false, giving ascending order such as A before
     * B.
     */
    public final void sortByName(boolean switchOrder) {
        sortMode = MODE_NAME;
        if (switchOrder) {
            nameDescending = !nameDescending;
        }
        Collections.sort(vehicles, new Comparator<VehicleInfo>() {
            @Override
            public int compare(VehicleInfo lhs, VehicleInfo rhs) {
                if (nameDescending) {
                    return rhs.getShowPackageName(context, true, true).compareTo(
                            lhs.getShowPackageName(context, true, true)
                    );
                } else {
                    return lhs.getShowPackageName(context, true, true).compareTo(
                            rhs.getShowPackageName(context, true, true));
                }
            }
        });
        adapter.setVehicles(vehicles);
    }

    /**
     * Compares the long timestamps with explicit branches rather than subtraction, so large
     * differences cannot overflow an int. Equal timestamps return 0 and keep their order; for
     * example, with timeDescending set, 200 sorts before 100.
     */
    public final void sortByTime(boolean switchOrder) {
        sortMode = MODE_TIME;
        if (switchOrder) {
            timeDescending = !timeDescending;
        }
        Collections.sort(vehicles, new Comparator<VehicleInfo>() {
            @Override
            public int compare(VehicleInfo lhs, VehicleInfo rhs) {
                if (lhs.getTimeStamplong() > rhs.getTimeStamplong()) {
                    return timeDescending ? -1 : 1;
                } else if (lhs.getTimeStamplong() < rhs.getTimeStamplong()) {
                    return timeDescending ? 1 : -1;
                } else {
                    return 0;
                }
            }

        });
        adapter.setVehicles(vehicles);
    }

    /**
     * Left empty; this tab's records come through task 10014 in onTaskDone.
     */
    @Override
    public void loadLocalData() {
    }

    /**
     * Deletes from the store each record with select state 1 and stops early if the dialog was
     * cancelled. The store's result is ignored, the in-memory list is not changed here, and the
     * method always returns true.
     */
    @Override
    public boolean deleteSelected() {
        for (int i = 0; i < vehicles.size(); i++) {
            if(dialogCancelled)
            {
                break;
            }
            if (vehicles.get(i).getSelectState() == 1) {
                HistoryDataStore.getInstance(context).deleteRecord(vehicles.get(i).getVehicleId());
            }
        }
        return true;
    }

    @Override
    public void loadSelectedData() {
    }

    /**
     * A null or empty list returns false and leaves editing unchanged; otherwise it returns true
     * and sets editing only when no record has select state 0.
     */
    @Override
    public boolean isSelectEnabled() {
        if (vehicles != null && vehicles.size() > 0) {
            for (int i = 0; i < vehicles.size(); i++) {
                if (vehicles.get(i).getSelectState() == 0) {
                    editing = false;
                    return false;
                }
            }
            editing = true;
            return true;
        }
        return false;
    }
}
