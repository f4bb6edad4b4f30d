package shared.modules.pro.feature.order.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renvenix.x431.MAX3.R;

/**
 * Asks what the user wants of the repair-data database: 1 to query it (and see what the
 * subscription holds), 2 to renew the subscription. The choice goes to onTypeSelected.
 */
public abstract class CyOrderDialog {
    public static final int TYPE_QUERY = 1;
    public static final int TYPE_RENEW = 2;

    private final Context context;
    private AlertDialog dialog;

    public CyOrderDialog(Context context) {
        this.context = context;
    }

    /** The user's choice: TYPE_QUERY or TYPE_RENEW. */
    public abstract void onTypeSelected(int type);

    public void show() {
        String[] choices = {context.getString(R.string.c1_cy_order_query), context.getString(R.string.c1_cy_order_renew)};
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.cy_query_and_renew)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onTypeSelected(which == 0 ? TYPE_QUERY : TYPE_RENEW);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
