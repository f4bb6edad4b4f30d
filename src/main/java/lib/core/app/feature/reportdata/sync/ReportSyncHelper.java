package lib.core.app.feature.reportdata.sync;

import android.content.Context;

import com.renvenix.x431pro.module.cloud.model.CloudData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import app.core.client.feature.location.gps.GpsLocator;
import app.core.main.activity.upload.CloudUploader;
import app.vds.cdms.ReportData;

/**
 * Keeps the vendor cloud's copy of the device's reports in step: a report shown is sent as a
 * diagnosis result (report flag "R": the VIN, serial number, time and title, and its systems).
 */
public class ReportSyncHelper {

    public static void sync(Context context, ReportData report) {
        if (context == null || report == null) {
            return;
        }
        CloudData data = new CloudData();
        data.setReportFlag("R");
        JSONObject vehicle = new JSONObject();
        try {
            vehicle.put("vin", report.getStrCarVin()).put("serial_no", report.getStrSerialNo())
                    .put("time", report.getStrTime()).put("title", report.getTitle()).put("type", report.getType());
        } catch (JSONException e) {
            return;
        }
        data.setVehicle(vehicle.toString());
        data.setDiagnoseData(GpsLocator.getInstance(context).buildDiagnoseData(report.getSystemStateBeanList() == null
                ? new ArrayList<>() : report.getSystemStateBeanList()).toString());
        new CloudUploader(context).upload(Collections.singletonList(data));
    }
}
