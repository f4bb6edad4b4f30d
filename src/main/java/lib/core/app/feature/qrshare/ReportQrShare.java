/*
 * A single stateless instance turns text into a square QR bitmap and shows it in a dialog with an
 * OK button.
 */
package lib.core.app.feature.qrshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.renvenix.x431.MAX3.R;

import app.core.client.util.qrcode.QrCodeUtils;
import app.core.common.util.ToastUtils;

/**
 * Shares a report's address (or another text) as a QR code: a dialog shows the code for a phone to
 * scan.
 */
public class ReportQrShare {
    private static final ReportQrShare INSTANCE = new ReportQrShare();

    public static ReportQrShare getInstance() {
        return INSTANCE;
    }

    public void share(String text, Activity activity) {
        // A missing or finishing activity cannot host the dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(activity, R.string.report_send_report_fail);
            return;
        }
        // The side is half the shorter screen dimension. For example, 1080 by 2400 gives a
        // 540-pixel code.
        int size = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels) / 2;
        Bitmap code = QrCodeUtils.createQrBitmap(size, size, text);
        ImageView view = new ImageView(activity);
        view.setImageBitmap(code);
        new AlertDialog.Builder(activity).setView(view).setPositiveButton(android.R.string.ok, null).show();
    }
}
