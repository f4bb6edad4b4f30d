/*
 * Posts a report PDF as a multipart form to the address configured for the upload action, and
 * turns the HTTP status into a success or failure callback. upload runs send on a new thread for
 * each call and posts the outcome to the main looper, so the listener never runs on the worker
 * thread.
 */
package lib.core.app.module.remote.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import app.base.main.network.http.BaseService;
import app.core.common.prefs.PreferenceStore;
import e.diag.app.task.request.ActivateTaskListener;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The T-box edition shares a report by uploading its PDF with the vehicle's licence plate number
 * (setting "tbox_report_upload_action"); the server mails it on.
 */
public class TboxReportUploader extends BaseService {
    public static final String UPLOAD_ACTION = "tbox_report_upload_action";

    public TboxReportUploader(Context context) {
        super(context);
    }

    /** Uploads off the caller's thread; the listener hears on the main thread (code -1: not sent). */
    public void upload(final String licenseNo, final String reportPath, final ActivateTaskListener listener) {
        // The handler is created on the caller's thread but bound to the main looper, so it works
        // whether or not the caller has a looper.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code = send(licenseNo, reportPath);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any 2xx status counts as success: 201 calls onSuccess with an empty
                        // Bundle, 404 calls onFailure(404), and -1 from send means nothing was
                        // sent or the call failed.
                        if (code >= 200 && code < 300) {
                            listener.onSuccess(new Bundle());
                        } else {
                            listener.onFailure(code);
                        }
                    }
                });
            }
        }).start();
    }

    private int send(String licenseNo, String reportPath) {
        String url = getActionUrl(UPLOAD_ACTION);
        File file = new File(reportPath);
        // A missing address or a missing file returns -1 before any request is made.
        if (url == null || url.isEmpty() || !file.exists()) {
            return -1;
        }
        // The form fields are license_no (null is sent as empty), serial_no from the stored
        // serialNo preference, and the file under its own name as application/pdf.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("license_no", licenseNo == null ? "" : licenseNo)
                .addFormDataPart("serial_no", PreferenceStore.getInstance(context).getString("serialNo"))
                .addFormDataPart("file", file.getName(), okhttp3.RequestBody.create(MediaType.parse("application/pdf"), file))
                .build();
        // try-with-resources closes the response; any exception, from the network or elsewhere, is
        // reported as -1.
        try (Response response = httpClient.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return response.code();
        } catch (Exception e) {
            return -1;
        }
    }
}
