package app.ui.dialog;

import android.content.Context;

/**
 * A dialog the upgrade centre keeps open while it works (a download, a question), so that it can
 * close it when the screen goes.
 */
public class AlertDialogHolder extends ConfirmDialog3 {

    public AlertDialogHolder(Context context) {
        super(context);
    }
}
