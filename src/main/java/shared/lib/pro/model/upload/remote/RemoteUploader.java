package shared.lib.pro.model.upload.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.diagnose.service.base.BaseResponse;
import e.diag.app.task.request.ActivateTaskListener;

/**
 * Shares a report by e-mail: the report file goes, with the user's id and the device's serial
 * number, to the cloud address of the setting "email_report_action", which mails it to the user.
 */
public class RemoteUploader {
    public static final String ACTION_KEY = "email_report_action";
    /** onFailure code: no address set, no such file, or the cloud refused the report. */
    public static final int ERROR_UPLOAD = -1;

    private final Context context;

    public RemoteUploader(Context context) {
        this.context = context;
    }

    /** Uploads on a worker thread; the listener hears the outcome on the main thread. */
    public void upload(final String userId, final String filePath, final ActivateTaskListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseService service = new BaseService(context);
                String url = service.getActionUrl(ACTION_KEY);
                File file = filePath == null ? null : new File(filePath);
                BaseResponse response = null;
                if (!url.isEmpty() && file != null && file.isFile()) {
                    RequestParams params = new RequestParams();
                    params.put("user_id", userId == null ? "" : userId);
                    params.put("serialNo", PreferenceStore.getInstance(context).getString("serialNo", ""));
                    params.putFile("file", file);
                    try {
                        response = service.fromJson(service.httpManager.post(url, params), BaseResponse.class);
                    } catch (ServiceException ignored) {
                    }
                }
                final boolean sent = response != null && response.isSuccess();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sent) {
                            listener.onSuccess(new Bundle());
                        } else {
                            listener.onFailure(ERROR_UPLOAD);
                        }
                    }
                });
            }
        }).start();
    }
}
