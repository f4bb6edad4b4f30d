package app.ui.dialog;

import android.content.Context;

/**
 * The "identifying the vehicle" wait shown while a VIN or plate search runs: a title, a message
 * and a spinner.
 */
public class DiagnoseFlowState extends ProgressLoadingDialog {

    /** cancelable is handed on as ProgressLoadingDialog takes it; withSimulationTitle picks the title style. */
    public DiagnoseFlowState(Context context, boolean cancelable, String title, String message, boolean withSimulationTitle) {
        super(context, cancelable, message, withSimulationTitle);
        setTitleText(title);
    }

    public DiagnoseFlowState(Context context, boolean cancelable, String title, String message) {
        this(context, cancelable, title, message, false);
    }
}
