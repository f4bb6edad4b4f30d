package lib.core.app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renvenix.x431.MAX3.R;

import app.data.pay.model.PriceInfo;
import lib.core.app.module.chain.callback.PriceCallback;

/**
 * Shows what one use of a software costs before it is used (pay per use of a chain store) and
 * tells the callback the answer: 0 accepted, 1 declined. Without a price the use is free and is
 * accepted at once.
 */
public class PriceConfirmDialog {
    private final Context context;
    private PriceCallback callback;

    public PriceConfirmDialog(Context context) {
        this.context = context;
    }

    public void setCallback(PriceCallback callback) {
        this.callback = callback;
    }

    public void showPrice(boolean cancelable, PriceInfo price, String serialNo, final String softId) {
        if (price == null || price.getPrice() == null || price.getPrice().isEmpty()) {
            answer(0, softId);
            return;
        }
        String currency = price.getCurrency() == null ? "" : price.getCurrency();
        new AlertDialog.Builder(context)
                .setTitle(R.string.common_title_tips)
                .setMessage(context.getString(R.string.c2_price_per_use, softId, price.getPrice() + " " + currency, serialNo))
                .setCancelable(cancelable)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(0, softId);
                    }
                })
                .setNegativeButton(R.string.btn_canlce, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(1, softId);
                    }
                })
                .show();
    }

    private void answer(int code, String softId) {
        if (callback != null) {
            callback.onResult(code, softId);
        }
    }
}
