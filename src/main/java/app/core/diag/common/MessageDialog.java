package app.core.diag.common;

import android.content.Context;
import android.view.View;

import com.renvenix.x431.MAX3.R;

import app.ui.dialog.ConfirmDialog3;

/**
 * Asks the user about a message: confirm or cancel, each reported to the listener (which may be
 * null). One instance shows one question at a time.
 */
public class MessageDialog {

    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private ConfirmDialog3 dialog;

    public MessageDialog(Context context) {
        this.context = context;
    }

    /** The message with confirm and cancel buttons. */
    public void show(String message, final ButtonListener listener) {
        open(message, true, listener);
    }

    /** The message with a confirm button only. */
    public void showMessage(String message, final ButtonListener listener) {
        open(message, false, listener);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    private void open(String message, boolean withCancel, final ButtonListener listener) {
        dismiss();
        dialog = new ConfirmDialog3(context, context.getString(R.string.common_title_tips), message, false);
        dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        if (withCancel) {
            dialog.setNegativeButton(R.string.cancel, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
        dialog.show();
    }
}
