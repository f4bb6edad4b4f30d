/*
 * Receives the OkHttp result of an AD-execute request and hands it to the caller through small
 * Runnables posted on the client's handler, so OnResultCallback runs on that handler's thread
 * rather than OkHttp's. A transport failure becomes FailureRunnable and a non-2xx response
 * ErrorRunnable. A 2xx body becomes SuccessRunnable, and any exception while reading becomes
 * ExceptionRunnable. Error details are first written into the owning client's errorCode and
 * errorDesc, and ErrorRunnable reads them back when it runs.
 */
package app.fca.auth;

import app.core.base.util.OnResultCallback;
import app.core.common.util.Logger;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class ExecuteCallback implements Callback {
    public final FcaAuthClient.AutoAuthApi api;
    public final OnResultCallback callback;

    public ExecuteCallback(FcaAuthClient.AutoAuthApi api, OnResultCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        Logger.error("jdoe", "FCA AutoAuthADexecuteByOkHttp onFailure---" + e.getMessage());
        FcaAuthClient.getHandler(api.getClient()).post(new FailureRunnable(this, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        Logger.info("jdoe", "AutoAuthADexecuteByOkHttp  onResponse---" + response.code());
        // The HTTP status is stored first so it stays the error code when the body lacks an
        // errorCode key, e.g. a 403 with a plain-text body reports 403 with that text.
        FcaAuthClient.setErrorCode(api.getClient(), response.code());
        try {
            String body = response.body().string();
            Logger.info("jdoe", "AutoAuthADexecuteByOkHttp body---" + body);
            if (!response.isSuccessful()) {
                try {
                    JSONObject object = new JSONObject(body);
                    // When the body is JSON, its errorCode overrides the status and errorDesc
                    // overrides the raw body as the description.
                    FcaAuthClient.setErrorCode(api.getClient(), (object.has("errorCode") ? object.getInt("errorCode") : FcaAuthClient.getErrorCode(api.getClient())));
                    FcaAuthClient.setErrorDesc(api.getClient(), (object.has("errorDesc") ? object.getString("errorDesc") : body));
                    // A message key wins over errorDesc, e.g. {"errorDesc":"a","message":"b"}
                    // reports "b".
                    FcaAuthClient.setErrorDesc(api.getClient(), (object.has("message") ? object.getString("message") : FcaAuthClient.getErrorDesc(api.getClient())));
                } catch (JSONException e) {
                    e.printStackTrace();
                    FcaAuthClient.setErrorDesc(api.getClient(), body);
                }
                FcaAuthClient.getHandler(api.getClient()).post(new ErrorRunnable(this));
            } else {
                FcaAuthClient.getHandler(api.getClient()).post(new SuccessRunnable(this, body));
            }
        } catch (final Exception e) {
            // Catches anything thrown while reading the body, including IOException from string(),
            // and reports it with code -1.
            FcaAuthClient.getHandler(api.getClient()).post(new ExceptionRunnable(this, e));
        }
    }

}
