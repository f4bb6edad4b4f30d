/*
 * Builds a three-field form in code and shows it in a dialog. Confirm checks that every field is
 * filled, then hands the details to the listener as JSON together with a result callback. show
 * must run before confirm, because it creates the fields and the dialog. The dialog closes only
 * through the callback's onSuccess, while onFailure shows a toast and leaves the form open for
 * another try.
 */
package lib.core.app.feature.order;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvenix.x431.MAX3.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.common.util.ToastUtils;

/**
 * The buyer's details of a shop order (name, telephone, delivery address), asked before the shop
 * page takes the order. Confirm hands them to the listener as JSON ("name", "telephone",
 * "address"); the dialog closes when the listener reports success and stays open with the
 * reason on failure.
 */
public class OrderConfirmDialog {

    public interface ConfirmListener {
        /** How the order went with the details given. */
        interface ResultCallback {
            void onSuccess();

            void onFailure(String msg);
        }

        /**
         * The implementation must call onSuccess or onFailure. Without a call the dialog stays
         * open with no message.
         */
        void onConfirm(JSONObject object, ResultCallback listener);
    }

    private final Context context;
    private final ConfirmListener listener;
    public EditText nameEdit;
    public EditText telephoneEdit;
    public EditText addressEdit;
    public AlertDialog dialog;

    public OrderConfirmDialog(Context context, ConfirmListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        nameEdit = field(form, R.string.buyer_name);
        telephoneEdit = field(form, R.string.buyer_telephone);
        addressEdit = field(form, R.string.buyer_address);
        // Both buttons get null listeners here. The negative one then just dismisses, and the
        // positive one is replaced after show.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.buyer_order_confirm)
                .setView(form)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.btn_confirm, null)
                .create();
        dialog.show();
        // getButton only returns the button once the dialog is shown. Replacing its click listener
        // bypasses AlertDialog's automatic dismiss, so a failed order keeps the entries.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private EditText field(LinearLayout form, int hint) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        form.addView(edit);
        return edit;
    }

    public void confirm() {
        // Values are trimmed, so a field of only spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        String telephone = telephoneEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(telephone) || TextUtils.isEmpty(address)) {
            ToastUtils.showToast(context, R.string.buyer_info_incomplete);
            return;
        }
        JSONObject buyer = new JSONObject();
        try {
            buyer.put("name", name).put("telephone", telephone).put("address", address);
        } catch (JSONException e) {
            // The keys are constants and the values non-null strings, so put is not expected to
            // throw here.
            throw new IllegalStateException(e);
        }
        // Each tap calls onConfirm again with a new callback, so repeated taps before an answer
        // produce repeated calls.
        listener.onConfirm(buyer, new ConfirmListener.ResultCallback() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
            }

            @Override
            public void onFailure(String msg) {
                // A null or empty reason is replaced by the generic order-failed text.
                ToastUtils.showToast(context, TextUtils.isEmpty(msg) ? context.getString(R.string.buyer_order_failed) : msg);
            }
        });
    }
}
