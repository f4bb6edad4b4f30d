package app.fca.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.base.BaseHttpTask;
import app.common.crypto.digest.HashUtils;
import app.core.base.util.OnResultCallback;
import app.util.NetworkUtils;

import com.renvenix.diagnosemodule.BasicFCADataBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address and request signing of the dealer web service, and its client for the FCA (Europe)
 * secure-gateway services (EAWEB): free login for the device, account login, and the Level 3
 * certificate, signed challenge and track steps of an unlock. Each address is a setting (the keys
 * below), by default under baseUrl. Answers come on the main thread as (code, body): code is the
 * answer's "code" (0 when done), -1 when the service could not be reached.
 */
public class ApiConstants {
    /** Default base address; the setting europe_web_get_active_time overrides the whole URL. */
    public static String baseUrl = "https://portal.example/";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private Context context;
    private String serialNo;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Call> calls = new ArrayList<>();

    public ApiConstants(Context context, String serialNo) {
        this.context = context;
        this.serialNo = serialNo;
    }

    /** Headers that sign a request: the time it is made (ms) and the MD5 of that time. */
    public static Map<String, String> getSignHeaders() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", timestamp);
        headers.put("sign", HashUtils.digest(timestamp));
        return headers;
    }

    /** Whether this device may skip the account login: 0 yes, 3014 when that service ran out. */
    public void checkFreeLogin(OnResultCallback callback) {
        post("fca_eaweb_free_login", "v1/fca/free_login", new JSONObject(), callback);
    }

    public void login(String username, String password, boolean remember, OnResultCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            params.put("password", password);
            params.put("remember", remember);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("fca_eaweb_login", "v1/fca/login", params, callback);
    }

    /** The diagnostic certificate the ECU asks for; the body holds result.data.certificate and sessionID. */
    public void requestLevel3AuthDiagCert(BasicFCADataBean fcaData, OnResultCallback callback) {
        post("fca_eaweb_auth_diag_cert", "v1/fca/level3/auth_diag_cert", fcaData.toJson(), callback);
    }

    /** The answer to the ECU's challenge; the body holds result.data.ecuChallengeResponse. */
    public void requestLevel3SignedChallenge(BasicFCADataBean fcaData, long iat, long exp, long nbf, OnResultCallback callback) {
        post("fca_eaweb_signed_challenge", "v1/fca/level3/signed_challenge", withTimes(fcaData, iat, exp, nbf), callback);
    }

    /** Reports the ECU's result of the unlock; the body holds result.data.success. */
    public void requestWebTrack(BasicFCADataBean fcaData, long iat, long exp, long nbf, OnResultCallback callback) {
        post("fca_eaweb_track", "v1/fca/level3/track", withTimes(fcaData, iat, exp, nbf), callback);
    }

    /** Cancels the requests still running; their callbacks are not called. */
    public void close() {
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    private JSONObject withTimes(BasicFCADataBean fcaData, long iat, long exp, long nbf) {
        JSONObject params = fcaData.toJson();
        try {
            params.put("iat", iat);
            params.put("exp", exp);
            params.put("nbf", nbf);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /** Posts the parameters, with the serial number, signed, to the address set under the key. */
    public void post(String urlKey, String path, JSONObject params, final OnResultCallback callback) {
        try {
            params.put("serialNo", serialNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request.Builder builder = new Request.Builder()
                .url(NetworkUtils.getUrl(context, urlKey, baseUrl + path))
                .post(RequestBody.create(JSON, params.toString()));
        for (Map.Entry<String, String> header : getSignHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        final Call call = BaseHttpTask.getHttpClient().newCall(builder.build());
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(call, callback, -1, e.toString());
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                int code = response.code();
                try {
                    code = new JSONObject(body).optInt("code", response.isSuccessful() ? 0 : code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                deliver(call, callback, code, body);
            }
        });
    }

    private void deliver(final Call call, final OnResultCallback callback, final int code, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (calls) {
                    if (!calls.remove(call)) {
                        return;
                    }
                }
                callback.onResult(code, body);
            }
        });
    }
}
