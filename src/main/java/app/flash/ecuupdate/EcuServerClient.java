package app.flash.ecuupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.diag.client.cloud.base.BaseModel;
import app.diag.vehicle.service.report.ReportService;
import app.vds.cdms.DetailSupport;
import app.vds.cdms.DownloadAddressResponse;
import app.vds.cdms.HistoryVersionResponse;
import app.vds.cdms.SoftwareInfo;

/**
 * The VDS requests of the Chery flash dialog, each made off the main thread through ReportService;
 * the listener hears the answer on the main thread with onComplete and the request's id:
 * 104 the versions the picked ECUs had (history), 102 the addresses of the upgrade tasks' files
 * (taskPacketAddresses), 103 those of the ECUs' initial packages (initialPacketAddresses). When
 * the VDS can't be reached for 102 or 103, onProgress(5) or onProgress(6) is heard instead.
 */
public class EcuServerClient {
    public static final int HISTORY_VERSIONS = 104;
    public static final int TASK_ADDRESSES = 102;
    public static final int INITIAL_ADDRESSES = 103;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final ReportService service;
    private final Handler main = new Handler(Looper.getMainLooper());
    private EcuDownloadListener listener;

    public EcuServerClient(Context context) {
        service = new ReportService(context);
    }

    public void setListener(EcuDownloadListener listener) {
        this.listener = listener;
    }

    /** Asks the VDS for the versions the picked ECUs ({"Detail":[...]} of the selection) had. */
    public void sendSelection(final String selectionJson) {
        EXECUTOR.execute(() -> {
            String history = service.getHistorySoftVersion(selectionJson);
            HistoryVersionResponse response = new HistoryVersionResponse();
            if (!TextUtils.isEmpty(history)) {
                List<SoftwareInfo> versions = new Gson().fromJson(history, new TypeToken<List<SoftwareInfo>>() { }.getType());
                response.setHistorySoftVersions(versions);
            }
            deliver(response, HISTORY_VERSIONS);
        });
    }

    /** Asks for the files of the upgrade tasks (codes joined by "|"). */
    public void queryTaskAddresses(final String taskCodes) {
        EXECUTOR.execute(() -> {
            DownloadAddressResponse addresses = service.getSoftDownloadAddress(taskCodes);
            if (addresses == null) {
                fail(5);
                return;
            }
            DetailSupport support = new DetailSupport();
            support.setCode(addresses.getCode());
            support.setMsg(addresses.getMsg());
            support.setDetail(addresses.getDetail());
            support.setSupportRsa156(addresses.isSupportRsa156());
            deliver(support, TASK_ADDRESSES);
        });
    }

    /** Asks for the initial packages of the ECUs (names joined by "|") of the vehicle. */
    public void queryInitialAddresses(final String vin, final String ecus) {
        EXECUTOR.execute(() -> {
            DownloadAddressResponse addresses = service.getInitialSoftDownloadAddress(ecus, vin);
            if (addresses == null) {
                fail(6);
                return;
            }
            deliver(addresses, INITIAL_ADDRESSES);
        });
    }

    /** Reports the flash result to the VDS, with the report file when there is one; nothing offline. */
    public void sendReport(final String result, final String reportPath, boolean online) {
        if (online) {
            EXECUTOR.execute(() -> service.uploadUpgradeResult(result, reportPath));
        }
    }

    private void deliver(final BaseModel answer, final int requestId) {
        main.post(() -> {
            if (listener != null) {
                listener.onComplete(answer, requestId);
            }
        });
    }

    private void fail(final int code) {
        main.post(() -> {
            if (listener != null) {
                listener.onProgress(code, 0);
            }
        });
    }
}
