/*
 * Shows a text entry dialog with confirm and cancel buttons, which showDialog wires to the
 * abstract onConfirmInput and onCancelInput. A text watcher keeps the latest text in inputText and
 * shows an over-limit toast once the text reaches 10 characters, but it does not shorten the text.
 * Subclasses supply both callbacks and can adjust the field through setInputType or getInputView.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import app.core.common.util.ToastUtils;

public abstract class InputDialog extends BaseDialog {
    private EditText editText;
    private CharSequence inputText;
    private View contentView = null;

    public InputDialog(final Context context) {
        super(context);

        contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_dialog_input_limit, null);
        editText = (EditText) contentView.findViewById(R.id.et_input);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                int count) {
                // onTextChanged runs before afterTextChanged on each edit, so inputText is set by
                // the time the length check reads it.
                inputText = s ;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit while the length is 10 or more, e.g. typing the 11th
                // character shows the toast again.
                if (inputText.length() >= 10) {
                    ToastUtils.showToast(getContext(), R.string.text_over_limit);
                }
            }
        });
    }

    public InputDialog(final Context context, String title, String content) {
        this(context);
        try {
            if (!TextUtils.isEmpty(content)) {
                editText.setText(content);
                // Places the cursor after the prefilled text, e.g. "abc" leaves it at index 3.
                editText.setSelection(content.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTitleText(title);
    }

    @Override
    public View createCustomView() {
        return contentView;
    }

    /**
     * Display the dialog
     */
    public void showDialog(final Context context, String title, String content,
            boolean isDeep) {
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            editText.setSelection(editText.getText().length());
        }

        setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm passes the field's current text as a String, while cancel passes the
                // EditText itself.
                onConfirmInput(editText.getText().toString());
            }
        });

        setNegativeButton(R.string.btn_canlce, true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancelInput(editText);
            }
        });

        setCanceledOnTouchOutside(false);
        applyButtonTheme(2);
        show();
    }

    /** The kind of text the field takes (android.text.InputType; 2 is numbers only). */
    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    /** The dialog's text field (a caller may fill it before showing). */
    public EditText getInputView() {
        return editText;
    }

    public abstract void onConfirmInput(String text);

    public abstract void onCancelInput(EditText editext);

}
