package modules.app.pro.service.order.renewal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;

import app.config.AppConfig;
import app.core.main.module.order.model.CyUserResult;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.ui.dialog.DialogUtils;
import app.util.AppUtils;
import app.util.NetworkUtils;
import base.common.app.net.cyorder.api.CyErrorHelper;
import cy.order.CyOrderApi;

/**
 * The data services of the vendor cloud for the serial number in use (product 1: the repair data,
 * 2: the 8848 database): type 1 opens the product's page in the web-page screen; type 2 ("query
 * and renew") asks the order server for the serial number's account and open order and opens the
 * order page (PlaceOrderActivity) with them.
 */
public class CyOrderHelper {
    public static final String WEB_PAGE = "com.renvenix.x431pro.activity.NormalWebActivity";
    public static final String ORDER_PAGE = "com.renvenix.x431pro.activity.pay.PlaceOrderActivity";
    private final Activity activity;

    private CyOrderHelper(Activity activity) {
        this.activity = activity;
    }

    public static CyOrderHelper with(Activity activity) {
        return new CyOrderHelper(activity);
    }

    /** Opens the page; with showLoading the page opens behind the progress dialog. */
    public void open(boolean showLoading, int dataType, int orderKind) {
        if (dataType == 2) {
            openOrderPage(orderKind == 2);
            return;
        }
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

    /** The order page of the product for the serial number in use (the order server shows its own progress). */
    public void openOrderPage(boolean is8848) {
        String serialNo = AppUtils.getSerialNumber(activity);
        if (TextUtils.isEmpty(serialNo)) {
            ToastUtils.showToast(activity, R.string.pay_error_serial_number_empty);
            return;
        }
        new CyOrderApi(activity).getCyUserInfo(serialNo, is8848, new CyOrderApi.Callback() {
            @Override
            public void onFailure(int errCode, String message) {
                CyErrorHelper.get(activity).showError(errCode, message);
            }

            @Override
            public void onSuccess(Object obj) {
                CyUserResult user = (CyUserResult) obj;
                if (user.getCyUserInfo() == null) {
                    CyErrorHelper.get(activity).showError(-1, null);
                    return;
                }
                Intent intent = new Intent().setClassName(activity, ORDER_PAGE);
                intent.putExtra("cyUserInfo", user.getCyUserInfo());
                intent.putExtra("LaunchOrderNO", user.getLaunchOrderNo());
                activity.startActivity(intent);
            }
        });
    }
}
