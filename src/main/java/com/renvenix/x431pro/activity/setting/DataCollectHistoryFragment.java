/*
 * Fetches the device's upload history from the server each time the fragment resumes, turns each
 * history item into a two-line text row and shows the rows in a plain list. The query runs in an
 * AsyncTask. A ServiceException becomes a null result, which the main thread answers with a
 * network-error toast and an empty list.
 */
package com.renvenix.x431pro.activity.setting;

import android.app.ListFragment;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.diag.app.logic.collect.request.UploadRequest;

import java.util.ArrayList;
import java.util.List;

import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;
import app.core.pro.utils.date.DateFormatter;
import app.util.AppUtils;

/**
 * The data collections the device uploaded, as the vendor cloud lists them (newest first): time,
 * vehicle software, model, year, VIN, system and function.
 */
public class DataCollectHistoryFragment extends ListFragment {

    @Override
    public void onResume() {
        super.onResume();
        // The context and serial number are read on the main thread before the task starts, so the
        // background work makes no call on the fragment.
        final android.content.Context context = getActivity().getApplicationContext();
        final String serialNo = AppUtils.getSerialNumber(context);
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                try {
                    List<String> rows = new ArrayList<String>();
                    for (UploadRequest.HistoryItem item : new UploadRequest(context).queryHistory(serialNo)) {
                        // item.time holds seconds as text, and null or empty counts as 0. The
                        // value is multiplied by 1000 for the millisecond formatter, so
                        // "1700000000" becomes 1700000000000 ms.
                        long seconds = item.time == null || item.time.isEmpty() ? 0 : Long.parseLong(item.time);
                        rows.add(DateFormatter.format("yyyy-MM-dd HH:mm", seconds * 1000L) + "  " + item.softPackageId
                                + " " + item.model + " " + item.year + "  " + item.vin + "\n" + item.systemName + " " + item.functionName);
                    }
                    // Rows keep the order in which queryHistory returns the items.
                    return rows;
                } catch (ServiceException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<String> rows) {
                // The task can finish after the fragment has been detached; getActivity() is then
                // null and the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Null only comes from the caught ServiceException, so it marks a failed query
                // rather than an empty history.
                if (rows == null) {
                    ToastUtils.showToast(getActivity(), com.renvenix.x431.MAX3.R.string.common_network_error);
                    rows = new ArrayList<String>();
                }
                setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
            }
        }.execute();
    }
}
