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

    private Context context;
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

    /** The message with confirm and cancel buttons of the given texts; cancelable: back closes it. */
    public void showConfirm(int positiveRes, int negativeRes, int messageRes, boolean cancelable, final ButtonListener listener) {
        showConfirm(context.getString(positiveRes), context.getString(negativeRes), context.getString(messageRes),
                false, cancelable, listener);
    }

    /** The message (a warning, or a tip) with confirm and cancel buttons of the given texts. */
    public void showConfirm(String positive, String negative, String message, boolean warning, boolean cancelable,
            final ButtonListener listener) {
        dismiss();
        dialog = new ConfirmDialog3(context, context.getString(R.string.common_title_tips), message, warning, cancelable);
        dialog.setPositiveButton(positive, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog.setNegativeButton(negative, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.show();
    }

    /** The text of the confirm button of the question shown ("" when none is). */
    public String getConfirmText() {
        return dialog == null ? "" : dialog.positiveButton.getText().toString();
    }

    public void setConfirmText(String text) {
        if (dialog != null) {
            dialog.positiveButton.setText(text);
        }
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

    // A titled question built before it is shown: title, message, type and buttons, then show().

    private String title;
    private String message;
    private int type;
    private boolean warning;
    private boolean cancelable = true;
    private int positiveText;
    private boolean positiveDismiss = true;
    private View.OnClickListener positiveListener;
    private int negativeText;
    private boolean negativeDismiss = true;
    private View.OnClickListener negativeListener;

    public MessageDialog(Context context, int titleRes, int messageRes) {
        this(context, context.getString(titleRes), context.getString(messageRes), false);
    }

    public MessageDialog(Context context, String title, String message, boolean warning) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.warning = warning;
    }

    /** The kind of question (2: confirm with cancel); it decides the style of the buttons. */
    public void setType(int type) {
        this.type = type;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setPositiveButton(int textRes, boolean dismiss, View.OnClickListener listener) {
        positiveText = textRes;
        positiveDismiss = dismiss;
        positiveListener = listener;
    }

    public void setNegativeButton(int textRes, boolean dismiss, View.OnClickListener listener) {
        negativeText = textRes;
        negativeDismiss = dismiss;
        negativeListener = listener;
    }

    /** Shows the title and message with the buttons set (a confirm button when none is). */
    public void show() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ConfirmDialog3(context, title == null ? context.getString(R.string.common_title_tips) : title,
                message, warning) {
            @Override
            public void dismiss() {
                super.dismiss();
                // A subclass hears the closing through its dismiss().
                MessageDialog.this.dismiss();
            }
        };
        dialog.setCancelable(cancelable);
        if (type == 2) {
            dialog.applyButtonTheme(2);
        }
        dialog.setPositiveButton(positiveText == 0 ? R.string.btn_confirm : positiveText, positiveDismiss, positiveListener);
        if (negativeText != 0) {
            dialog.setNegativeButton(negativeText, negativeDismiss, negativeListener);
        }
        dialog.show();
    }

    /** Shows the title and message (resources) with the buttons set. */
    public void showDialog(int titleRes, int messageRes) {
        title = context.getString(titleRes);
        message = context.getString(messageRes);
        show();
    }

    /** The message under a title (resource) with one button; the listener hears the confirm. */
    public void showTitledMessage(String message, int titleRes, int buttonRes, boolean cancelable, final ButtonListener listener) {
        this.title = context.getString(titleRes);
        this.message = message;
        this.cancelable = cancelable;
        setPositiveButton(buttonRes, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        show();
    }
}
