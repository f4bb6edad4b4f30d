package app.core.main.module.plate;

import android.content.Context;

/** Licence plates as the emission (EOBD) checks need them. */
public class PlateManager {
    private static PlateManager instance;

    public static synchronized PlateManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlateManager();
        }
        return instance;
    }

    /** Whether the emission check's vehicle data reached the inspection station's server. */
    private volatile boolean uploadSuccess;

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    /**
     * Sends the emission check's vehicle data (DiagnoseProcessInfoUtil's, as JSON) to the
     * inspection station's server again, on a worker thread; isUploadSuccess tells the outcome.
     */
    public void retryUpload() {
        final String data = new com.google.gson.Gson().toJson(
                com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil.getInstance().getEp_VehicleInfo());
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadSuccess = app.base.remote.client.FcaTokenResult.getInstance().sendMessageNow(data);
            }
        }).start();
    }

    /**
     * A station message: the part of the check (vehicle, dtc, ready, iupr, freeze, datastream),
     * the VIN and the data, as one JSON line.
     */
    private static String message(String part, Object data) {
        com.google.gson.JsonObject message = new com.google.gson.JsonObject();
        message.addProperty("type", part);
        message.addProperty("vin", com.renvenix.diagnosemodule.utils.DiagnoseConstants.VIN_CODE);
        message.add("data", new com.google.gson.Gson().toJsonTree(data));
        return message.toString();
    }

    public String buildVehicleInfoData(Object vehicle) {
        return message("vehicle", vehicle);
    }

    /** The fault codes (null: none sent, the fault lamp is off). */
    public String buildDtcData(java.util.List<?> codes) {
        return message("dtc", codes == null ? new java.util.ArrayList<>() : codes);
    }

    public String buildReadyData(java.util.List<?> monitors) {
        return message("ready", monitors);
    }

    public String buildIuprData(java.util.List<?> iupr) {
        return message("iupr", iupr);
    }

    public String buildFreezeData(java.util.List<?> freeze) {
        return message("freeze", freeze);
    }

    public String buildDataStreamData(java.util.List<?> stream) {
        return message("datastream", stream);
    }

    private static com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil ep() {
        return com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil.getInstance();
    }

    /** An emission check starts: its vehicle goes to the station (when one is set). */
    public void onEpStart() {
        uploadSuccess = false;
        app.base.remote.client.FcaTokenResult.getInstance().sendMessage(buildVehicleInfoData(ep().getEp_VehicleInfo()));
    }

    /** Each part of the check, once read, goes to the station. */
    public void onReadyDataLoaded() {
        app.base.remote.client.FcaTokenResult.getInstance().sendMessage(buildReadyData(ep().getArEP_ReadyData()));
    }

    public void onDtcLoaded() {
        app.base.remote.client.FcaTokenResult.getInstance().sendMessage(buildDtcData(ep().getArEP_DTC()));
    }

    public void onIuprLoaded() {
        app.base.remote.client.FcaTokenResult.getInstance().sendMessage(buildIuprData(ep().getArEP_IUPR()));
    }

    /** The freeze frame ends the check's reading: its data, then the whole vehicle record, go to the station. */
    public void onFreezeLoaded() {
        app.base.remote.client.FcaTokenResult.getInstance().sendMessage(buildFreezeData(ep().getArEP_Freeze()));
        retryUpload();
    }

    public void onDataStreamLoaded(java.util.List<?> stream) {
        app.base.remote.client.FcaTokenResult.getInstance().sendMessage(buildDataStreamData(stream));
    }

    /** The plate written the way the check stores it: upper case, without blanks or separators. */
    public String matchPlate(String plate) {
        return plate == null ? "" : plate.replaceAll("[\\s\\-·.]", "").toUpperCase(java.util.Locale.ROOT);
    }

    /** The answer of the inspection station on the check of the vehicle in use. */
    public interface PlateCallback {
        void onResult(boolean authorized);

        void onError(int errorCode, String message);
    }

    /**
     * Asks the inspection station's server (the station link of FcaTokenResult) to authorize the
     * check of the vehicle in use: its data is sent; authorized is true only when the station took
     * it. The answer comes on the main thread.
     */
    public void checkPlate(final PlateCallback callback) {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean authorized;
                try {
                    String data = new com.google.gson.Gson().toJson(
                            com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil.getInstance().getEp_VehicleInfo());
                    authorized = app.base.remote.client.FcaTokenResult.getInstance().sendMessageNow(data);
                } catch (final RuntimeException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(-1, e.getMessage());
                        }
                    });
                    return;
                }
                final boolean result = authorized;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}
