package lib.core.app.feature.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.x431pro.module.cloud.model.CloudData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.base.util.OnResultCallback;
import app.core.common.net.exception.ServiceException;
import app.core.main.activity.upload.CloudUploader;

/**
 * Sends a diagnostic report to the vendor cloud (CloudUploader's address) and hands on the address
 * of the report page the cloud answers ("url" of its JSON answer) as "report_url".
 */
public class ReportSender extends CloudUploader {
    private final Handler main = new Handler(Looper.getMainLooper());

    public ReportSender(Context context) {
        super(context);
    }

    /** Sends the results off the caller's thread; the callback gets 0 and the Bundle, or -1 and null. */
    public void uploadReport(final List<CloudData> results, final OnResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bundle bundle = send(results);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(bundle != null ? 0 : -1, bundle);
                        }
                    }
                });
            }
        }).start();
    }

    /** Posts each result; the Bundle with the last "report_url" the cloud gave, null on failure. */
    public Bundle send(List<CloudData> results) {
        if (results == null || results.isEmpty()) {
            return null;
        }
        String url = null;
        try {
            for (CloudData result : new ArrayList<>(results)) {
                JSONObject answer = new JSONObject(send(result));
                if (answer.optInt("code", 0) != 0) {
                    return null;
                }
                JSONObject data = answer.optJSONObject("data");
                url = data != null ? data.optString("url", url) : answer.optString("url", url);
            }
        } catch (ServiceException | org.json.JSONException e) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("report_url", url);
        return bundle;
    }
}
