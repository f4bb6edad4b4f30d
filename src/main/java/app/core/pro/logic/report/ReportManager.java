package app.core.pro.logic.report;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.diagnose.service.base.BaseResponse;
import app.core.pro.model.report.bean.CacheReport;
import app.core.pro.util.PathUtils;
import e.diag.app.task.request.ActivateTaskListener;

/**
 * Diagnose reports kept on the device until they reach the server: lists them and uploads them.
 * An uploaded report is removed from the device.
 */
public class ReportManager {

    public static final String ACTION_KEY = "upload_report_action";
    public static final String DEFAULT_URL = "https://service.example/v2/report/upload";
    /** onFailure code: the server refused a report or could not be reached. */
    public static final int ERROR_UPLOAD = -1;

    /**
     * The cached reports, newest first.
     */
    public static List<CacheReport> loadCacheReports() {
        List<CacheReport> reports = new ArrayList<>();
        File[] files = new File(PathUtils.getCacheReportPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    reports.add(new CacheReport(file.getName(), file.getAbsolutePath(), file.lastModified()));
                }
            }
        }
        Collections.sort(reports, new Comparator<CacheReport>() {
            @Override
            public int compare(CacheReport a, CacheReport b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return reports;
    }

    /**
     * Uploads the reports one by one on a worker thread and reports on the main thread: success
     * once all are sent (the bundle's "count"), failure at the first one that is not.
     */
    public void uploadReports(final Context context, final List<File> files, final ActivateTaskListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseService service = new BaseService(context);
                String url = service.getActionUrl(ACTION_KEY);
                String serialNo = PreferenceStore.getInstance(context).getString("serialNo", "");
                int sent = 0;
                for (File file : files) {
                    RequestParams params = new RequestParams();
                    params.put("serialNo", serialNo);
                    params.putFile("file", file);
                    BaseResponse response = null;
                    try {
                        response = service.fromJson(service.httpManager.post(url.isEmpty() ? DEFAULT_URL : url, params), BaseResponse.class);
                    } catch (ServiceException ignored) {
                    }
                    if (response == null || !response.isSuccess()) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(ERROR_UPLOAD);
                            }
                        });
                        return;
                    }
                    file.delete();
                    sent++;
                }
                final Bundle result = new Bundle();
                result.putInt("count", sent);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(result);
                    }
                });
            }
        }).start();
    }
}
