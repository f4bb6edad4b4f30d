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
