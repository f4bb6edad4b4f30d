package lib.common.app.activity.diagnose;

import lib.common.app.model.diag.bean.DiagnoseStatus;

/**
 * The state of the running diagnosis session for pages outside it (the reports page asks whether
 * a data stream is being recorded); the diagnosis host keeps it up to date, and it is null when
 * no session runs.
 */
public class DiagnoseHolder {
    public static volatile DiagnoseStatus diagnoseInfo;
}
