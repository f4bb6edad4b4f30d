/*
 * Provides a cloud upload of a report's fuel-consumption values and four static factories, each
 * returning a report section for a DelegateAdapter. Each factory returns an anonymous Section
 * whose buildRows reads the report it captured. Header, summary, detail and result are separate
 * adapters, so the caller decides their order. upload is the only instance method and shares no
 * state with the factories.
 */
package lib.core.app.feature.reportdata.obfcm;

import android.content.Context;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.x431.MAX3.R;

import java.util.List;

import app.vds.cdms.ReportData;
import lib.core.app.feature.report.delegate.ScalableDelegate;

/**
 * The sections of an OBFCM (on-board fuel consumption monitoring, report type 14) report: its
 * header, the vehicle summary, the values read and the result.
 */
public final class ObfcmReportHelper {

    public ObfcmReportHelper() {
    }

    /**
     * Uploads the OBFCM values of the report to the vendor cloud (report flag "OBFCM"), off the
     * caller's thread; the listener hears the outcome, the upload listener the report's address.
     */
    public void upload(ReportData report, Context context, final lib.core.app.feature.report.session.RemoteUploadListener uploadListener,
                       final e.diag.app.task.request.ActivateTaskListener listener) {
        // One CloudData record is sent: its vehicle part is a JSON object of VIN, serial number
        // and time, and its diagnose part is the Gson JSON of the value list.
        com.renvenix.x431pro.module.cloud.model.CloudData data = new com.renvenix.x431pro.module.cloud.model.CloudData();
        data.setReportFlag("OBFCM");
        try {
            data.setVehicle(new org.json.JSONObject().put("vin", report.getStrCarVin()).put("serial_no", report.getStrSerialNo())
                    .put("time", report.getStrTime()).toString());
        } catch (org.json.JSONException e) {
            // If the vehicle JSON cannot be built, the listener hears -1 and nothing is sent.
            listener.onFailure(-1);
            return;
        }
        data.setDiagnoseData(new com.google.gson.Gson().toJson(report.getObfcmBean()));
        new lib.core.app.feature.cloud.AdasReportSaver(context).upload(java.util.Collections.singletonList(data),
                new e.diag.app.task.request.ActivateTaskListener() {
                    @Override
                    public void onSuccess(android.os.Bundle result) {
                        // The caller's listener hears of success first; only then, if an upload
                        // listener was given, does it get the result bundle's report_url string.
                        listener.onSuccess(result);
                        if (uploadListener != null) {
                            uploadListener.onRemoteUploaded(result.getString("report_url"));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        // Failures are passed on with the saver's error code; the upload listener
                        // is not told.
                        listener.onFailure(errorCode);
                    }
                });
    }

    public static DelegateAdapter.Adapter createHeader(Context context) {
        return new Section(context) {
            @Override
            protected void buildRows(List<Row> rows) {
                title(rows, str(R.string.report_section_obfcm));
            }
        };
    }

    public static DelegateAdapter.Adapter createSummary(Context context, final ReportData report) {
        return new Section(context) {
            @Override
            protected void buildRows(List<Row> rows) {
                // The VIN row uses text, and the other five rows use textIfAny.
                text(rows, str(R.string.key_vin), report.getStrCarVin());
                textIfAny(rows, str(R.string.test_car_model), report.getStrCarMode());
                textIfAny(rows, str(R.string.car_year), report.getStrCarYear());
                textIfAny(rows, str(R.string.report_km), report.getStrODO());
                textIfAny(rows, str(R.string.report_time), report.getStrTime());
                textIfAny(rows, str(R.string.report_devicesn), report.getStrSerialNo());
            }
        };
    }

    /** Every value read, with its unit. */
    public static DelegateAdapter.Adapter createDetail(Context context, final ReportData report) {
        return new Section(context) {
            @Override
            protected void buildRows(List<Row> rows) {
                // No values means no rows at all, not even an empty label.
                if (report.getObfcmBean() == null) {
                    return;
                }
                for (BasicDataStreamBean bean : report.getObfcmBean()) {
                    text(rows, bean.getTitle(), bean.getValue(), bean.getUnit());
                }
            }
        };
    }

    /** Read when the monitor gave values, failed when it gave none. */
    public static DelegateAdapter.Adapter createResult(Context context, final ReportData report) {
        return new Section(context) {
            @Override
            protected void buildRows(List<Row> rows) {
                // Example: null or an empty list gives the fail text, and a list with one value
                // gives pass.
                boolean read = report.getObfcmBean() != null && !report.getObfcmBean().isEmpty();
                text(rows, str(R.string.report_test_result), str(read ? R.string.report_section_pass : R.string.report_section_fail));
            }
        };
    }

    /**
     * Shared abstract base for the anonymous sections, with a constructor that takes only the
     * Context.
     */
    private abstract static class Section extends ScalableDelegate {
        Section(Context context) {
            super(context);
        }
    }
}
