/*
 * Builds HTTP requests for a device's order workflow and turns the JSON replies into model objects
 * for a caller-supplied Callback. The workflow covers user identity lookup, order lists, package
 * types, order details, order creation and cancellation, Alipay, WeChat and UnionPay QR codes, and
 * an offline purchase request. Each request method stores the callback, builds either a GET URL
 * with query parameters or a signed POST form body, may show a progress dialog, and sends the
 * request tagged with one of the integer task constants. onResponse closes the dialog and uses
 * that tag to pick the handle method that parses the reply and reports the outcome. callback,
 * lastSerialNo and tpTypeFlag are single fields that every call overwrites, so wait for one reply
 * before starting another request on the same instance.
 */
package cy.order;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;
import com.google.gson.Gson;

import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.core.common.util.SignUtil;
import app.config.AppConfig;
import app.base.BaseHttpTask;
import app.base.main.module.bill.action.HttpHelper;
import app.core.main.module.order.model.AlipayQrResponse;
import app.core.main.module.order.model.CancelOrderResponse;
import app.core.main.module.order.model.CyOrderInfoListResponse;
import app.core.main.module.order.model.CyOrderInfoResponse;
import app.core.client.module.order.model.CyOrderResponse;
import app.core.main.module.order.model.CyOrderTypeResponse;
import app.core.main.module.order.model.CyResponse;
import app.core.main.module.order.model.CyResult;
import app.core.main.module.order.model.CyUserResult;
import app.core.main.module.order.model.UnionPayResponse;
import app.core.main.module.order.model.WxPayResponse;
import app.util.NetworkUtils;
import app.purchase.dialog.PurchaseDialog;
import app.ui.dialog.DialogUtils;
import okhttp3.FormBody;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CyOrderApi extends BaseHttpTask {

    private static final String TAG = "jdoe";

    // 获取登录用户身份信息任务
    public final int userInfoType = 1;
    // 获取登录用户订单列表任务
    public final int orderListType = 2;
    // 获取订单套餐类型任务
    public final int orderTypeType = 3;
    // 获取订单详细信息任务
    public final int orderInfoType = 4;
    // 创建新订单任务
    public final int createOrderType = 5;
    // 取消订单任务
    public final int cancelOrderType = 6;
    // 获取支付宝支付的二维码任务
    public final int alipayQrType = 7;
    // 获取微信支付的二维码任务
    public final int wxPayType = 8;
    // 获取银联支付的二维码任务
    public final int unionPayType = 9;
    // 提交购买需求（线下）任务
    public final int buyDemandType = 10;

    // 最新获取的设备SerialNo
    public String lastSerialNo;

    /**
     * Keeps the isTp flag of the last identity lookup, so a follow-up lookup with a serial number
     * supplied by the server sends the same tpType parameter.
     */
    public boolean tpTypeFlag;

    /**
     * Receives the outcome of the current request. Every request method replaces it, and
     * onResponse drops a reply without any notice while it is null.
     */
    public Callback callback;

    /**
     * onFailure gets -10 for URL-building, transport and parsing failures, -1 for a rejected
     * identity lookup, or the server's own code for a rejected offline purchase request. onSuccess
     * gets a parsed model object whose type depends on the request.
     */
    public interface Callback {
        void onFailure(int errCode, String message);

        void onSuccess(Object obj);
    }

    public CyOrderApi(Context context) {
        super(context);
    }

    /**
     * 获取登录用户身份信息
     * @param serialNo 产品序列号
     * @param callback 回调
     */
    public void getCyUserInfo(String serialNo, boolean isTp, Callback callback) {
        Logger.error(TAG, "--------获取用户身份信息-- getCyUserInfo--------");

        this.callback = callback;
        // Stored so that handleCyUserResult can tell whether the serial number in the reply
        // differs from the one just requested.
        lastSerialNo = serialNo;
        tpTypeFlag = isTp;
        carDataStore = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.USER_INFO);
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("serialNo", serialNo));
        // tpType=1 is added only when isTp is set; otherwise the parameter is left out entirely.
        if (isTp) {
            params.add(new BasicNameValuePair("tpType", "1"));
        }

        try {
            // If the query cannot be appended, the callback gets -10 and the method returns before
            // any dialog is shown or request is sent.
            carDataStore = HttpHelper.appendQuery(carDataStore, params);
        } catch (ServiceException e) {
            e.printStackTrace();
            callback.onFailure(-10, e.toString());
            return;
        }
        Logger.info(TAG, " requeset url:" + carDataStore);
        // The dialog is opened before sending, and onResponse dismisses it whatever the outcome.
        DialogUtils.showProgressDialog(tipsDialog, tipsDialog.getString(R.string.pull_to_refresh_refreshing_label));
        sendGet(carDataStore, userInfoType);
    }

    /**
     * 获取登录用户的套餐订单列表
     * @param serialNo 产品序列号
     * @param callback 回调
     */
    public void getOrderInfoList(String serialNo, boolean isTp, Callback callback) {
        Logger.error(TAG, "--------获取订单列表信息-- getOrderInfoList--------");

        // Unlike getCyUserInfo, this does not update lastSerialNo or tpTypeFlag, so only identity
        // lookups feed the re-request logic in handleCyUserResult.
        this.callback = callback;
        carDataStore = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.ORDER_LIST);
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("serialNo", serialNo));
        if (isTp) {
            params.add(new BasicNameValuePair("tpType", "1"));
        }

        try {
            carDataStore = HttpHelper.appendQuery(carDataStore, params);
        } catch (ServiceException e) {
            e.printStackTrace();
            callback.onFailure(-10, e.toString());
            return;
        }
        Logger.info(TAG, " requeset url:" + carDataStore);
        DialogUtils.showProgressDialog(tipsDialog, tipsDialog.getString(R.string.pull_to_refresh_refreshing_label));
        sendGet(carDataStore, orderListType);
    }

    /**
     * 获取订单套餐类型调用接口
     * @param isTp 是否附加tpType参数
     * @param callback 回调
     */
    public void getOrderTypes(boolean isTp, Callback callback) {
        Logger.error(TAG, "--------获取订购套餐类型信息-- getCyOrderType--------");

        this.callback = callback;
        carDataStore = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.ORDER_TYPE);
        // Without isTp the list stays null, and appendQuery is called with no parameter list at
        // all.
        List<BasicNameValuePair> params = null;
        if (isTp) {
            params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("tpType", "1"));
        }

        try {
            carDataStore = HttpHelper.appendQuery(carDataStore, params);
        } catch (ServiceException e) {
            e.printStackTrace();
            callback.onFailure(-10, e.toString());
            return;
        }
        Logger.info(TAG, " requeset url:" + carDataStore);
        DialogUtils.showProgressDialog(tipsDialog, tipsDialog.getString(R.string.pull_to_refresh_refreshing_label));
        sendGet(carDataStore, orderTypeType);
    }

    /**
     * 获取订单详细信息
     * @param launchOrderNo 发起订单号
     * @param callback 回调
     */
    public void getOrderInfo(String launchOrderNo, Callback callback) {
        // Delegates with the standard refreshing label as the tip, so this variant always shows a
        // progress dialog.
        getOrderInfoWithTip(launchOrderNo, tipsDialog.getString(R.string.pull_to_refresh_refreshing_label), callback);
    }

    public void getOrderInfoWithTip(String launchOrderNo, String tip, Callback callback) {
        Logger.error(TAG, "-------获取订单详细信息---getCyOrderInfo----------");

        this.callback = callback;

        carDataStore = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.ORDER_INFO);
        List params = new LinkedList<>();
        params.add(new BasicNameValuePair("launchOrderNo", launchOrderNo));
        // The user id and token come from stored preferences. Only the user id is sent, as cc; the
        // token is used solely as part of the signed text.
        String cc = PreferenceStore.getInstance(tipsDialog).getString("user_id");
        String token = PreferenceStore.getInstance(tipsDialog).getString("token");
        Logger.info(TAG, " requeset url:" + carDataStore);

        // A null or empty tip sends the request without a progress dialog, and onResponse still
        // calls dismiss afterwards.
        if (!TextUtils.isEmpty(tip)) {
            DialogUtils.showProgressDialog(tipsDialog, tip);
        }
        // The sign value is SignUtil.sign applied to HttpHelper.joinParams of the single
        // launchOrderNo pair with the token appended; cc and sign themselves are not part of the
        // signed text.
        FormBody formRequest = new FormBody.Builder()
                .add("launchOrderNo", launchOrderNo)
                .add("cc", cc)
                .add("sign", SignUtil.sign(HttpHelper.joinParams(params) + token))
                .build();
        // Unlike the other lookups, this request goes as a POST with a form body, and its URL
        // carries no query string.
        sendPost(carDataStore, formRequest, orderInfoType);
    }

    /**
     * 创建订单
     * @param isTp 是否附加tpType参数
     * @param serialNo 产品序列号
     * @param orderTypeId 订单套餐类型Id
     * @param orderTypePrice 订单套餐金额
     * @param callback 回调
     */
    public void createCyUserOrder(boolean isTp, String serialNo, int orderTypeId, double orderTypePrice, Callback callback) {
        this.callback = callback;
        Logger.error(TAG, "--------下购买订单接口-- createCyUserOrder--------");

        carDataStore = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.ORDER_CREATE);
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("serialNo", serialNo));
        params.add(new BasicNameValuePair("orderTypeId", String.valueOf(orderTypeId)));
        // The price uses Java's double-to-string formatting, so 99 is sent as "99.0" and 12.5 as
        // "12.5".
        params.add(new BasicNameValuePair("orderTypePrice", String.valueOf(orderTypePrice)));
        if (isTp) {
            params.add(new BasicNameValuePair("tpType", "1"));
        }

        try {
            carDataStore = HttpHelper.appendQuery(carDataStore, params);
        } catch (ServiceException e) {
            e.printStackTrace();
            callback.onFailure(-10, e.toString());
            return;
        }
        Logger.info(TAG, " requeset url:" + carDataStore);
        DialogUtils.showProgressDialog(tipsDialog, tipsDialog.getString(R.string.pull_to_refresh_refreshing_label));
        sendGet(carDataStore, createOrderType);
    }

    /**
     * 取消订单
     * @param isTp 是否附加tpType参数
     * @param launchNo 发起订单号
     * @param callback 回调
     */
    public void cancelCyOrder(boolean isTp, String launchNo, Callback callback) {
        Logger.error(TAG, "--------取消订单-- cancleCyOrder--------");

        this.callback = callback;
        carDataStore = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.ORDER_CANCEL);
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("launchOrderNo", launchNo));
        if (isTp) {
            params.add(new BasicNameValuePair("tpType", "1"));
        }

        try {
            carDataStore = HttpHelper.appendQuery(carDataStore, params);
        } catch (ServiceException e) {
            e.printStackTrace();
            callback.onFailure(-10, e.toString());
            return;
        }
        Logger.info(TAG, " requeset url:" + carDataStore);
        DialogUtils.showProgressDialog(tipsDialog, tipsDialog.getString(R.string.pull_to_refresh_refreshing_label));
        sendGet(carDataStore, cancelOrderType);
    }

    /**
     * 获取支付宝支付的二维码
     * @param orderNo 订单号
     * @param callback 回调
     */
    public void getAlipayQrCode(String orderNo, Callback callback) {
        Logger.error(TAG, "--------获取支付宝支付二维码-- alipayQrCodeCy--------");

        this.callback = callback;
        // The three payment QR methods build the full URL in a local variable and leave
        // carDataStore unchanged.
        String baseUrl = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.ALIPAY_QR);
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("orderNo", orderNo));

        String url;
        try {
            url = HttpHelper.appendQuery(baseUrl, params);
        } catch (ServiceException e) {
            e.printStackTrace();
            callback.onFailure(-10, e.toString());
            return;
        }
        Logger.info(TAG, " requeset url:" + url);
        DialogUtils.showProgressDialog(tipsDialog, tipsDialog.getString(R.string.pull_to_refresh_refreshing_label));
        sendGet(url, alipayQrType);
    }

    /**
     * 获取微信支付的二维码
     * @param launchOrderNo 发起订单号
     * @param callback 回调
     */
    public void getWxPayQrCode(String launchOrderNo, Callback callback) {
        Logger.error(TAG, "--------获取微信支付二维码-- cyOrderWXPay--------");

        this.callback = callback;
        String baseUrl = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.WX_PAY_QR);
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("launchOrderNo", launchOrderNo));

        String url;
        try {
            url = HttpHelper.appendQuery(baseUrl, params);
        } catch (ServiceException e) {
            e.printStackTrace();
            callback.onFailure(-10, e.toString());
            return;
        }
        Logger.info(TAG, " requeset url:" + url);
        DialogUtils.showProgressDialog(tipsDialog, tipsDialog.getString(R.string.pull_to_refresh_refreshing_label));
        sendGet(url, wxPayType);
    }

    /**
     * 获取银联支付的二维码
     * @param launchOrderNo 发起订单号
     * @param callback 回调
     */
    public void getUnionPayQrCode(String launchOrderNo, Callback callback) {
        Logger.error(TAG, "--------获取银联支付二维码-- getUnionPayCyOrder--------");
        this.callback = callback;
        String baseUrl = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.UNION_PAY_QR);
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("launchOrderNo", launchOrderNo));

        String url;
        try {
            url = HttpHelper.appendQuery(baseUrl, params);
        } catch (ServiceException e) {
            e.printStackTrace();
            callback.onFailure(-10, e.toString());
            return;
        }
        Logger.info(TAG, " requeset url:" + url);
        DialogUtils.showProgressDialog(tipsDialog, tipsDialog.getString(R.string.pull_to_refresh_refreshing_label));
        sendGet(url, unionPayType);
    }

    /**
     * 获取用户身份信息回调
     */
    public final void handleCyUserResult(String json) {
        try {
            Gson gson = new Gson();
            CyResponse response = gson.fromJson(json, CyResponse.class);
            CyResult result = response.getCyResult();
            CyUserResult userResult = response.getGetCyUserResult();
            // A missing user result, or a result code of -1, is reported as failure with code -1.
            // The message is null when the reply has no result block.
            if ((userResult == null) || ((result != null) && (result.getCode() == -1))) {
                callback.onFailure(-1, (result == null) ? null : result.getMessage());
                return;
            }

            // 服务器返回了另一个有效的序列号时，用它重新请求
            String serialNo = userResult.getValidSerialNo();
            // Example: a lookup for "A" whose reply names "B" as the valid serial stores "B" and
            // re-requests with "B". When that reply names "B" again, or no serial at all, the loop
            // stops and the user result is delivered.
            if (!TextUtils.isEmpty(serialNo) && !serialNo.equals(lastSerialNo)) {
                lastSerialNo = serialNo;
                // The re-request reuses the stored tpType flag and callback and opens a new
                // progress dialog. The caller is notified only once the final reply arrives.
                getCyUserInfo(serialNo, tpTypeFlag, callback);
            } else {
                callback.onSuccess(userResult);
            }
        } catch (Exception e) {
            Logger.error(TAG, "err:" + e.toString());
            e.printStackTrace();
            // Any exception ends here as onFailure with -10. This includes a null parsed response
            // from an empty body, a JSON syntax error, or an exception thrown by the callback's
            // own onSuccess.
            callback.onFailure(-10, e.getMessage());
        }
    }

    /**
     * 获取登录用户订单列表回调
     */
    public final void handleOrderListResult(String json) {
        try {
            Gson gson = new Gson();
            CyOrderInfoListResponse resp = gson.fromJson(json, CyOrderInfoListResponse.class);
            Object result = resp.getCyOrderInfoListResult();
            // The list result is passed on exactly as parsed, with no result-code check, so a null
            // field is still delivered through onSuccess.
            callback.onSuccess(result);
        } catch (Exception e) {
            Logger.error(TAG, "err:" + e.toString());
            e.printStackTrace();
            callback.onFailure(-10, e.getMessage());
        }
    }

    /**
     * 获取订单套餐类型回调
     */
    public final void handleOrderTypeResult(String json) {
        try {
            Gson gson = new Gson();
            CyOrderTypeResponse resp = gson.fromJson(json, CyOrderTypeResponse.class);
            Object result = resp.getCyOrderTypeResult();

            callback.onSuccess(result);
        } catch (Exception e) {
            Logger.error(TAG, "err1:" + e.toString());
            e.printStackTrace();
            callback.onFailure(-10, e.getMessage());
        }
    }

    /**
     * 获取订单详细信息回调处理
     */
    public final void handleOrderInfoResult(String json) {
        try {
            Gson gson = new Gson();
            CyOrderInfoResponse resp = gson.fromJson(json, CyOrderInfoResponse.class);
            Object result = resp.getCyOrderInfoResult();
            callback.onSuccess(result);
        } catch (Exception e) {
            Logger.error(TAG, "err:" + e.toString());
            e.printStackTrace();
            callback.onFailure(-10, e.getMessage());
        }
    }

    /**
     * 封装创建订单回调处理
     */
    public final void handleCreateOrderResult(String json) {
        try {
            Gson gson = new Gson();
            CyOrderResponse response = gson.fromJson(json, CyOrderResponse.class);
            Object result = response.getCyOrderResult();
            callback.onSuccess(result);
        } catch (Exception e) {
            Logger.error(TAG, "err:" + e.toString());
            e.printStackTrace();
            callback.onFailure(-10, e.getMessage());
        }
    }

    /**
     * 封装取消订单回调处理
     */
    public final void handleCancelResult(String json) {
        try {
            CancelOrderResponse response = new Gson().fromJson(json, CancelOrderResponse.class);
            // Cancel and the three QR handlers pass on the whole parsed response object, not an
            // inner result field as the list, type, info and create handlers do.
            callback.onSuccess(response);
        } catch (Exception e) {
            Logger.error(TAG, "err:" + e.toString());
            e.printStackTrace();
            callback.onFailure(-10, e.getMessage());
        }
    }

    /**
     * 封装支付宝二维码回调处理
     */
    public final void handleAlipayResult(String json) {
        try {
            AlipayQrResponse response = new Gson().fromJson(json, AlipayQrResponse.class);
            callback.onSuccess(response);
        } catch (Exception e) {
            Logger.error(TAG, "err:" + e.toString());
            e.printStackTrace();
            callback.onFailure(-10, e.getMessage());
        }
    }

    /**
     * 封装微信支付二维码回调处理
     */
    public final void handleWxPayResult(String json) {
        try {
            WxPayResponse response = new Gson().fromJson(json, WxPayResponse.class);
            callback.onSuccess(response);
        } catch (Exception e) {
            Logger.error(TAG, "err:" + e.toString());
            e.printStackTrace();
            callback.onFailure(-10, e.getMessage());
        }
    }

    /**
     * 封装银联支付二维码回调处理
     */
    public final void handleUnionPayResult(String json) {
        try {
            UnionPayResponse response = new Gson().fromJson(json, UnionPayResponse.class);
            callback.onSuccess(response);
        } catch (Exception e) {
            Logger.error(TAG, "err:" + e.toString());
            e.printStackTrace();
            callback.onFailure(-10, e.getMessage());
        }
    }

    @Override
    public void onResponse(boolean isOk, String json, int type) {
        Logger.info(TAG, "onResponse type:" + type + " json:" + json);

        // Dismissing first closes the dialog even when there is no callback or the request failed.
        DialogUtils.dismissProgressDialog(tipsDialog);
        if (null == callback) {
            return;
        }
        // On transport failure, the raw json argument is passed as the message with code -10.
        if (!isOk) {
            callback.onFailure(-10, json);
            return;
        }
        // The type tag given to sendGet or sendPost selects the parser. A tag that matches no case
        // is ignored, and no callback method is called.
        switch (type) {
            // 获取用户身份信息
            case userInfoType:
                handleCyUserResult(json);
                break;
            // 获取订单列表信息
            case orderListType:
                handleOrderListResult(json);
                break;
            // 获取订单套餐类型信息
            case orderTypeType:
                handleOrderTypeResult(json);
                break;
            // 获取订单详细信息
            case orderInfoType:
                handleOrderInfoResult(json);
                break;
            // 下购买订单的接口
            case createOrderType:
                handleCreateOrderResult(json);
                break;
            // 取消购买订单
            case cancelOrderType:
                handleCancelResult(json);
                break;
            // 获取支付宝支付二维码
            case alipayQrType:
                handleAlipayResult(json);
                break;
            // 获取微信支付的二维码
            case wxPayType:
                handleWxPayResult(json);
                break;
            // 获取银联支付二维码
            case unionPayType:
                handleUnionPayResult(json);
                break;
            // 获取提交购买需求的接口,线下的时候
            case buyDemandType:
                handleBuyDemandResult(json);
                break;
        }
    }


    public void sendBuyDemand(String serialNo, String tip, Callback callback) {
        Logger.error(TAG, "-------提交购买需求（线下）---sendEmail4Buy8848----------");
        this.callback = callback;

        // Follows the same signed-POST pattern as getOrderInfoWithTip, with serialNo as the only
        // signed parameter.
        carDataStore = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.EMAIL_4_BUY_8848);
        List params = new LinkedList<>();
        params.add(new BasicNameValuePair("serialNo", serialNo));
        String cc = PreferenceStore.getInstance(tipsDialog).getString("user_id");
        String token = PreferenceStore.getInstance(tipsDialog).getString("token");
        Logger.info(TAG, " requeset url:" + carDataStore);

        if (!TextUtils.isEmpty(tip)) {
            DialogUtils.showProgressDialog(tipsDialog, tip);
        }
        FormBody formRequest = new FormBody.Builder()
                .add("serialNo", serialNo)
                .add("cc", cc)
                .add("sign", SignUtil.sign(HttpHelper.joinParams(params) + token))
                .build();
        // Tagged buyDemandType, so onResponse routes the reply to handleBuyDemandResult.
        sendPost(carDataStore, formRequest, buyDemandType);
    }

    /**
     * 提交购买需求的回调处理（线下）
     */
    public final void handleBuyDemandResult(final String responseJson) {
        try {
            Gson gson = new Gson();
            CyResponse resp = gson.fromJson(responseJson, CyResponse.class);
            CyResult cyResult = resp.getCyResult();

            // Only code 0 counts as success. A missing result block throws inside the try and
            // becomes onFailure with -10.
            if (cyResult.getCode() == 0) {

                // On success a confirmation dialog is shown, and the callback is not notified
                // until the user presses OK. The trial and buy buttons do nothing.
                new PurchaseDialog(tipsDialog, tipsDialog.getString(R.string.dialog_title_default)) {

                    @Override
                    public void onTrialClicked() {
                    }

                    @Override
                    public void onOkClicked() {
                        // Reads the callback field through callbackOf at click time, not when the
                        // dialog was shown, so a callback set by a later request receives this
                        // result. The stored JSON is parsed again into a fresh CyResponse.
                        callbackOf(CyOrderApi.this).onSuccess(new Gson().fromJson(responseJson, CyResponse.class));
                    }

                    @Override
                    public void onBuyClicked() {
                    }

                }.showOkDialog(tipsDialog.getString(R.string.offlineDemand_8848_success));

            } else {
                // The server's own code and message are passed through unchanged.
                callback.onFailure(cyResult.getCode(), cyResult.getMessage());
            }
        } catch (Exception e) {
            // Unlike the other handlers, this path logs only the stack trace before reporting -10.
            e.printStackTrace();
            callback.onFailure(-10, e.getMessage());
        }
    }

    /**
     * Static accessor that lets the anonymous dialog class read the outer instance's current
     * callback field.
     */
    public static Callback callbackOf(CyOrderApi o) {
        return o.callback;
    }
}
