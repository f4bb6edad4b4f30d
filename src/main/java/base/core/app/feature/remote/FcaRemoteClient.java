package base.core.app.feature.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.model.record.bean.DiagRecord;
import app.module.report.model.HistoryResponse;
import app.module.report.model.SystemItem;
import app.report.pdf.ReportApi;
import app.util.NetworkUtils;

/**
 * The quick diagnosis' lookup: the newest diagnostic report the cloud keeps for the VIN on the
 * device in use, with the systems it found. The listener hears, on the main thread, status -1
 * without a network or an answer, status 0 when the vehicle has no report (a normal diagnosis
 * follows), else the report and its systems.
 */
public class FcaRemoteClient {

    public interface Listener {
        void onStatus(int status);

        void onResult(DiagRecord record, List<SystemItem> systems);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public FcaRemoteClient(Context context) {
        this.context = context;
    }

    public void query(final String vin, final Listener listener) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onStatus(-1);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HistoryResponse response;
                try {
                    String serialNo = PreferenceStore.getInstance(context).getString("serialNo", "");
                    response = new ReportApi(context).queryReportList(vin, "", "", serialNo, "", 1, 1, 0L, 0L);
                } catch (ServiceException e) {
                    response = null;
                }
                final HistoryResponse answer = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            listener.onStatus(-1);
                        } else if (answer.getData() == null || answer.getData().isEmpty()) {
                            listener.onStatus(0);
                        } else {
                            listener.onResult(answer.getData().get(0), answer.getSystem_list());
                        }
                    }
                });
            }
        }).start();
    }
}
