/*
 * Copies the non-empty rows picked on the select page into the static dsDataList, then lets a seek
 * bar step through them. Each position of the bar shows that row's timestamp and one text line per
 * value. The bar's range is the row count minus one, and its listener redraws the list on every
 * change. The bottom chart button opens the chart page only when there is at least one row.
 */
package com.renvenix.x431pro.maxflight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.maxflight.chart.BlackBoxDSChartShowActivity;
import com.renvenix.x431pro.maxflight.model.DsBean;
import com.renvenix.x431pro.maxflight.widget.IndicatorSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.AppUtils;

/**
 * The picked data streams of a recording, one moment at a time: the time line picks the row, the
 * list shows its values; the chart button charts them.
 */
public class BlackboxDatastreamShowFragment extends BaseFragment {
    /** The rows shown (one list of the picked values per moment); the chart page reads them too. */
    public static List<List<DsBean>> dsDataList;

    public IndicatorSeekBar seekBar;
    public TextView timeText;
    public ListView listView;
    public ArrayAdapter<String> valuesAdapter;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blackbox_datastream_show, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is rebuilt each time the activity is created, so rows from an earlier visit are
        // replaced. Null and empty rows are dropped so showRow can always read a row's element 0.
        dsDataList = new ArrayList<>();
        if (BlackBoxDatastreamSelectFragment.selectedDatas != null) {
            for (List<DsBean> row : BlackBoxDatastreamSelectFragment.selectedDatas) {
                if (row != null && !row.isEmpty()) {
                    dsDataList.add(row);
                }
            }
        }
        initBottomView(new String[0], R.string.btn_chart);
        timeText = (TextView) mContentView.findViewById(R.id.tv_time);
        listView = (ListView) mContentView.findViewById(R.id.lv_datastream);
        valuesAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(valuesAdapter);
        seekBar = (IndicatorSeekBar) mContentView.findViewById(R.id.seekbar_time);
        // With no rows the maximum is 0, not -1. With 5 rows the positions run from 0 to 4, one
        // per row.
        seekBar.setMax(Math.max(0, dsDataList.size() - 1));
        seekBar.setListDatastrems(dsDataList.isEmpty() ? null : dsDataList);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showRow(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The listener fires only when the progress changes, so the first row is drawn here by
        // hand. With no rows this only blanks the time.
        showRow(0);
    }

    /** Shows the values of the row at this moment. */
    public void showRow(int index) {
        // The list is cleared first so that an index out of range leaves it empty rather than
        // still showing the previous row's values.
        valuesAdapter.clear();
        if (index < 0 || index >= dsDataList.size()) {
            timeText.setText("");
            return;
        }
        List<DsBean> row = dsDataList.get(index);
        // Every value in a row is shown with the time of its first value.
        long time = row.get(0).getTime();
        // A timestamp of up to 10 digits is taken as seconds and scaled to milliseconds, so
        // 1700000000 becomes 1700000000000. A 13-digit value is used as it is.
        timeText.setText(dateFormat.format(new Date(String.valueOf(time).length() <= 10 ? time * 1000 : time)));
        for (DsBean bean : row) {
            // Each line is the name, two spaces, the value, a space and the unit: "Speed:  850
            // rpm". A null unit leaves only the trailing space.
            valuesAdapter.add(bean.getName() + ":  " + bean.getValue() + " " + (bean.getUnit() == null ? "" : bean.getUnit()));
        }
    }

    @Override
    public void rightBottomClickEvent(int flag, View v) {
        super.rightBottomClickEvent(flag, v);
        // Only flag 0 opens the chart, and only when there are rows to chart and the fragment is
        // still attached to an activity.
        if (flag == 0 && !dsDataList.isEmpty() && getActivity() != null) {
            AppUtils.startActivity(getActivity(), BlackBoxDSChartShowActivity.class, null);
        }
    }
}
