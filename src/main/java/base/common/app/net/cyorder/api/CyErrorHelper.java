package base.common.app.net.cyorder.api;

import android.app.Activity;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;

import app.core.common.util.ToastUtils;

/**
 * Tells the user why an order-server request failed: the server's tip for the codes it is known
 * by, else the message given, else the code.
 */
public class CyErrorHelper {
    private final Activity activity;

    private CyErrorHelper(Activity activity) {
        this.activity = activity;
    }

    public static CyErrorHelper get(Activity activity) {
        return new CyErrorHelper(activity);
    }

    public void showError(int code, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (code) {
            case 402:
                ToastUtils.showToast(activity, R.string.cy_error_code_tips_402);
                return;
            case 658:
                ToastUtils.showToast(activity, R.string.cy_error_code_tips_658);
                return;
            case 662:
                ToastUtils.showToast(activity, R.string.cy_error_code_tips_662);
                return;
            default:
                ToastUtils.showToast(activity, TextUtils.isEmpty(message)
                        ? activity.getString(R.string.cy_error_code_unknown, code) : message);
        }
    }
}
