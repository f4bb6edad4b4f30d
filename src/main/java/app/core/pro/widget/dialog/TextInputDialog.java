package app.core.pro.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

/**
 * A dialog that shows a text (a VIN read by the scanner, for one) in an edit box under a title:
 * the user may correct it and confirms or cancels. The layout holds the title
 * (R.id.text_input_title) and the edit box (R.id.text_input_edit).
 */
public abstract class TextInputDialog {
    private final Context context;
    private final String title;
    private final String text;
    private final int layoutRes;

    public TextInputDialog(Context context, String title, String text, int layoutRes) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.layoutRes = layoutRes;
    }

    /** The user cancelled; input is the text as it stood. */
    public abstract void onCancel(String input);

    /** The user confirmed the (maybe corrected) text. */
    public abstract void onConfirm(String input);

    /** Shows the dialog; editable: the text may be corrected before it is confirmed. */
    public void showDialog(boolean cancelable, boolean editable) {
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        TextView titleView = (TextView) view.findViewById(R.id.text_input_title);
        final EditText edit = (EditText) view.findViewById(R.id.text_input_edit);
        titleView.setText(title);
        edit.setText(text);
        edit.setEnabled(editable);
        new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(cancelable)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        TextInputDialog.this.onCancel(edit.getText().toString().trim());
                    }
                })
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm(edit.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.btn_canlce, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel(edit.getText().toString().trim());
                    }
                })
                .show();
    }
}
