package shared.kit.pro.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renvenix.x431.MAX3.R;

import app.core.pro.utils.area.AreaCodes;
import app.data.pay.model.PriceInfo;
import shared.kit.pro.feature.pricing.listener.AuthResultListener;

/**
 * The authorisation of a paid software before it opens: a software the device's licence already
 * allows is authorised at once (result 0); otherwise the dialog shows its price and offers the
 * purchase, which is not made here (payment answers unpaid: result 1); cancelling gives -1.
 */
public class SoftwareAuthDialog {
    public static final int RESULT_AUTHORISED = 0;
    public static final int RESULT_UNPAID = 1;
    public static final int RESULT_CANCELLED = -1;

    private final Context context;
    private AuthResultListener listener;

    public SoftwareAuthDialog(Context context) {
        this.context = context;
    }

    public void setAuthListener(AuthResultListener listener) {
        this.listener = listener;
    }

    /** Checks the software's permission [licence] and asks for the purchase when it has none. */
    public void showAuth(boolean cancelable, PriceInfo price, String serialNo, final String softPackageId) {
        if (AreaCodes.getInstance(context).hasSoftPermission(serialNo, softPackageId)) {
            deliver(RESULT_AUTHORISED, softPackageId);
            return;
        }
        String message = softPackageId;
        if (price != null && price.getPrice() != null) {
            message = softPackageId + ": " + price.getPrice() + (price.getCurrency() == null ? "" : " " + price.getCurrency());
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.common_title_tips)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(RESULT_UNPAID, softPackageId);
                    }
                })
                .setNegativeButton(R.string.btn_canlce, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(RESULT_CANCELLED, softPackageId);
                    }
                })
                .show();
    }

    private void deliver(int result, String softPackageId) {
        if (listener != null) {
            listener.onResult(result, softPackageId);
        }
    }
}
