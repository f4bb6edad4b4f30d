/*
 * Runs ReportSender.send on a new thread and reports the outcome on the main thread. A non-null
 * Bundle goes to the listener's onSuccess and null goes to onFailure(-1).
 */
package lib.core.app.feature.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.x431pro.module.cloud.model.CloudData;

import java.util.List;

import e.diag.app.task.request.ActivateTaskListener;

/** Sends an ADAS calibration report to the vendor cloud, as ReportSender does, to a task listener. */
public class AdasReportSaver extends ReportSender {
    public AdasReportSaver(Context context) {
        super(context);
    }

    public void upload(final List<CloudData> results, final ActivateTaskListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bundle bundle = send(results);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // send returns null for empty input, a nonzero cloud code or a request or
                        // JSON failure, so all of these arrive as onFailure(-1).
                        if (bundle != null) {
                            listener.onSuccess(bundle);
                        } else {
                            listener.onFailure(-1);
                        }
                    }
                });
            }
        }).start();
    }
}
