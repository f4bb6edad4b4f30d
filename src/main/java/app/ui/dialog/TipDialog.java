/*
 * Shows a message dialog with a tip line and a checkbox that starts checked. It reports the
 * checkbox state through the abstract onTipChanged when the checkbox or any of the three dialog
 * buttons is clicked. Every constructor chains to the one-argument constructor, which inflates the
 * layout. The others then set the title, the message as plain text, HTML or a spannable, the
 * cancelable flag and, optionally, the tip text. Clicking the tip text toggles the checkbox.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

public abstract class TipDialog extends BaseDialog {
    private View contentView = null;
    private TextView messageView, tipView;
    private CheckBox checkBox = null;

    public TipDialog(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_tip,
                null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        tipView = (TextView) contentView.findViewById(R.id.tv_tip);
        // The dialog itself listens for tip clicks, and its onClick override toggles the checkbox
        // for tv_tip.
        tipView.setOnClickListener(this);

        checkBox = (CheckBox) contentView.findViewById(R.id.cb_tip);
        checkBox.setChecked(true);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A direct checkbox click reports which as 0, whereas button clicks pass the
                // button's own which value.
                onTipChanged(0, checkBox.isChecked());
            }
        });
    }

    public TipDialog(Context context, String title, String message) {
        this(context, title, message, true, false);
    }

    public TipDialog(Context context, String title, String message,
            boolean cancelable, boolean isHtml) {
        this(context);

        setTitleText(title);
        setCancelable(cancelable);
        if (isHtml) {
            // With isHtml set, Html.fromHtml parses the message, so markup such as <b> is rendered
            // rather than shown as literal text.
            messageView.setText(Html.fromHtml(message));
        } else {
            messageView.setText(message);
        }
    }

    public TipDialog(Context context, int titleResId, int messageResId) {
        this(context, titleResId, messageResId, true, false);
    }

    public TipDialog(Context context, int titleResId, int messageResId,
            boolean cancelable, boolean isHtml) {
        this(context);

        setTitle(titleResId);
        if (isHtml) {
            messageView.setText(Html.fromHtml(context.getResources().getString(
                    messageResId)));
        } else {
            messageView.setText(messageResId);
        }
        setCancelable(cancelable);
    }

    public TipDialog(Context context, String title,
            SpannableStringBuilder contentSsb, boolean cancelable) {
        this(context);

        setTitleText(title);
        setCancelable(cancelable);
        messageView.setText(contentSsb);
    }

    public TipDialog(Context context, int titleResId, int messageResId, boolean cancelable,
            boolean isHtml, int tipResId) {
        this(context, titleResId, messageResId, cancelable, isHtml);
        tipView.setText(tipResId);
    }

    public TipDialog(Context context, String title, String message, boolean cancelable,
            boolean isHtml, String tip) {
        this(context, title, message, cancelable, isHtml);
        tipView.setText(tip);
    }

    @Override
    public View createCustomView() {
        return contentView;
    }

    @Override
    public TextView getMessageView() {
        return messageView;
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public abstract void onTipChanged(int which, boolean isChecked);

    public void setCheckboxVisible(boolean visible) {
        // Does nothing when the layout has no linear_checkbox view.
        if (contentView != null && contentView.findViewById(R.id.linear_checkbox) != null) {
            contentView.findViewById(R.id.linear_checkbox).setVisibility(
                    visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCheckboxChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    public void setMessage(SpannableStringBuilder msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    @Override
    public void onPositiveClicked(View v, int which) {
        super.onPositiveClicked(v, which);
        // The base handling runs first, then onTipChanged receives which and the checkbox state at
        // the moment of the click.
        onTipChanged(which, checkBox.isChecked());
    }

    @Override
    public void onNegativeClicked(View v, int which) {
        super.onNegativeClicked(v, which);
        onTipChanged(which, checkBox.isChecked());
    }

    @Override
    public void onNeutralClicked(View v, int which) {
        super.onNeutralClicked(v, which);
        onTipChanged(which, checkBox.isChecked());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.tv_tip:
            // toggle() changes the state without a click event, so the checkbox listener does not
            // run and onTipChanged is not called until a button or the checkbox itself is clicked.
            checkBox.toggle();
            break;

        default:
            break;
        }
    }
}
