package app.core.main.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.renvenix.x431.MAX3.R;

/**
 * After a diagnosis run for another app ends: reminds the user on the diagnosis screen that the
 * vehicle software can be bought in the shop. Nothing is bought here; a context that is not a
 * screen on show gets no reminder.
 */
public class PurchaseDialog {

    public static void show(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.purchase_soft_tip)
                .setPositiveButton(R.string.btn_confirm, null)
                .show();
    }
}
