/*
 * Asks the server whether the current user holds a data subscription. checkSubscribe builds the
 * API address and adds signed query parameters through buildSignedUrl. It then performs a blocking
 * GET through requestData and parses the data payload into a DataSubscribeResponse. The request
 * runs synchronously on the inherited httpClient, so it has to be made off the Android main
 * thread. Any failure, whether transport, a non-success code or bad JSON, ends in null from
 * checkSubscribe.
 */
package e.i.v.a.t.subscribe;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;
import app.core.common.data.json.JsonParser;
import app.core.common.util.Logger;
import app.common.crypto.digest.HashUtils;
import e.i.v.a.h0.d.UrlParamBuilder;
import e.i.v.a.t.subscribe.model.DataSubscribeResponse;
import app.base.main.network.http.BaseService;
import app.core.client.utils.JsonUtils2;
import app.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;

public class DataSubscribeAction extends BaseService {
    public DataSubscribeAction(Context c) {
        super(c);
    }

    public final HttpUrl.Builder buildSignedUrl(String paramValue, String url) {
        // A LinkedHashMap keeps insertion order, so the signed string and the query string list
        // the parameters in the same order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("golo_user_id", PreferenceStore.getInstance(context).getString("user_id"));
        params.put("", paramValue);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The sign is computed over the parameters put before it, so sign itself is not part of
        // the digest input, and a parameter added after this line would not be covered by the
        // signature.
        params.put("sign", signParams("", params));

        // HttpUrl.get throws IllegalArgumentException if the address is malformed.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    public DataSubscribeResponse checkSubscribe(String paramValue) {
        HttpUrl.Builder builder = buildSignedUrl(paramValue, buildApiUrl("/api/thirds/x431/checkSubscribe"));
        String response = requestData(builder);
        // An empty payload, which requestData returns on any failure, skips parsing and yields
        // null.
        if (!StringUtils.isEmpty(response)) {
            try {
                DataSubscribeResponse subscribeResp = JsonParser.getInstance().fromJson(response, DataSubscribeResponse.class);
                return subscribeResp;
            } catch (Exception e) {
                Logger.error("DataSubscribeAction", "getDataSubscribeRes exception:", e.toString());
                e.printStackTrace();
            }
        }
        return null;
    }

    public final String signParams(String signPart, Map<String, String> params) {
        // The joined parameters with signPart appended are hashed by HashUtils.digest to give the
        // sign value.
        String paramString = UrlParamBuilder.join(params);
        String signString = paramString + signPart;
        return HashUtils.digest(signString);
    }

    public final String buildApiUrl(String apiPath) {
        return "https://" + "service.example" + apiPath;
    }

    public final String requestData(HttpUrl.Builder builder) {
        HttpUrl url = builder.build();
        Request request = new Request.Builder().url(url).get().build();
        String result = "";
        try{
            Response response =  httpClient.newCall(request).execute();
            if(response!= null){
                if(response.isSuccessful()){
                    String data = response.body().string();
                    // The body is read once; only a code of "1" yields the data field, and any
                    // other code is logged and leaves the result empty.
                    String code = JsonUtils2.getValue(data,"code");
                    String msg = JsonUtils2.getValue(data,"msg");
                    if(code.equals("1")){
                        result = JsonUtils2.getValue(data,"data");
                    }else{
                        Logger.error("DataSubscribeAction","getResponse code=",code, " msg=", msg);
                    }
                }else{
                    Logger.error("DataSubscribeAction","getResponse response=",response.toString());
                }
            }else{
                Logger.error("DataSubscribeAction","getResponse response is null");
            }
        }catch (Exception e){
            // Exceptions, including I/O errors from execute, are logged and swallowed, so callers
            // only ever receive a string.
            Logger.error("DataSubscribeAction","getResponse exception=",e.toString());
            e.printStackTrace();
        }
        return result;
    }

}
