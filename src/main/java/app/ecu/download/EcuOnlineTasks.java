package app.ecu.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.SignUtil;
import app.core.main.activity.diagnose.ecu.listener.ResponseListener;
import ecu.remote.api.DiagnosticApiClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The OEM ECU server's requests of the ECU download dialog (catalogue, files, configurations),
 * run one at a time off the main thread through DiagnosticApiClient with the session of the last
 * login (GWMECU_SERVICE_TOKEN); the answers go to the listener on the main thread.
 */
public class EcuOnlineTasks {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final DiagnosticApiClient client;
    private final ResponseListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EcuOnlineTasks(Context context, ResponseListener listener) {
        this.context = context;
        this.client = new DiagnosticApiClient(context);
        this.listener = listener;
    }

    private interface Request<T> {
        T run(String token);
    }

    private interface Answer<T> {
        void deliver(T result);
    }

    private <T> void run(final Request<T> request, final Answer<T> answer) {
        final String token = PreferenceStore.getInstance(context).getString(EcuRequestHelper.KEY_TOKEN);
        EXECUTOR.execute(() -> {
            T result = null;
            try {
                result = request.run(token);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            final T delivered = result;
            mainHandler.post(() -> answer.deliver(delivered));
        });
    }

    /** The version of the server's catalogue. */
    public void checkFile() {
        run(client::getDirVersion, listener::onDirVersionResult);
    }

    /** The catalogue tree, which the client keeps in files/tree/tree.txt. */
    public void requestTree(String language) {
        run(token -> client.getTree(token, language), listener::onTreeCheckResult);
    }

    public void requestFileInfo(String treeId) {
        run(token -> client.getFileInfo(token, treeId), listener::onFileInfoResult);
    }

    /** Records the file of this type (1, 2 or 3) taken for the car type. */
    public void requestTypeFile(String typeCode, String fileId, String carType) {
        run(token -> client.messageRecord(token, typeCode, fileId, carType), listener::onMessageRecord);
    }

    /** The configuration words of the vehicle's ECU. */
    public void requestEcuConfig(String vin, String ecuCode) {
        run(token -> client.pzzGetConfigInfo(token, vin, ecuCode), listener::onPzzConfigResult);
    }

    /** The configuration of the vehicle's model. */
    public void requestConfigByVin(String vin) {
        run(token -> client.modelGetConfigInfo(token, vin), listener::onConfigResult);
    }

    /** The anti-theft configuration of the vehicle. */
    public void requestDataByVin(String vin) {
        run(token -> client.guardGetConfigInfo(token, vin), listener::onSimpleResult);
    }

    /** The configuration words of the vehicle's ECU, asked for with the account. */
    public void requestAuthorizedConfig(String userName, String userPassword, String vin, String ecuCode) {
        run(token -> client.getPzzConfigInfo(SignUtil.sign(userName + userPassword), userName, ecuCode, vin),
                listener::onPzzConfigResult);
    }
}
