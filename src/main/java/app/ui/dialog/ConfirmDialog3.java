package app.ui.dialog;

import android.content.Context;
import android.view.View;

import com.renvenix.x431.MAX3.R;

/**
 * A title, a message and the buttons the caller sets (confirm, cancel). A true "warning" flag
 * shows the warning icon beside the message.
 */
public class ConfirmDialog3 extends BaseDialog {

    public ConfirmDialog3(Context context) {
        super(context);
        setTitle(R.string.common_title_tips);
    }

    public ConfirmDialog3(Context context, int messageRes) {
        this(context, context.getString(R.string.common_title_tips), context.getString(messageRes), false);
    }

    public ConfirmDialog3(Context context, String message) {
        this(context, context.getString(R.string.common_title_tips), message, false);
    }

    public ConfirmDialog3(Context context, int titleRes, int messageRes) {
        this(context, context.getString(titleRes), context.getString(messageRes), false);
    }

    public ConfirmDialog3(Context context, int titleRes, int messageRes, boolean warning) {
        this(context, context.getString(titleRes), context.getString(messageRes), warning);
    }

    public ConfirmDialog3(Context context, String title, String message, boolean warning) {
        super(context);
        setTitleText(title);
        setMessage(message);
        if (warning) {
            showWarningIcon();
        }
    }

    /** As the four-argument form; cancelable tells whether back or a tap outside closes it. */
    public ConfirmDialog3(Context context, int messageRes, boolean warning, boolean cancelable) {
        this(context, context.getString(R.string.common_title_tips), context.getString(messageRes), warning, cancelable);
    }

    public ConfirmDialog3(Context context, String title, String message, boolean warning, boolean cancelable) {
        this(context, title, message, warning);
        setCancelable(cancelable);
    }

    @Override
    public View createCustomView() {
        return null;
    }

    /** Shows the message under the title, with the buttons set so far. */
    public void show(String title, String message) {
        setTitleText(title);
        setMessage(message);
        show();
    }

    /** Shows the message under the title with one button of that text; the listener hears its tap. */
    public void showMessage(String title, String message, String buttonText, View.OnClickListener listener) {
        setPositiveButton(buttonText, true, listener);
        show(title, message);
    }

    /** Shows the message under the title (resources) with the buttons set so far. */
    public void showDialog(int titleRes, int messageRes) {
        setTitleAndMessage(titleRes, messageRes);
        show();
    }

    public void setTitleAndMessage(int titleRes, int messageRes) {
        setTitle(titleRes);
        setMessage(messageRes);
    }

    public ConfirmDialog3(Context context, int titleRes, int messageRes, boolean warning, boolean cancelable) {
        this(context, context.getString(titleRes), context.getString(messageRes), warning, cancelable);
    }
}
