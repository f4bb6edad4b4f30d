package app.main.diag.module.report;

import android.app.AlertDialog;
import android.content.Context;

import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatterySpecialInfo;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.core.common.prefs.PreferenceStore;
import app.core.data.model.VehicleInfo2;
import app.core.main.util.FileUtils;
import app.diagnose.session.DiagnoseController;

/**
 * The dynamic analysis of a battery pack: what a recording found (its duration, the summary rows,
 * the voltage and temperature extremes with where they lie, the spreads and totals), with the tool
 * and the vehicle, saved as a JSON file in the battery analysis folder and shown from there.
 */
public class BatteryReportBuilder {
    public static final String ANALYSIS_DIR = "battery_analysis";

    public JSONObject buildAnalysisData(Context context, String recordTime, FunctionBatterySpecialInfo info,
                                        ArrayList<FunctionInfoDataBean> summaryItems, boolean remote) {
        JSONObject data = new JSONObject();
        try {
            data.put("record_time", recordTime);
            data.put("remote", remote);
            JSONArray summary = new JSONArray();
            for (int i = 0; summaryItems != null && i < summaryItems.size(); i++) {
                FunctionInfoDataBean item = summaryItems.get(i);
                summary.put(new JSONObject().put("type", item.getFunType()).put("name", item.getName())
                        .put("value", item.getValue()).put("unit", item.getUnit()));
            }
            data.put("summary", summary);
            data.put("voltage", new JSONObject().put("total", info.getTotalVoltage(false)).put("unit", info.getVoltageUnit())
                    .put("max", info.getMaxVoltage()).put("min", info.getMinVoltage()).put("spacing", info.getVoltage_spacing())
                    .put("max_index", info.getMaxVoltageIndexListString()).put("min_index", info.getMinVoltageIndexListString())
                    .put("max_group", info.getMaxVoltageGroupIndexListString()).put("min_group", info.getMinVoltageGroupIndexListString()));
            data.put("temperature", new JSONObject().put("unit", info.getTemperatureUnit())
                    .put("max", info.getMaxTemperature()).put("min", info.getMinTemperature()).put("spacing", info.getTemperature_spacing())
                    .put("max_index", info.getMaxTemperatureIndexListString()).put("min_index", info.getMinTemperatureIndexListString())
                    .put("max_group", info.getMaxTemperatureGroupIndexList()).put("min_group", info.getMinTemperatureGroupIndexList()));
            data.put("standard", new JSONObject().put("max", info.getStandarMaxValue()).put("min", info.getStandarMinValue()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /** The tool that made the analysis: its serial number and the app's language. */
    public JSONObject getBaseInfo(Context context) throws JSONException {
        return new JSONObject().put("serial_no", PreferenceStore.getInstance(context).getString("serialNo"))
                .put("language", java.util.Locale.getDefault().toString());
    }

    /** The vehicle of the session: VIN, make, model, year and the pack's rated values and type. */
    public JSONObject getVehicleInfo(Context context) throws JSONException {
        VehicleInfo2 vehicle = DiagnoseController.getInstance().getOrCreateEcuSession();
        JSONObject info = new JSONObject();
        if (vehicle != null) {
            info.put("vin", vehicle.getVin()).put("make", vehicle.getCarVender()).put("model", vehicle.getModel())
                    .put("year", vehicle.getYear()).put("rated_capacity", vehicle.getRated_capacity())
                    .put("rated_voltage", vehicle.getRated_voltage()).put("battery_type", vehicle.getBattery_type());
        }
        return info;
    }

    /** Saves the analysis as BATTERY_<time>.json in the analysis folder; its path, "" when it can't be written. */
    public String saveAnalysisData(JSONObject data) {
        if (data == null) {
            return "";
        }
        File dir = new File(FileUtils.joinPath(FileUtils.getRootPath(), ANALYSIS_DIR));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        String path = new File(dir, "BATTERY_" + System.currentTimeMillis() + ".json").getPath();
        return FileUtils.writeFile(data.toString(), path) ? path : "";
    }

    /** Shows the saved analysis: when it was recorded, where it lies, and what it holds. */
    public void showAnalysisFile(Context context, String path, long recordStartTime) {
        String text = FileUtils.readFile(path);
        String when = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                .format(new java.util.Date(recordStartTime));
        new AlertDialog.Builder(context).setTitle(when).setMessage(path + "\n\n" + (text == null ? "" : text))
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
