package app.base.diagnose.api.ui.callback;

import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import org.json.JSONObject;

/** A screen that follows a background diagnosis: each system checked, the progress and the final report. */
public interface DialogCallback {
    void onSystemStatus(BasicSystemStatusBean systemStatus);

    void onProgress(int total, int current);

    void onReportReady(JSONObject report);
}
