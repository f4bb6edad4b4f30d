/*
 * Fetches per-device data by serial number with blocking OkHttp GET requests: activation info,
 * configuration info and a database info list. Each fetch returns the parsed JSON, or null on a
 * non-success status, an empty body or an I/O error. Activation requests carry signature headers
 * from ApiConstants and go through the BaseHttpTask client. The other two sign their query with
 * the saved token and send the saved user id as cc, using the inherited client.
 */
package e.i.v.a.server;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.base.main.feature.device.model.ActivationInfo;
import app.base.main.feature.device.model.ConfInfo;
import app.base.main.feature.device.model.DbInfoList;
import app.fca.auth.ApiConstants;
import app.base.BaseHttpTask;
import app.base.main.network.http.BaseService;
import app.util.NetworkUtils;
import app.base.main.utils.SignUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Headers;
import okhttp3.HttpUrl;

/**
 * Service for getting server configurations.
 */
public class ServerConfigFetcher extends BaseService {
    /**
     * Static, so it affects every instance. When true, the two syscode requests go to the test
     * host; fetchActivation ignores it.
     */
    public static boolean useTestServer;

    public ServerConfigFetcher(Context ctx) {
        super(ctx);
    }

    public ActivationInfo fetchActivation(String serialNo) {
        // NetworkUtils resolves a URL by key, with the base-url path as the fallback. Query
        // parameters are added below through HttpUrl.Builder.
        String url = NetworkUtils.getUrl(context,
                "europe_web_get_active_time", ApiConstants.baseUrl + "v1/fca/get_activation?");
        Headers.Builder builder = new Headers.Builder();
        Map<String, String> signMap = ApiConstants.getSignHeaders();
        Set<String> set = signMap.keySet();
        // Each signature header is copied into the request headers.
        for (String key : set) {
            builder.add(key, signMap.get(key));
        }
        Headers header = builder.build();

        Map<String, String> params = new HashMap<>();
        params.put("serial_number", serialNo);

        // HttpUrl.get throws IllegalArgumentException for a malformed URL, and only IOException is
        // caught below.
        HttpUrl.Builder btb = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            btb.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request bht = new Request.Builder()
                .url(btb.build()).headers(header).get().build();
        ActivationInfo date = null;
        Response response = null;
        try {
            // execute() blocks the calling thread until the response arrives.
            response = BaseHttpTask.getHttpClient().newCall(bht).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                if (!TextUtils.isEmpty(body)) {
                    Gson gson = new Gson();
                    date = gson.fromJson(body, ActivationInfo.class);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                // Closing the response releases its connection. The body has already been read
                // into a string by then.
                response.close();
            }
        }
        return date;
    }

    public ConfInfo fetchConfInfo(String serialNo) throws ServiceException {
        // An empty configured URL falls back to the default, and useTestServer overrides both.
        String urlString = getActionUrl("get_conf_info_time");
        if (TextUtils.isEmpty(urlString)) {
            urlString = "https://api.example/rest/syscode/getConfInfoTime.json";
        }
        if (useTestServer)
            urlString = "http://test.api.example:8000/rest/syscode/getConfInfoTime.json";
        // These hold the user id and token saved at sign-in; logout sets both to empty strings.
        String cc = PreferenceStore.getInstance(context).getString("user_id");
        String accessToken = PreferenceStore.getInstance(context).getString("token");
        Map<String, String> params = new HashMap<String, String>();
        params.put("serialNo", serialNo);
        // The signature covers only serialNo, because sign and cc are added to the map after it is
        // computed. The query still carries all three, in HashMap order.
        String sign = SignUtils.getSign(accessToken, params);
        params.put("sign", sign);
        params.put("cc", cc);
        HttpUrl.Builder btb = HttpUrl.get(urlString).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            btb.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request bht = new Request.Builder()
                .url(btb.build()).get().build();
        ConfInfo date = null;
        Response response = null;
        try {
            response = httpClient.newCall(bht).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                if (!TextUtils.isEmpty(body)) {
                    // Parsed by BaseService's fromJson, unlike the other two fetches, which use a
                    // new Gson.
                    date = fromJson(body, ConfInfo.class);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return date;
    }

    /**
     * Same signed GET flow as fetchConfInfo; only the action key, default path and result type
     * differ.
     */
    public DbInfoList fetchDbInfoList(String serialNo) throws ServiceException {
        String urlString = getActionUrl("get_db_info_list");
        if (TextUtils.isEmpty(urlString)) {
            urlString = "https://api.example/rest/syscode/getDBInfoList.json";
        }
        if (useTestServer)
            urlString = "http://test.api.example:8000/rest/syscode/getDBInfoList.json";
        String cc = PreferenceStore.getInstance(context).getString("user_id");
        String accessToken = PreferenceStore.getInstance(context).getString("token");

        Map<String, String> params = new HashMap<String, String>();
        params.put("serialNo", serialNo);
        String sign = SignUtils.getSign(accessToken, params);
        params.put("sign", sign);
        params.put("cc", cc);
        HttpUrl.Builder btb = HttpUrl.get(urlString).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            btb.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request bht = new Request.Builder()
                .url(btb.build()).get().build();
        DbInfoList date = null;
        Response response = null;
        try {
            response = httpClient.newCall(bht).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                if (!TextUtils.isEmpty(body)) {
                    Gson gson = new Gson();
                    date = gson.fromJson(body, DbInfoList.class);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return date;
    }
}
