package app.core.pro.module.remote;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;

/**
 * How a work-order app wants its diagnosis result (set from its request, kept in the settings):
 * extra report fields, manual mode, VIN-only results, and how the diagnosis went (exited,
 * completed, connection failed).
 */
public class WorkOrderConfig {
    private static WorkOrderConfig instance;
    private final PreferenceStore prefs;

    private WorkOrderConfig(Context context) {
        prefs = PreferenceStore.getInstance(context);
    }

    public static synchronized WorkOrderConfig getInstance(Context context) {
        if (instance == null) {
            instance = new WorkOrderConfig(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isReportExtraEnabled() {
        return prefs.getBoolean("work_order_report_extra", false);
    }

    public boolean isManualInputVin() {
        return prefs.getBoolean("work_order_manual_vin", false);
    }

    public boolean isManualMode() {
        return prefs.getBoolean("work_order_manual_mode", false);
    }

    /** How the odometer was read (0: by the vehicle software, 1: entered). */
    public int getOdoType() {
        return prefs.getInt("work_order_odo_type", 0);
    }

    public boolean isVinResultMode() {
        return prefs.getBoolean("work_order_vin_result", false);
    }

    public boolean isDiagnoseExited() {
        return prefs.getBoolean("work_order_diag_exited", false);
    }

    public void setDiagnoseExited(boolean exited) {
        prefs.putBoolean("work_order_diag_exited", exited);
    }

    public boolean isDiagnoseCompleted() {
        return prefs.getBoolean("work_order_diag_completed", false);
    }

    public void setDiagnoseCompleted(boolean completed) {
        prefs.putBoolean("work_order_diag_completed", completed);
    }

    public boolean isConnectFailed() {
        return prefs.getBoolean("work_order_connect_failed", false);
    }

    public void setConnectFailed(boolean failed) {
        prefs.putBoolean("work_order_connect_failed", failed);
    }
}
