package modules.app.pro.service.order.renewal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;

import app.config.AppConfig;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.ui.dialog.DialogUtils;
import app.util.AppUtils;
import app.util.NetworkUtils;

/**
 * The repair-data orders of the vendor cloud: the page to buy or renew a data product (type 1:
 * the repair data, 2: the data query; kind 1: buy, 2: renew) for the serial number in use, in the
 * web-page screen.
 */
public class CyOrderHelper {
    public static final String WEB_PAGE = "com.renvenix.x431pro.activity.NormalWebActivity";
    private final Activity activity;

    private CyOrderHelper(Activity activity) {
        this.activity = activity;
    }

    public static CyOrderHelper with(Activity activity) {
        return new CyOrderHelper(activity);
    }

    /** Opens the order page; with showLoading the page opens behind the progress dialog. */
    public void open(boolean showLoading, int dataType, int orderKind) {
        String base = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.CY_INFO);
        if (TextUtils.isEmpty(base)) {
            ToastUtils.showToast(activity, R.string.feature_nonsupport);
            return;
        }
        if (showLoading) {
            DialogUtils.showProgressDialog(activity);
        }
        String url = NetworkUtils.UrlBuilder.build(base, "sn", AppUtils.getSerialNumber(activity),
                "user_id", PreferenceStore.getInstance(activity).getString("user_id"),
                "type", String.valueOf(dataType), "kind", String.valueOf(orderKind));
        Intent intent = new Intent().setClassName(activity, WEB_PAGE);
        intent.putExtra("url", url);
        intent.putExtra("title", activity.getString(R.string.launch_repair_infomation));
        activity.startActivity(intent);
        if (showLoading) {
            DialogUtils.dismissProgressDialog(activity);
        }
    }
}
