package app.base.diagnose.logic;

import android.content.Context;

import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.List;

import app.core.data.model.VehicleInfo2;
import app.core.main.util.FileUtils;
import app.core.pro.util.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The battery editions' record of the last diagnosis: the vehicle and its systems, kept as one JSON
 * file (battery_record.json) in the report cache folder.
 */
public class BatteryRecordStorage {
    public static final String FILE_NAME = "battery_record.json";

    private static String path() {
        return FileUtils.joinPath(PathUtils.getCacheReportPath(), FILE_NAME);
    }

    /** Replaces the record with the text ("" empties it). */
    public static void save(String record) {
        FileUtils.writeFile(record == null ? "" : record, path());
    }

    /** Records the vehicle and its systems; complete marks a finished diagnosis. */
    public static void save(Context context, VehicleInfo2 vehicle, List<BasicSystemStatusBean> systems, boolean complete) {
        JSONObject record = new JSONObject();
        try {
            record.put("vehicle", vehicle == null ? new JSONObject() : vehicle.getJSONObject(vehicle));
            record.put("system_count", systems == null ? 0 : systems.size());
            record.put("complete", complete);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save(record.toString());
    }

    /** Records the systems reported so far. */
    public static void saveSystemStatus(Context context, VehicleInfo2 vehicle, List<BasicSystemStatusBean> systems) {
        save(context, vehicle, systems, false);
    }

    /** Replaces the record with the battery recording (its vehicle, times, counts and samples). */
    public static void save(app.diag.client.cloud.battery.BatteryReport recording) {
        save(new com.google.gson.Gson().toJson(recording));
    }

    /** Adds the samples of a battery recording, as one JSON line, to the file at the path. */
    public static void write(String path, List<app.diag.client.cloud.battery.BatteryUnit> samples) {
        new java.io.File(path).getParentFile().mkdirs();
        FileUtils.writeFile(new com.google.gson.Gson().toJson(samples) + "\n", path, true);
    }

    public static String read() {
        String text = FileUtils.readFile(path());
        return text == null ? "" : text;
    }
}
