/*
 * Lists the cloud's diagnostic reports for one vehicle. After the activity is created, the page
 * sets its title and starts request REQUEST_RECORDS. doInBackground queries the report API with
 * the vehicle's vin, package id and plate plus the stored serial number. onSuccess hands the
 * records to the adapter and shows the empty label when there are no rows; onFailure shows the
 * empty label. The adapter is given this fragment, and showRecordDetail opens a record's report
 * URL in a web screen.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.NormalWebActivity;

import app.caricon.RepairRecordAdapter;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.model.record.bean.DiagRecord;
import app.module.report.model.HistoryResponse;
import app.report.pdf.ReportApi;

/**
 * The repair record of the vehicle on the vehicle page: the diagnostic reports the cloud keeps for
 * its VIN (arguments "vin", "plate", "package_id"), newest as the cloud sends them; a record's button
 * opens its report.
 */
public class RepariRecordFragment extends BaseFragment {
    /**
     * The only request code; neither doInBackground nor the callbacks branch on it.
     */
    private static final int REQUEST_RECORDS = 1;

    private RepairRecordAdapter adapter;
    private TextView emptyView;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repair_record, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_repair_record);
        emptyView = (TextView) view.findViewById(R.id.tv_repair_record_empty);
        adapter = new RepairRecordAdapter(getActivity());
        adapter.setFragment(this);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.repair_record);
        request(REQUEST_RECORDS);
    }

    /**
     * getBundle is read first, then the fragment's arguments. A missing bundle or key yields "",
     * so the query never receives null for vin, package id or plate.
     */
    private String arg(String key) {
        Bundle args = getBundle() != null ? getBundle() : getArguments();
        String value = args == null ? null : args.getString(key);
        return value == null ? "" : value;
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        // The device serial number sent with the query is read from preferences under "serialNo".
        String serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        // The trailing arguments are literals, so every opening of the page runs the same query
        // for the vehicle's keys.
        return new ReportApi(mContext).queryReportList(arg("vin"), arg("package_id"), arg("plate"), serialNo, "",
                1, 50, 0L, 0L);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        HistoryResponse response = (HistoryResponse) result;
        // A null response passes null records to the adapter; the empty label then follows the
        // adapter's count.
        adapter.setRecords(response == null ? null : response.getData());
        // The empty label is visible exactly when the adapter has no rows after the update.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        super.onFailure(requestCode, errorCode, result);
        // On failure the adapter is left unchanged and the empty label is shown.
        emptyView.setVisibility(View.VISIBLE);
    }

    /** Opens the report of the record at that position. */
    public void showRecordDetail(int position) {
        DiagRecord record = adapter.getItem(position);
        // A record without a report URL does nothing; the position must be valid in the adapter.
        if (!TextUtils.isEmpty(record.getReport_url())) {
            NormalWebActivity.launch(getActivity(), record.getReport_url(), getString(R.string.repair_record));
        }
    }
}
