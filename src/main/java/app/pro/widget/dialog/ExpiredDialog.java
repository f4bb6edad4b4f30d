package app.pro.widget.dialog;

import android.content.Context;

import app.ui.dialog.ConfirmDialog3;

/**
 * Tells the user that software of the device has expired, with the text the edition uses for it
 * (a renewal hint, a pin-card hint); the text can be replaced by a styled one.
 */
public class ExpiredDialog extends ConfirmDialog3 {

    public ExpiredDialog(Context context, int titleRes, int textRes) {
        super(context, titleRes, textRes);
        setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true, null);
    }

    public void setContentText(CharSequence text) {
        setMessage(text);
    }
}
