/*
 * Runs the online ECU service's queries and uploads for the download dialog. Each public method
 * wraps one DiagnosticApiClient call in a Request and picks an Answer, and run passes both to one
 * background thread. That thread catches a RuntimeException and posts the result, or null, to the
 * listener on the main thread. Queries each report to their own listener method, while all four
 * uploads go through uploaded to onVoidResult.
 */
package app.ecu.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.common.util.SignUtil;
import app.core.diag.data.online.bean.EmptyResponse;
import app.core.diag.module.remote.download.listener.OnServerResultListener;
import ecu.remote.api.DiagnosticApiClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The online ECU service's requests of the diagnostic core's download dialog, run one at a time
 * off the main thread through DiagnosticApiClient: the account is the service's device number
 * (sn) and the check code the signature of account and password. The answers go to the listener
 * on the main thread.
 */
public class DownloadApi {
    private final DiagnosticApiClient client;
    private final OnServerResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * With a single worker thread, requests run one after another in the order they were made, so
     * a slow call delays the ones behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DownloadApi(Context context, OnServerResultListener listener) {
        this.client = new DiagnosticApiClient(context);
        this.listener = listener;
    }

    private interface Request<T> {
        T run(String checkCode);
    }

    private interface Answer<T> {
        void deliver(T result);
    }

    private <T> void run(String userName, String userPassword, final Request<T> request, final Answer<T> answer) {
        // The check code is signed on the caller's thread before queuing, from the name and
        // password joined with nothing between them.
        final String checkCode = SignUtil.sign(userName + userPassword);
        executor.execute(() -> {
            T result = null;
            try {
                result = request.run(checkCode);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            final T delivered = result;
            // The answer is posted to the main looper, so listener methods may touch views.
            mainHandler.post(() -> answer.deliver(delivered));
        });
    }

    /** The airbag module (ABM) configuration of the vehicle. */
    public void queryVehicleInfo(String userName, String userPassword, String json) {
        run(userName, userPassword, code -> client.queryAbmConfig(userName, code, json), listener::onAbmResult);
    }

    public void queryEcuVersions(String userName, String userPassword, String json) {
        run(userName, userPassword, code -> client.getEcuVersionInfo(userName, code, json), listener::onEcuVersionResult);
    }

    public void queryDtcInfo(String userName, String userPassword, String json) {
        run(userName, userPassword, code -> client.getFaultCodes(userName, code, json), listener::onDtcResult);
    }

    public void queryAntitheftCode(String userName, String userPassword, String json) {
        run(userName, userPassword, code -> client.queryAntitheft(userName, code, json), listener::onAntitheftResult);
    }

    public void queryHutVersion(String userName, String userPassword, String json) {
        run(userName, userPassword, code -> client.getDiagnosticInfo(userName, code, json), listener::onHutVersionResult);
    }

    public void uploadVehicleInfo(String userName, String userPassword, String json) {
        // The four uploads share uploaded, so the listener cannot tell from the callback which
        // upload finished.
        run(userName, userPassword, code -> client.uploadAbmConfig(userName, code, json), this::uploaded);
    }

    /** Records that the ECU was flashed with the software partsoftNO. */
    public void uploadEcuVersion(String userName, String userPassword, String partsoftNO, String json) {
        // The flashed software number is passed after the json, in the order the client's method
        // takes them.
        run(userName, userPassword, code -> client.uploadEcuFlashRecord(userName, code, json, partsoftNO), this::uploaded);
    }

    public void uploadAntitheftCode(String userName, String userPassword, String json) {
        run(userName, userPassword, code -> client.uploadAntiTheftResult(userName, code, json), this::uploaded);
    }

    public void uploadHutVersion(String userName, String userPassword, String json) {
        run(userName, userPassword, code -> client.uploadVehicleVersion(userName, code, json), this::uploaded);
    }

    private void uploaded(EmptyResponse response) {
        listener.onVoidResult(response);
    }
}
