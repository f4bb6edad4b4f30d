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

    private android.widget.ProgressBar progressBar;

    /** The bar of a wait that counts its progress (0 to 100), shown under the message from its first use. */
    public android.widget.ProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = new android.widget.ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(android.widget.RelativeLayout.BELOW, android.R.id.message);
            ((android.view.ViewGroup) findViewById(android.R.id.message).getParent()).addView(progressBar, params);
        }
        return progressBar;
    }
}
