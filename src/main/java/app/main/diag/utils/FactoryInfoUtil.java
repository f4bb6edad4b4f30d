package app.main.diag.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.common.prefs.PreferenceStore;

/**
 * What a battery analysis says of the tool that recorded it: the device serial number, the
 * tablet model and when the recording started.
 */
public class FactoryInfoUtil {
    public static JSONObject getFactoryInfo(Context context, long recordStartTime) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("serial_no", PreferenceStore.getInstance(context).getString("serialNo"));
        info.put("model", Build.MODEL);
        info.put("start_time", recordStartTime);
        return info;
    }
}
