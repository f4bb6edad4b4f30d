/*
 * Builds requests for a remote fixes service and passes each reply to an OnResultCallback as a
 * status code plus the raw response text. lookupFault hands its JSON body to the inherited
 * postJson. lookupGroup and getGroup build OkHttp requests themselves on the shared client from
 * BaseHttpTask, then post the outcome back through the inherited handler. All three take their
 * headers from getHeaders, so that map is the single place where the subscription key and API
 * version are set.
 */
package app.brarinor;

import android.content.Context;
import android.text.TextUtils;

import app.core.base.util.OnResultCallback;
import app.core.common.util.Logger;
import app.base.ApiBase;
import app.base.BaseHttpTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrariNorClient extends ApiBase {
    /**
     * Every endpoint path below is appended to this root, so it must not end with a slash;
     * getGroup, for example, produces the root, then /fixes/group/, then its argument.
     */
    public final String baseUrl = "https://api.cartechiq.io";
    /**
     * Sent by getHeaders as the subscription key header on every request this class makes.
     */
    public final String token = "";

    public BrariNorClient(Context context) {
        super(context);
    }

    /**
     * Fault Lookup
     *
     * @param vin              vehicle identification number, may be empty
     * @param faultCode        fault code
     * @param faultDescription fault description
     * @param year             vehicle year
     * @param make             vehicle make
     * @param model            vehicle model
     * @param callback         receives the result
     */
    public void lookupFault(String vin, String faultCode, String faultDescription, String year, String make, String model, OnResultCallback callback) {
        // The body nests two objects; with a null vin and code P0301 it becomes
        // {"vin":"","fault":{"faultCode":"P0301","faultdescription":...},"vehicle":{"year":...,"make":...,"model":...}}.
        String url = baseUrl + "/fixes/fault";
        Logger.info("fixdev", "---Fault Lookup---url:" + url);
        try {
            JSONObject request = new JSONObject();
            JSONObject faultObject = new JSONObject();
            // Only vin is normalized: null or empty becomes an empty string, so that key is always
            // present. For the other fields, org.json removes a key whose value is null, so a null
            // year, make, model, code or description is left out of the body.
            request.put("vin", TextUtils.isEmpty(vin) ? "" : vin);
            faultObject.put("faultCode", faultCode);
            faultObject.put("faultdescription", faultDescription);

            JSONObject vehicle = new JSONObject();
            vehicle.put("year", year);
            vehicle.put("make", make);
            vehicle.put("model", model);

            request.put("fault", faultObject);
            request.put("vehicle", vehicle);

            Logger.info("fixdev", "--request body---:" + request);

            // Sending and reply handling are left to the inherited postJson, and this method
            // returns as soon as it has handed over the serialized text.
            postJson(url, getHeaders(), request.toString(), callback);
        } catch (JSONException e) {
            // A JSON build failure escapes to the caller as an unchecked exception, and the
            // callback is not invoked in that case.
            throw new RuntimeException(e);
        }
    }

    public void lookupGroup(String vin, ArrayList<String> elements, OnResultCallback callback) {
        // Unlike lookupFault, this posts directly through OkHttp, and the body is only the vin
        // plus an array of codes; vin X with codes P0301 and P0420 sends
        // {"vin":"X","faults":["P0301","P0420"]}.
        String url = baseUrl + "/fixes/group/";
        Logger.info("fixdev", "---Group Lookup - Ford Edge--url:" + url + " vin:" + vin);
        try {
            JSONObject rootContent = new JSONObject();
            rootContent.put("mode", "raw");

            JSONObject row = new JSONObject();
            row.put("vin", vin);


            JSONArray faultsArray = new JSONArray();
            // elements must be non-null or the loop throws; an empty list sends an empty faults
            // array, and duplicate codes are sent as given.
            for (String faultCode : elements) {
                faultsArray.put(faultCode);
            }
            row.put("faults", faultsArray);
            rootContent.put("raw", row);

            JSONObject optionsContent = new JSONObject();
            JSONObject rawContent = new JSONObject();
            rawContent.put("language", "json");
            optionsContent.put("raw", rawContent);
            rootContent.put("options", optionsContent);

            // Only the raw part is sent as the request body
            Logger.info("fixdev", "--body---:" + row);
            // The header map is copied into an OkHttp Headers object; requireNonNull makes a null
            // value fail immediately with a NullPointerException instead of producing an
            // incomplete request.
            Map<String, String> headers = getHeaders();
            Headers.Builder headerBuilder = new Headers.Builder();
            for (String key : headers.keySet()) {
                headerBuilder.add(key, Objects.requireNonNull(headers.get(key)));
            }
            Headers finalHeaders = headerBuilder.build();

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), row.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .headers(finalHeaders)
                    .post(body)
                    .build();

            // enqueue returns at once, and both callback methods below run on an OkHttp worker
            // thread, which is why each result is re-posted through the inherited handler before
            // the caller's callback sees it.
            Call call = BaseHttpTask.getHttpClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.info("fixdev", "--------onFailure--------------:" + e.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Network and I/O failures are reported as -1 with the exception text,
                            // which keeps them apart from any real HTTP status.
                            callback.onResult(-1, e.toString());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read completely into a string here on the worker thread, because
                    // it can be consumed only once and only the string is carried into the posted
                    // runnable.
                    String responseData = response.body().string();
                    // The raw HTTP status is forwarded even for error replies, so callers of this
                    // method must check the code themselves, unlike with getGroup.
                    int code = response.code();
                    Logger.info("fixdev", "onResponse code:" + code + " message:" + response.message());
                    Logger.info("fixdev", "onResponse body:" + responseData);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(code, responseData);
                        }
                    });
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void getGroup(String content, OnResultCallback callback) {
        // The argument is appended to the path verbatim, with no encoding, so it must already be a
        // valid path segment.
        String url = baseUrl + "/fixes/group/" + content;
        Logger.info("fixdev", "---Get Group ---url:" + url);

        Map<String, String> headers = getHeaders();
        Headers.Builder headerBuilder = new Headers.Builder();
        for (String key : headers.keySet()) {
            headerBuilder.add(key, Objects.requireNonNull(headers.get(key)));
        }
        Headers finalHeaders = headerBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .headers(finalHeaders)
                .get()
                .build();
        Call call = BaseHttpTask.getHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.info("fixdev", "onFailure:" + e);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(-1, e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Logger.info("fixdev", "response jons:" + responseData);
                Logger.info("fixdev", "response code:" + response.code() + " message:" + response.message());
                // Only 2xx statuses pass through unchanged; any other status is reported as -1
                // together with the server's body, the same code used for network failures, so
                // callers can tell the two apart only by the text.
                if (response.isSuccessful()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(response.code(), responseData);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(-1, responseData);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a new mutable map on each call, so a caller may alter it without affecting later
     * requests; being final, it cannot be overridden to change the header set.
     */
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Ocp-Apim-Subscription-Key", token);
        headers.put("ctiq-api-version", "v1.1");
        return headers;
    }
}
