/*
 * Opens subscription web pages for the current user. buildSubscribeUrl appends the stored user id,
 * the token and the two caller values as query text to a base address. openFaultCodeWeb opens the
 * result in NormalWebActivity straight away. showSubscribeDialog first asks for confirmation and
 * builds the address only when the positive button is pressed.
 */
package e.i.v.a.t.subscribe.util;

import android.content.Context;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.NormalWebActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import e.i.v.a.h0.d.UrlParamBuilder;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据订阅 工具类
 */

public class DataSubscribeHelper {
    public static String buildSubscribeUrl(Context context, String baseUrl, String queryValue, String extraQueryValue) {
        Map<String, String> params = new LinkedHashMap<>();
        String unionId = PreferenceStore.getInstance(context).getString("user_id");
        String token = PreferenceStore.getInstance(context).getString("token");
        params.put("unionid", unionId);
        params.put("token", token);
        params.put("", queryValue);
        params.put("", extraQueryValue);

        StringBuilder url = new StringBuilder(baseUrl);
        // An & is appended, not a ?, so baseUrl must already contain a query part; for example, a
        // base ending "?a=1" becomes "?a=1&unionid=...".
        url.append("&");
        url.append(UrlParamBuilder.join(params));
        // Only baseUrl is logged, so the user id and token in the full address do not reach the
        // log.
        Logger.info("", "getDataSubscribeUrl url=", baseUrl);
        return url.toString();
    }

    /**
     * 点击进入历史故障码界面
     * @param context
     */
    public static void openFaultCodeWeb(Context context, String baseUrl, String queryValue, String extraQueryValue){
        String url = buildSubscribeUrl(context, baseUrl, queryValue, extraQueryValue);
        NormalWebActivity.launch(context, url, context.getResources().getString(R.string.data_subscribe_car_history_fault_code));
    }

    /**
     * 显示订阅提示对话框，确认后进入订阅页面
     */
    public static void showSubscribeDialog(Context context, String message, String baseUrl, String queryValue, String extraQueryValue){
        BaseDialog confirmDialog = new ConfirmDialog3(context, context.getString(R.string.data_subscribe_tips, message));
        confirmDialog.setNegativeButton(R.string.common_cancel, true, null);
        // The address is built inside the click handler, so it uses the user id and token stored
        // when the user confirms, not when the dialog was shown.
        confirmDialog.setPositiveButton(R.string.data_subscribe_and_view_txt, true, view->{
            String url = buildSubscribeUrl(context, baseUrl, queryValue, extraQueryValue);
            NormalWebActivity.launch(context, url, context.getResources().getString(R.string.data_subscribe_title));
        });
        confirmDialog.show();
    }

}
