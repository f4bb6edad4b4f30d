/*
 * Totals how many vehicles were diagnosed for the serial number stored under "serialNo".
 * HistoryDataStore returns a count per day, and each day becomes a list row while its count is
 * added to the total line. The numbers are read only when the view is created.
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.common.prefs.PreferenceStore;
import app.data.history.HistoryDataStore;

/**
 * The store's statistics (personal centre's row): how many vehicles the device diagnosed, in all and day
 * by day, as the diagnosis history keeps them for its serial number (HistoryDataStore.countBySerial).
 */
public class StatisticsFragment extends BaseFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_statistics);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_statistics, container, false);
        // The serial number comes from the preferences, and the per-day counts come from the
        // diagnosis history.
        Map<String, Integer> days = HistoryDataStore.getInstance(inflater.getContext())
                .countBySerial(PreferenceStore.getInstance(inflater.getContext()).getString("serialNo"));
        int total = 0;
        List<String> lines = new ArrayList<>();
        // Rows follow the iteration order of the returned map.
        for (Map.Entry<String, Integer> day : days.entrySet()) {
            // For example, two days with 3 and 5 vehicles give rows for 3 and 5 and a total of 8.
            total += day.getValue();
            lines.add(getString(R.string.mine_statistics_day, day.getKey(), day.getValue()));
        }
        ((TextView) view.findViewById(R.id.tv_statistics_total)).setText(getString(R.string.mine_statistics_total, total));
        ((ListView) view.findViewById(R.id.lv_statistics)).setAdapter(
                new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, lines));
        return view;
    }
}
