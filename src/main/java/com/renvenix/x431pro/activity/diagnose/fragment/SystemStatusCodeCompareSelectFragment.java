/*
 * When the activity is created, the page loads the saved system-status reports for the bundle's
 * vin into reports and lists them as multi-choice rows, then puts a compare button on the bottom
 * bar. A tap on it gathers the checked rows and opens the report merge screen only when exactly
 * two are checked and their VINs match; otherwise a toast asks again. reports and the list rows
 * share indexes, which is how checked positions lead back to reports.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.ReportMergeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.common.util.ToastUtils;
import app.vds.cdms.ReportData;
import lib.common.app.utils.record.DiagnoseRecordUtils;

/**
 * Picks two saved system-status reports of one vehicle (the bundle's "vin"; every vehicle without
 * one) to compare: the compare button opens them side by side in the report merge screen.
 */
public class SystemStatusCodeCompareSelectFragment extends BaseFragment {
    /** The report type of a system status (fault code) check. */
    public static final int SYSTEM_STATUS_REPORT = 1;

    public ListView reportList;
    public final List<ReportData> reports = new ArrayList<ReportData>();

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        reportList = new ListView(inflater.getContext());
        reportList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        return reportList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getBundle();
        String vin = bundle == null ? null : bundle.getString("vin");
        // The list is cleared first, so a second onActivityCreated does not add the same reports
        // twice.
        reports.clear();
        // The final flag is true only when no vin was given (null or empty), the case the class
        // comment describes as covering every vehicle; -1 and the nulls are passed as given.
        reports.addAll(DiagnoseRecordUtils.queryRecords(mContext, Arrays.asList(SYSTEM_STATUS_REPORT), -1, vin,
                null, null, null, TextUtils.isEmpty(vin)));
        List<String> rows = new ArrayList<String>();
        for (ReportData report : reports) {
            // Each row is the report's time, two spaces, then its VIN, with a null VIN shown as
            // nothing.
            rows.add(report.getStrTime() + "  " + (report.getStrCarVin() == null ? "" : report.getStrCarVin()));
        }
        reportList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_multiple_choice, rows));
        resetBottomRightMenu(R.string.report_compare_button);
    }

    @Override
    public void rightBottomClickEvent(int index, View view) {
        super.rightBottomClickEvent(index, view);
        List<ReportData> picked = new ArrayList<ReportData>();
        // Position i in the list is index i in reports, because the rows were built from reports
        // in the same order.
        for (int i = 0; i < reports.size(); i++) {
            if (reportList.isItemChecked(i)) {
                picked.add(reports.get(i));
            }
        }
        // None, one or three checked rows, or two rows with different VINs, all end in the toast,
        // and nothing opens.
        if (picked.size() != 2 || !sameVehicle(picked.get(0), picked.get(1))) {
            ToastUtils.showToast(mContext, R.string.report_compare_pick_two);
            return;
        }
        ReportMergeActivity.startReportMerge(getActivity(), picked);
    }

    private static boolean sameVehicle(ReportData a, ReportData b) {
        // VINs are trimmed and a null counts as "", so two reports that both lack a VIN count as
        // the same vehicle.
        String vinA = a.getStrCarVin() == null ? "" : a.getStrCarVin().trim();
        String vinB = b.getStrCarVin() == null ? "" : b.getStrCarVin().trim();
        return vinA.equals(vinB);
    }
}
