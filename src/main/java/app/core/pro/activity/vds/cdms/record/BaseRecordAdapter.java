package app.core.pro.activity.vds.cdms.record;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.AdapterView;

import com.renvenix.x431.MAX3.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.core.common.prefs.PreferenceStore;
import app.util.AppUtils;
import app.vds.cdms.ResultCallback;
import app.vds.cdms.ServerConfig;

/**
 * The car maker's service-station (VDS/ERP) check the car picker runs before an ERP software
 * opens: the tablet is registered for the station code, then the station is authenticated for the
 * software (ServerConfig.softId). Both go to the VDS server of ServerConfig; the answers come on
 * the main thread through the ResultCallback: the registration's as onFailure(registered, code,
 * message), the authentication's as onResult(authenticated, code, message). An unreachable server
 * gives code -1 (the picker's "server error").
 */
public class BaseRecordAdapter {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ResultCallback callback;
    private String carSerialNo = "";

    public BaseRecordAdapter(Context context) {
        this.context = context;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /** The id the VDS server knows this tablet by. */
    public String getDeviceCode() {
        return AppUtils.getImei(context);
    }

    /** Registers this tablet for the station code under the serial number of the VCI. */
    public void registerStation(final String serialNo, final String stationCode) {
        final JSONObject body = new JSONObject();
        try {
            body.put("serialNo", serialNo);
            body.put("stationCode", stationCode);
            body.put("deviceCode", getDeviceCode());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Answer answer = post(ServerConfig.baseUrl + ServerConfig.loginEndpoint, body);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(answer.code == 0, answer.code, answer.message);
                        }
                    }
                });
            }
        }).start();
    }

    /** Keeps the car (the VCI's serial number and the picked list) the authentication is for. */
    public void uploadCarInfo(String carSerialNo, AdapterView<?> pickedFrom) {
        this.carSerialNo = carSerialNo == null ? "" : carSerialNo;
    }

    /**
     * Asks the server to authenticate the station's user for the software; the outcome is kept
     * (CHERY_AUTHENTICATE_RESULT) and, with report true, handed to onResult.
     */
    public void authenticate(final Context ctx, final String userName, final String deviceCode, final boolean report) {
        final JSONObject body = new JSONObject();
        try {
            body.put("userName", userName);
            body.put("deviceCode", deviceCode);
            body.put("serialNo", carSerialNo);
            body.put("softId", ServerConfig.softId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Answer answer = post(ServerConfig.baseUrl + ServerConfig.diagnosticAuthEndpoint, body);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        PreferenceStore.getInstance(ctx).putBoolean("CHERY_AUTHENTICATE_RESULT", answer.code == 0);
                        if (report && callback != null) {
                            callback.onResult(answer.code == 0, answer.code, answer.message);
                        }
                    }
                });
            }
        }).start();
    }

    /** Shows a message of the station check with one button that closes it. */
    public void showTipDialog(Context ctx, String title, String message) {
        new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.btn_confirm, null).show();
    }

    private static final class Answer {
        final int code;
        final String message;

        Answer(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /** POSTs the JSON; the answer's "code" (0 is success) and "msg", or -1 when the server can't be reached. */
    private static Answer post(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return new Answer(-1, "HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(text.toString("UTF-8"));
            return new Answer(answer.optInt("code", -1), answer.optString("msg"));
        } catch (IOException | JSONException e) {
            return new Answer(-1, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
