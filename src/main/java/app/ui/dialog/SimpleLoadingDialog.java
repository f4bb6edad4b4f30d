/*
 * Shows a simple loading spinner through static helpers: showWithMessage creates and tracks one
 * instance in currentDialog, and dismissDialog closes it. If dismissal is requested from a
 * finishing activity, the instance is parked in pendingDialog instead. The next show call
 * dismisses the parked dialog before creating a new one.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.util.StringUtils;

public class SimpleLoadingDialog extends BaseDialog {


    private static SimpleLoadingDialog currentDialog;
    /**
     * Package-visible holder for a dialog that was not dismissed because its activity was
     * finishing; showWithMessage clears it.
     */
    static SimpleLoadingDialog pendingDialog;

    public SimpleLoadingDialog(Context context, boolean cancelable, String message) {
        super(context);
        getContext().setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        setContentView(R.layout.layout_dialog_loading);
        setCancelable(cancelable);
        TextView tv_message = findViewById(android.R.id.message);
        if (!StringUtils.isEmpty(message)) {
            tv_message.setText(message);
        }
        getWindow().getDecorView().getBackground().setAlpha(0);
    }

    /**
     * Shows a non-cancelable dialog with the layout's default message.
     */
    public static void showDefault(Context context) {
        showWithMessage(context, null, false);
    }

    public static void showWithMessage(Context context, String message, boolean cancelable) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                currentDialog = null;
                return;
            }
        }
        // A dialog that is already showing is left as it is, and pendingDialog is not touched in
        // that case.
        if (null != currentDialog && currentDialog.isShowing()) {
            return;
        }
        // Example: a dismiss during finish parks dialog A here; the next show call dismisses A,
        // then creates and shows dialog B.
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        currentDialog = new SimpleLoadingDialog(context, cancelable, message);
        currentDialog.show();
    }

    public static void dismissDialog(Context context) {
        try {
            if (context == null) {
                currentDialog = null;
                return;
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    // keep the dialog so the next show call can dismiss it
                    if (currentDialog != null) pendingDialog = currentDialog;
                    currentDialog = null;
                    return;
                }
            }
            // When the dialog's own activity is finishing, the reference is simply dropped rather
            // than parked as in the caller case above.
            if (null != currentDialog && currentDialog.isShowing()) {
                Context dialogContext = currentDialog.getContext();
                if (dialogContext != null && dialogContext instanceof Activity) {
                    Activity activity = (Activity) dialogContext;
                    if (activity.isFinishing()) {
                        currentDialog = null;
                        return;
                    }
                }
                currentDialog.dismiss();
                currentDialog = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
            currentDialog = null;
        }
    }

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Outside taps never close the dialog, whatever cancelable flag was passed.
        setCanceledOnTouchOutside(false);
    }

}
