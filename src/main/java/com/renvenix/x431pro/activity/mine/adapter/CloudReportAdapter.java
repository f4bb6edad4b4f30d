package com.renvenix.x431pro.activity.mine.adapter;

import android.content.Context;

import java.util.List;

import app.model.record.bean.DiagRecord;

/**
 * The reports kept in the cloud (remote and cloud diagnosis) on the reports page's second tab:
 * the car series over the record's date and VIN. Several may be checked; the page asks for
 * exactly one where it needs one.
 */
public class CloudReportAdapter extends CheckableReportAdapter<DiagRecord> {

    public CloudReportAdapter(Context context, boolean pickMode) {
        super(context, null, null, pickMode, 1);
    }

    @Override
    protected String titleOf(DiagRecord record) {
        return record.getVehicle_series() == null ? "" : record.getVehicle_series();
    }

    @Override
    protected String detailOf(DiagRecord record) {
        return (record.getRec_date() == null ? "" : record.getRec_date())
                + (record.getVin() == null || record.getVin().isEmpty() ? "" : "   VIN " + record.getVin());
    }
}
