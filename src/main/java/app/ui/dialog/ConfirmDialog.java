package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A title, a message and confirm/cancel buttons. Callers override onConfirm and onCancel; the
 * dialog closes after either.
 */
public class ConfirmDialog {

    public AlertDialog dialog;

    public void onConfirm() {
    }

    public void onCancel() {
    }

    /**
     * Shows the dialog; when cancelable, back or a touch outside closes it as a cancel.
     */
    public void show(Context context, int titleId, int messageId, boolean cancelable) {
        show(context, context.getString(titleId), context.getString(messageId), cancelable);
    }

    /** show with the confirm and cancel buttons' texts given too. */
    public void show(Context context, int titleId, int messageId, int confirmTextId, int cancelTextId,
                     boolean cancelable) {
        show(context, context.getString(titleId), context.getString(messageId),
                context.getString(confirmTextId), context.getString(cancelTextId), cancelable);
    }

    /** show with the title and message given as text. */
    public void show(Context context, String title, String message, boolean cancelable) {
        show(context, title, message, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel), cancelable);
    }

    /** show with all texts given as text. */
    public void show(Context context, String title, String message, String confirmText, String cancelText,
                     boolean cancelable) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onConfirm();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        ConfirmDialog.this.onCancel();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Style 0 is the learning edition's dark title; other styles keep the plain one. */
    public void setStyle(int style) {
        if (style == 0 && dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(com.renvenix.x431.MAX3.R.drawable.simulation_title_bg);
        }
    }

    /** Shows or hides (a View visibility) the confirm button of the shown dialog. */
    public void setButtonVisibility(int visibility) {
        if (dialog != null && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(visibility);
        }
    }
}
