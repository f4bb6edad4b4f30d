package app.core.pro.widget.dialog;

import android.content.Context;
import android.view.View;

import app.ui.dialog.ConfirmDialog3;

/**
 * A notice with a title, a message and one button.
 */
public class AlertDialog2 extends ConfirmDialog3 {

    public AlertDialog2(Context context) {
        super(context);
    }

    public AlertDialog2(Context context, int messageRes) {
        super(context, messageRes);
    }

    public AlertDialog2(Context context, String title, String message, boolean warning) {
        super(context, title, message, warning);
    }

    /** Shows the title and message with the one button, which runs the listener. */
    public void showPrompt(String title, String message, String buttonText, View.OnClickListener listener) {
        setPositiveButton(buttonText, false, listener);
        show(title, message);
    }
}
