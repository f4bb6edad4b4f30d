/*
 * Lists history records grouped by date, with one list of dates and their record counts and a
 * second list of the records for the selected date. The state lives in inherited fields: serialNos
 * holds the date keys in list order, countMap holds their record counts, lastIndex is the selected
 * date and vehicles holds its records. loadLocalData fills the dates and counts, loadSelectedData
 * picks the records for lastIndex, and onTaskDone copies the results into the two adapters
 * according to the task id. Deleting records and dropping hidden ones both lower countMap, and a
 * date whose count reaches zero is removed from both collections.
 */
package app.history.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.data.history.HistoryDataStore;
import app.history.adapter.DateListAdapter;
import app.history.adapter.HistoryListAdapter;
import app.ui.dialog.DialogUtils;
import app.core.common.util.ToastUtils;
import app.util.AppUtils;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.history.HistoryFragment;
import com.renvenix.x431pro.module.history.model.VehicleInfo;

import java.util.Iterator;
import java.util.Set;

/**
 * History tab that lists records grouped by date.
 */
public class HistoryDateFragment extends HistoryBaseFragment
        implements View.OnClickListener {

    /**
     * getInstance creates this on its first call and returns it on every later call, whatever
     * context is passed.
     */
    public static HistoryDateFragment instance;
    public ListView dateListView;
    public DateListAdapter dateAdapter;
    public ListView historyListView;
    public HistoryListAdapter historyAdapter;

    /**
     * Orientation at the time the views were built; onConfigurationChanged compares against it to
     * decide whether to rebuild.
     */
    public int orientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Set by loadLocalData so that loadSelectedData subtracts hidden records from a date's count
     * only once per reload.
     */
    public boolean needsReload;

    public HistoryDateFragment(Context context) {
        super(context);
    }

    public static HistoryDateFragment getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryDateFragment(context);
        }
        return instance;
    }

    @Override
    public View createContentView() {
        // The isPartnerEdition check wins over isHdProLayout; the default layout is used only when
        // neither applies.
        int layout = AppUtils.isPartnerEdition(context) ? R.layout.fragment_history_main_foraudatexnew : AppUtils.isHdProLayout(context) ? R.layout.fragment_history_main_hdpro
                : R.layout.fragment_history_main;
        return activity.getLayoutInflater().inflate(layout, null);
    }

    @Override
    public void setupViews() {
        orientation = context.getResources().getConfiguration().orientation;
        dateListView = (ListView) rootView
                .findViewById(R.id.history_date_list);
        dateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the date that is already selected does nothing, so the toast and the
                // select-mode reset below are also skipped.
                if (lastIndex == position) {
                    return;
                }
                lastIndex = position;
                dateAdapter.selectIndex(lastIndex);
                dateAdapter.notifyDataSetChanged();

                ToastUtils.showToast(context,
                        context.getString(R.string.refresh_txt));
                // Leaving the old date drops any multi-select state and the single selected
                // record, since both referred to the previous date's records.
                resetSelectMode();
                if (selectedIndex != -1) {
                    selectedIndex = -1;
                    historyAdapter.setSelectedIndex(selectedIndex);
                }
            }
        });
        dateAdapter = new DateListAdapter(context,
                null);
        dateListView.setAdapter(dateAdapter);

        historyListView = (ListView) rootView
                .findViewById(R.id.history_list_view);
        historyAdapter = new HistoryListAdapter(context, null);

        historyAdapter.setListener(this);
        historyListView.setAdapter(historyAdapter);
        // On a rebuild, such as after rotation, the dates and counts already loaded are handed to
        // the new adapter when records exist.
        if (vehicles != null && vehicles.size() > 0) {
            dateAdapter.setSerialNos(serialNos);
            dateAdapter.setCountMap(countMap);
            dateAdapter.notifyDataSetChanged();
        }
        if (lastIndex != -1) {
            dateAdapter.selectIndex(lastIndex);
        }
        historyAdapter.setRecords(vehicles);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshData() {
        exitEditMode();
        if (!dateListView.hasFocus()) {
            dateListView.requestFocus();
        }
        loadSerialList();
        refreshStatus();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Only a real orientation change rebuilds the lists, and setupViews records the new value.
        if (orientation != newConfig.orientation) {
            setupViews();
        }
    }

    @Override
    public void onTaskDone(int taskId) {
        switch (taskId) {
            case 10010:
                try {
                    // With no dates at all, delete and select are disabled, the empty tip is
                    // shown, any leftover records are cleared and the progress dialog is closed.
                    if (serialNos.size() == 0) {
                        fragment.resetBottomRightEnableByText(bottomLayout,
                                context.getString(R.string.btn_del), false);
                        fragment.resetBottomRightEnableByText(bottomLayout,
                                context.getString(R.string.common_select),
                                false);

                        noRecordTip.setVisibility(View.VISIBLE);
                        if (vehicles.size() != 0) {
                            vehicles.clear();
                            historyAdapter.setRecords(vehicles);
                            historyAdapter.notifyDataSetChanged();
                        }
                        DialogUtils.dismissProgressDialog(context);
                    } else {
                        noRecordTip.setVisibility(View.GONE);
                        fragment.resetBottomRightEnableByText(bottomLayout,
                                context.getString(R.string.btn_del), true);
                        // When dates exist and one is selected, the empty-date hint is shown only
                        // if the host is a HistoryFragment; the date is then highlighted again and
                        // select mode is reset.
                        if (lastIndex != -1) {
                            if (fragment instanceof HistoryFragment) {
                                showEmptyHint();
                            }
                            dateAdapter.selectIndex(lastIndex);
                            resetSelectMode();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10011:
                dateAdapter.setSerialNos(serialNos);
                dateAdapter.setCountMap(countMap);
                dateAdapter.notifyDataSetChanged();
                historyAdapter.setRecords(vehicles);
                historyAdapter.notifyDataSetChanged();
                // This only turns the tip on; the 10010 branch is what hides it when dates exist.
                if (vehicles.size() == 0) {
                    noRecordTip.setVisibility(View.VISIBLE);
                }
                if (AppUtils.isHdProLayout(context)) {
                    dateListView.setBackgroundResource(R.drawable.dashed_border_black);
                }
                break;
            case 10012:
                dateAdapter.setSerialNos(serialNos);
                dateAdapter.setCountMap(countMap);
                dateAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void reloadAfterSerialChange() {
        // Both adapters are emptied first, so the old serial's dates and records are not shown
        // while task 10010 runs.
        dateAdapter.setSerialNos(null);
        dateAdapter.setCountMap(null);
        dateAdapter.notifyDataSetChanged();
        historyAdapter.setRecords(null);
        historyAdapter.notifyDataSetChanged();
        request(10010, false);
    }

    /**
     * Deletes from the store each record whose select state is 1, and each successful delete
     * lowers the selected date's count by one. For example, a count of 3 with two deletions ends
     * at 1, while a count of 1 with one deletion removes the date from countMap and serialNos. A
     * failed delete leaves the counts alone, a cancelled dialog stops the loop early, and true is
     * returned in every case.
     */
    @Override
    public boolean deleteSelected() {
        for (int i = 0; i < vehicles.size(); i++)
        {
            if(dialogCancelled)
            {
                break;
            }
            if (vehicles.get(i).getSelectState() == 1 ) {
               if( HistoryDataStore.getInstance(context).deleteRecord(vehicles.get(i).getVehicleId())){
                   int size = countMap.get(serialNos.get(lastIndex)) - 1;
                   if (size == 0) {
                       countMap.remove(serialNos.get(lastIndex));
                       serialNos.remove(lastIndex);
                   } else {
                       countMap.put(serialNos.get(lastIndex), size);
                   }
               }

            }
        }

        return true;

    }


    @Override
    public void prepareSelectMode() {
        if (historyAdapter != null) {
            historyAdapter.enterSelectMode();
        }
    }

    @Override
    public void resetSelectionUi() {
        if (historyAdapter != null) {
            historyAdapter.exitSelectMode();
        }
    }

    @Override
    public void clearSelectionState() {
        if (historyAdapter != null) {
            historyAdapter.exitSelectMode();
        }
    }

    public void refreshEmptyHint() {
        showEmptyHint();
    }

    public void showEmptyHint() {
        // The toast appears only when dates exist but the selected date has no records; if either
        // list is null, nothing is shown.
        if (vehicles != null && vehicles.size() == 0 && serialNos != null
                && serialNos.size() > 0) {
            ToastUtils.showToast(context,
                    context.getString(R.string.refresh_txt));
        }
    }

    /**
     * Returns true and sets editing only when no record has select state 0, so an empty list
     * counts as fully selected; the first record with state 0 returns false at once.
     */
    @Override
    public boolean isSelectEnabled() {
        for (int i = 0; i < vehicles.size(); i++) {
            if (vehicles.get(i).getSelectState() == 0) {
                editing = false;
                return false;
            }
        }
        editing = true;
        return true;
    }

    @Override
    public void loadLocalData() {
        // countMap is replaced by the store's per-date counts for the current serialNo, and that
        // map's key order becomes the order of the date list.
        serialNos.clear();
        countMap.clear();
        countMap = HistoryDataStore.getInstance(context).countBySerial(serialNo);
        needsReload = true;
        Set<String> keySet = countMap.keySet();
        if (keySet != null) {
            for (String key : keySet) {
                serialNos.add(key);
            }
        }
    }

    @Override
    public void loadSelectedData() {
        // Clamps lastIndex to the last date when the list has shrunk; for example, with 2 dates
        // and lastIndex 5 it becomes 1 and is highlighted. With no dates it resets to 0, clears
        // the records and skips the query.
        if (serialNos.size() <= lastIndex) {
            lastIndex = serialNos.size() - 1;
            if (-1 == lastIndex) {
                lastIndex = 0;
                vehicles.clear();
                return;
            } else {
                dateAdapter.selectIndex(lastIndex);
            }
        }

        if (lastIndex != -1) {
            vehicles = HistoryDataStore.getInstance(context).queryVehicles(serialNos.get(lastIndex), serialNo,
                    true);
        }
        // When that setting is on, records with either of the two listed vehicle UIDs are removed
        // and counted.
        if (GDApplication.isTpmsHidden()) {
            if (null != vehicles && vehicles.size() > 0) {
                // Drop TPMS records; after a reload the date's count is reduced once
                Iterator<VehicleInfo> it = vehicles.iterator();
                int nums = 0;
                while (it.hasNext()) {
                    VehicleInfo info = it.next();
                    if (info.getVehicleUID().equals("TPMS") || info.getVehicleUID().equals("TPMS_HD_DAYUN")) {
                        it.remove();
                        nums += 1;
                    }
                }
                // The count is lowered only on the first pass after loadLocalData; for example, 5
                // records with 2 removed leave 3, while 2 records with 2 removed drop the date
                // entirely.
                if (needsReload) {
                    needsReload = false;
                    int size = countMap.get(serialNos.get(lastIndex)) - nums;
                    if (size == 0) {
                        countMap.remove(serialNos.get(lastIndex));
                        serialNos.remove(lastIndex);
                    } else {
                        countMap.put(serialNos.get(lastIndex), size);
                    }
                }
            }
        }
    }

    /** The picker shows the history page again: the newest date is selected. */
    public void resetDate() {
        // Stored in lastIndex as well, so setupViews highlights this date if the adapter does not
        // exist yet.
        lastIndex = 0;
        if (dateAdapter != null) {
            dateAdapter.selectIndex(0);
            dateAdapter.notifyDataSetChanged();
        }
    }
}
