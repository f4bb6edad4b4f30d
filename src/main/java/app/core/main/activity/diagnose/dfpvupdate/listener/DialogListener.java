package app.core.main.activity.diagnose.dfpvupdate.listener;

import app.core.main.model.ecu.bean.ApiResponse;
import app.core.main.model.ecu.bean.BecInfoResponse;
import app.core.main.model.ecu.bean.SoftwareListResponse;

/** Hears the ECU update service (DFPV) on the main thread: its answers, and whether the check passed. */
public interface DialogListener {

    void onSoftwareInfoResponse(SoftwareListResponse response);

    /** The check (sign-in to the service, with the diagnosis report sent) passed (true) or not. */
    void onReportSent(boolean bReport);

    void onBecInfoResponse(BecInfoResponse response);

    /** A request failed: the service's answer, or null when it could not be reached. */
    void onRequestError(ApiResponse error);
}
