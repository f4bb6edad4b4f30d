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

    /** Replaces the record with the text ("" empties it, and the pending emission record too). */
    public static void save(String record) {
        FileUtils.writeFile(record == null ? "" : record, path());
        if (record == null || record.isEmpty()) {
            FileUtils.writeFile("", pendingPath());
        }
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

    private static String pendingPath() {
        return FileUtils.joinPath(PathUtils.getCacheReportPath(), "emission_record.json");
    }

    /** The emission test record not yet taken by the station (JSON: its parts by type); "{}" when none. */
    public static String getPendingRecord() {
        String text = FileUtils.readFile(pendingPath());
        return text != null && text.startsWith("{") ? text : "{}";
    }

    /**
     * Adds the part of an emission test to the pending record, under its type (1 vehicle, 2
     * readiness, 3 fault codes, 16 IUPR) as JSON, and keeps it; returns the record.
     */
    public static String saveRecord(Context context, int type, Object part) {
        com.google.gson.JsonObject record = com.google.gson.JsonParser.parseString(getPendingRecord()).getAsJsonObject();
        record.add(String.valueOf(type), new com.google.gson.Gson().toJsonTree(part));
        FileUtils.writeFile(record.toString(), pendingPath());
        return record.toString();
    }

    /** The readiness monitors in the core's readiness text (a JSON list of abbreviation, name, value). */
    public static java.util.ArrayList<com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.AbbreviationBean> parseReadyData(String text) {
        try {
            java.util.ArrayList<com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.AbbreviationBean> beans = new com.google.gson.Gson().fromJson(text,
                    new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.AbbreviationBean>>() {}.getType());
            return beans == null ? new java.util.ArrayList<>() : beans;
        } catch (RuntimeException e) {
            return new java.util.ArrayList<>();
        }
    }

    /** The data stream part of a test record (type 6). */
    public static String buildDataStreamRecord(List<com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_DataStreamBean> stream) {
        com.google.gson.JsonObject record = new com.google.gson.JsonObject();
        record.add("6", new com.google.gson.Gson().toJsonTree(stream));
        return record.toString();
    }

    public static String read() {
        String text = FileUtils.readFile(path());
        return text == null ? "" : text;
    }
}
