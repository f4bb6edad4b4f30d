package app.base.diagnose.feature.auto;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The alert dialogs of an automatic (work-order) diagnosis that are on screen: while one shows,
 * the title bar's menu button stays hidden.
 */
public class AlertDialogManager {
    private static final AlertDialogManager INSTANCE = new AlertDialogManager();
    private final List<Dialog> showing = new ArrayList<>();

    public static AlertDialogManager getInstance() {
        return INSTANCE;
    }

    /** Shows the dialog and keeps it until it is dismissed. */
    public synchronized void show(final Dialog dialog) {
        showing.add(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                synchronized (AlertDialogManager.this) {
                    showing.remove(dialog);
                }
            }
        });
        dialog.show();
    }

    public synchronized boolean isShowing() {
        return !showing.isEmpty();
    }

    public void dismissAll() {
        List<Dialog> dialogs;
        synchronized (this) {
            dialogs = new ArrayList<>(showing);
        }
        for (Dialog dialog : dialogs) {
            dialog.dismiss();
        }
    }
}
