/*
 * Subclasses get the entered code through onConfirmClick or learn of a cancel through
 * onCancelClick; the dialog itself never checks the code.
 */
package app.mas.programming;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;

import app.ui.dialog.BaseDialog;

/** Asks for the authorisation code to bind the device to the after-sales programming service. */
public abstract class ProgrammingDialog extends BaseDialog {
    private final EditText codeEdit;

    public ProgrammingDialog(Context context) {
        super(context);
        codeEdit = new EditText(context);
        codeEdit.setHint(R.string.bind_mas_auth_code);
        setTitle(R.string.function_need_bind_auth_code);
        setCanceledOnTouchOutside(false);
        // The text is read and trimmed at tap time, so an entry of " 1234 " arrives as "1234" and
        // a blank entry arrives as an empty string.
        setPositiveButton(R.string.btn_confirm, false, v -> onConfirmClick(codeEdit.getText().toString().trim()));
        setNegativeButton(R.string.cancel, false, v -> onCancelClick());
    }

    @Override
    public View createCustomView() {
        return codeEdit;
    }

    public abstract void onConfirmClick(String code);

    public abstract void onCancelClick();
}
