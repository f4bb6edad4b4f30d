/*
 * Posts CloudData results as form parameters, through the inherited HTTP manager, to the URL
 * registered for UPLOAD_ACTION. upload copies the list and queues it on one background thread
 * shared by every instance. Batches therefore go out in the order they were queued, one result at
 * a time. send does a single post on the calling thread and returns the answer.
 */
package app.core.main.activity.upload;

import android.content.Context;

import com.renvenix.x431pro.module.cloud.model.CloudData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;

/**
 * Sends diagnosis results to the vendor cloud (setting "cloud_diag_upload_action"), off the
 * caller's thread, one after another. A result that can't be sent is logged and dropped.
 */
public class CloudUploader extends BaseService {
    public static final String UPLOAD_ACTION = "cloud_diag_upload_action";
    /**
     * Static and single-threaded: all instances share one queue, and results are sent strictly one
     * after another.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public CloudUploader(Context context) {
        super(context);
    }

    public void upload(List<CloudData> results) {
        if (results == null || results.isEmpty()) {
            return;
        }
        // A copy, so changes the caller makes to its list after the call don't affect what is
        // sent.
        final List<CloudData> copy = new ArrayList<>(results);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (CloudData result : copy) {
                    try {
                        send(result);
                    } catch (ServiceException e) {
                        Logger.error("CloudUploader", e);
                    }
                }
            }
        });
    }

    /** Posts one result; the cloud's answer. */
    public String send(CloudData result) throws ServiceException {
        RequestParams params = new RequestParams();
        // Serial number and user id are read from the stored preferences on each post, so a change
        // there applies to the next result.
        params.put("serial_no", PreferenceStore.getInstance(context).getString("serialNo"));
        params.put("user_id", PreferenceStore.getInstance(context).getString("user_id"));
        // The upload action is numeric and is sent as its decimal text.
        params.put("upload_action", String.valueOf(result.getUploadAction()));
        params.put("report_flag", result.getReportFlag());
        params.put("vehicle", result.getVehicle());
        params.put("diagnose_data", result.getDiagnoseData());
        return httpManager.post(getActionUrl(UPLOAD_ACTION), params);
    }
}
