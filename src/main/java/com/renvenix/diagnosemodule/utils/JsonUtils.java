package com.renvenix.diagnosemodule.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messages a diagnosis sends to the remote side: each wraps its data with the kind of message
 * it is, as JSON text.
 */
public class JsonUtils {
    public static final String TYPE_VEHICLE_INFO = "vehicle_info";
    public static final String TYPE_SYSTEM_FAULT_CODE = "system_fault_code";

    /** The vehicle of the diagnosis, for the remote user. */
    public static String specialRemoteVehicleInfoJsonUser(JSONObject vehicle) {
        return wrap(TYPE_VEHICLE_INFO, vehicle);
    }

    /** The systems and fault codes found so far, for the remote web user. */
    public static String specialWebRemoteSyestemFaultCodeJsonUser(JSONObject diagnoseData) {
        return wrap(TYPE_SYSTEM_FAULT_CODE, diagnoseData);
    }

    private static String wrap(String type, JSONObject data) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            message.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message.toString();
    }
}
