package shared.lib.pro.ui.report;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.x431pro.module.cloud.model.CloudData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import app.core.client.feature.location.gps.GpsLocator;
import app.vds.cdms.ReportData;
import lib.core.app.feature.cloud.ReportSender;
import shared.lib.pro.ui.diagnose.callback.UploadCallback;

/**
 * Uploads a report screen's report (a merged or compared report) to the vendor cloud as ReportSender
 * does (report flag "M": the vehicle and its systems) and hands on the address the cloud gives it.
 */
public class ReportUploader extends ReportSender {
    private ReportData report;

    public ReportUploader(Context context) {
        super(context);
    }

    public void setReport(ReportData report) {
        this.report = report;
    }

    /** Uploads off the caller's thread; the callback gets the address, "" on failure. */
    public void upload(final UploadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = report == null ? null : send(Collections.singletonList(toCloudData(report)));
                final String url = bundle == null || bundle.getString("report_url") == null ? "" : bundle.getString("report_url");
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploaded(url);
                    }
                });
            }
        }).start();
    }

    private CloudData toCloudData(ReportData report) {
        CloudData data = new CloudData();
        data.setReportFlag("M");
        try {
            data.setVehicle(new JSONObject().put("vin", report.getStrCarVin()).put("serial_no", report.getStrSerialNo())
                    .put("time", report.getStrTime()).put("title", report.getTitle()).put("type", report.getType()).toString());
        } catch (JSONException e) {
            data.setVehicle("{}");
        }
        data.setDiagnoseData(GpsLocator.getInstance(context).buildDiagnoseData(report.getSystemStateBeanList() == null
                ? new ArrayList<>() : report.getSystemStateBeanList()).toString());
        return data;
    }
}
