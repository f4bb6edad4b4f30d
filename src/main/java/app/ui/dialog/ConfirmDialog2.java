/*
 * Shows a single-choice list of two link modes, and the picked row is kept in selectedMode as 1 or
 * 2. The confirm and cancel buttons take their text, whether they close the dialog, and their
 * listener from setConfirmButton and setCancelButton. The texts are read only when show() builds
 * the dialog, so they must be set before it. The dismiss flags and listeners are read at tap time.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.renvenix.x431.MAX3.R;

/**
 * Asks how to link the VCI before a connect in Wi-Fi or serial-port link mode: mode 1 links it
 * straight away, mode 2 opens the link manager first. The buttons' listeners get the tap.
 */
public class ConfirmDialog2 {
    public static final int MODE_CONNECT = 1;
    public static final int MODE_LINK_MANAGER = 2;

    private final Context context;
    /**
     * Kept across show() calls on the same instance, so showing again preselects the last choice;
     * show() preselects row selectedMode - 1.
     */
    private int selectedMode = MODE_CONNECT;
    private int confirmTextId = android.R.string.ok;
    private int cancelTextId = android.R.string.cancel;
    private boolean dismissOnConfirm = true;
    private boolean dismissOnCancel = true;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    public AlertDialog dialog;

    public ConfirmDialog2(Context context) {
        this.context = context;
    }

    public int getSelectedMode() {
        return selectedMode;
    }

    public void setConfirmButton(int textId, boolean dismiss, View.OnClickListener listener) {
        confirmTextId = textId;
        dismissOnConfirm = dismiss;
        confirmListener = listener;
    }

    public void setCancelButton(int textId, boolean dismiss, View.OnClickListener listener) {
        cancelTextId = textId;
        dismissOnCancel = dismiss;
        cancelListener = listener;
    }

    public void show() {
        String[] modes = {context.getString(R.string.a9_link_mode_connect), context.getString(R.string.a9_link_mode_manager)};
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.a9_link_mode_title)
                .setSingleChoiceItems(modes, selectedMode - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The row index starts at 0, so row 0 gives MODE_CONNECT (1) and row 1
                        // gives MODE_LINK_MANAGER (2).
                        selectedMode = which + 1;
                    }
                })
                .setPositiveButton(confirmTextId, null)
                .setNegativeButton(cancelTextId, null)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnConfirm) {
                    // The dialog is dismissed before the listener runs. A listener that reads
                    // getSelectedMode still gets the choice, because the field outlives the
                    // dialog.
                    dialog.dismiss();
                }
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnCancel) {
                    dialog.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
