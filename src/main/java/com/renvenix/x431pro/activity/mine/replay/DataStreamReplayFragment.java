/*
 * Lets the user step through recorded data stream rows with a slider. onActivityCreated takes the
 * rows shared in PinResponse.replayData, wires the list adapter and the seek bar, and shows the
 * first row. Each slider move calls showRow, which refills the list with that row's values and
 * updates the position text.
 */
package com.renvenix.x431pro.activity.mine.replay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.util.ArrayList;

import core.common.blackbox.util.PinResponse;

/**
 * Replays recorded data stream rows (PinResponse.replayData): the slider picks the moment, the
 * list shows each value with its unit. Arguments: report_title, DataStreamCount (values per row).
 */
public class DataStreamReplayFragment extends BaseFragment {
    public ArrayList<ArrayList<BasicDataStreamBean>> rows;
    public TextView positionText;
    public ArrayAdapter<String> valuesAdapter;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_datastream_replay, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rows = PinResponse.replayData;
        Bundle args = getArguments() != null ? getArguments() : getBundle();
        if (args != null && args.getString("report_title") != null) {
            setTitle(args.getString("report_title"));
        }
        positionText = (TextView) mContentView.findViewById(R.id.tv_replay_position);
        valuesAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) mContentView.findViewById(R.id.lv_replay)).setAdapter(valuesAdapter);
        SeekBar seekBar = (SeekBar) mContentView.findViewById(R.id.seekbar_replay);
        // Slider positions are row indexes, so the maximum is one less than the row count; with no
        // rows it is clamped to 0 instead of -1.
        seekBar.setMax(Math.max(0, rows.size() - 1));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // This runs for both user drags and programmatic changes, so every progress value
                // shows its row.
                showRow(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The first row is shown at once, before any slider move; with no rows this shows 0/0.
        showRow(0);
    }

    public void showRow(int index) {
        // The list is cleared first, so an out-of-range index leaves it empty rather than still
        // showing the previous row.
        valuesAdapter.clear();
        if (index < 0 || index >= rows.size()) {
            positionText.setText("0/0");
            return;
        }
        // The position is shown one-based: index 0 of 12 rows reads 1/12.
        positionText.setText((index + 1) + "/" + rows.size());
        for (BasicDataStreamBean bean : rows.get(index)) {
            // Each line is the title, a colon, the value and the unit; a missing unit is left
            // blank, e.g. "Engine speed:  850 rpm".
            valuesAdapter.add(bean.getTitle() + ":  " + bean.getValue() + " " + (bean.getUnit() == null ? "" : bean.getUnit()));
        }
    }
}
