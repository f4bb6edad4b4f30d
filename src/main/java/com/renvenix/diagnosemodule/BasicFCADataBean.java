package com.renvenix.diagnosemodule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An FCA secure-gateway request of the diagnostic core, as its data parser reads it: the
 * vehicle, the ECU, its challenge and result, and the commands it wants signed.
 */
public class BasicFCADataBean {
    /** A command the core wants signed, as hex. */
    public static class FCACMDData {
        public String command = "";

        public FCACMDData(String command) {
            this.command = command;
        }
    }

    public String vin = "";
    public String ecuId = "";
    public String ecuChallenge = "";
    /** The ECU's result of the last step. */
    public String state = "";
    public ArrayList<FCACMDData> commands = new ArrayList<>();

    public String getEcuChallenge() {
        return ecuChallenge;
    }

    public String getState() {
        return state;
    }

    /** The request as the FCA services take it. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("vin", vin);
            json.put("ecuId", ecuId);
            json.put("ecuChallenge", ecuChallenge);
            json.put("ecuResult", state);
            JSONArray list = new JSONArray();
            for (FCACMDData command : commands) {
                list.put(command.command);
            }
            json.put("commands", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
