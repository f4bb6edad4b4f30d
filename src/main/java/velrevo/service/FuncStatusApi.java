package velrevo.service;

import android.content.Context;

import java.util.concurrent.Callable;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.main.model.soft.response.OrderResponse;
import app.core.pro.network.pay.model.OrderStatusResponse;
import base.core.diag.network.pay.model.PayQrResponse;
import common.core.diag.api.upgrade.model.ReportResult;
import io.reactivex.Observable;
import lib.core.app.data.device.DiagDevice;
import lib.core.app.data.simulation.model.ProductCategoryResult;
import lib.core.app.network.bulletin.model.BulletinResponse;
import app.core.diagnose.service.base.BaseResponse;

/**
 * Requests to the cloud's function services.
 */
public class FuncStatusApi extends BaseService {
    public static final String URL_KEY_ACCEPT_CALL = "accept_call";

    public FuncStatusApi(Context context) {
        super(context);
    }

    /** Tells the cloud that the user takes the call in the channel; emits the answer's body. */
    public Observable<String> acceptCall(final String userId, final String channelName) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws ServiceException {
                String url = getActionUrl(URL_KEY_ACCEPT_CALL);
                if (url.isEmpty()) {
                    throw new ServiceException("no call server set (" + URL_KEY_ACCEPT_CALL + ")");
                }
                RequestParams params = new RequestParams();
                params.put("user_id", userId);
                params.put("channel_name", channelName);
                return httpManager.post(url, params);
            }
        });
    }

    public static final String URL_KEY_FUNC_STATUS = "pdt_func_status";

    /**
     * The state of the device's functions (PDT) for the serial number, as the cloud keeps it:
     * emits the status text ("1" working; "-n" or "error..." a fault, see FaultChecker). With
     * refresh the cloud checks the device again first.
     */
    public Observable<String> getFuncStatus(final String serialNo, final boolean refresh) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws ServiceException {
                String url = getActionUrl(URL_KEY_FUNC_STATUS);
                if (url.isEmpty()) {
                    throw new ServiceException("no function status server set (" + URL_KEY_FUNC_STATUS + ")");
                }
                RequestParams params = new RequestParams();
                params.put("serial_no", serialNo);
                params.put("refresh", refresh ? "1" : "0");
                FuncStatus status = fromJson(httpManager.post(url, params), FuncStatus.class);
                if (status == null || status.code != 0 || status.data == null) {
                    throw new ServiceException("no function status for " + serialNo);
                }
                return status.data;
            }
        });
    }

    /** The cloud's answer to the function status query: {"code":0,"data":"1"}. */
    public static class FuncStatus {
        public int code = -1;
        public String data;
    }

    // ---- purchases: software packages, orders and their payment (WeChat Pay, Alipay)

    public static final String URL_KEY_PACKAGE_DETAIL = "soft_package_detail";
    public static final String URL_KEY_CREATE_ORDER = "create_order";
    public static final String URL_KEY_WECHAT_QRCODE = "wechat_pay_qrcode";
    public static final String URL_KEY_ALIPAY_QRCODE = "alipay_qrcode";
    public static final String URL_KEY_ORDER_STATUS = "query_order_status";

    /** The software a package holds; null when the cloud can not be asked. */
    public ReportResult getSoftPackageDetail(String serialNo, String packageId) {
        RequestParams params = new RequestParams();
        params.put("serialNo", serialNo == null ? "" : serialNo);
        params.put("packageId", packageId == null ? "" : packageId);
        return postQuietly(URL_KEY_PACKAGE_DETAIL, params, ReportResult.class);
    }

    /** Orders the package for the serial number (orderType 0 a software package); null on failure. */
    public OrderResponse createOrder(int orderType, String packageId, String serialNo) {
        RequestParams params = userParams();
        params.put("orderType", String.valueOf(orderType));
        params.put("packageId", packageId == null ? "" : packageId);
        params.put("serialNo", serialNo == null ? "" : serialNo);
        return postQuietly(URL_KEY_CREATE_ORDER, params, OrderResponse.class);
    }

    /** The WeChat Pay link of the order, for the payment kind (tradeType "NATIVE": a QR code). */
    public Observable<PayQrResponse> getWechatPayQrCode(String orderSn, String userId, String tradeType) {
        return payQrCode(URL_KEY_WECHAT_QRCODE, orderSn, userId, tradeType);
    }

    /** The Alipay link of the order, as getWechatPayQrCode. */
    public Observable<PayQrResponse> getAlipayQrCode(String orderSn, String userId, String tradeType) {
        return payQrCode(URL_KEY_ALIPAY_QRCODE, orderSn, userId, tradeType);
    }

    /** Whether the order is paid; null when the cloud can not be asked. */
    public OrderStatusResponse queryOrderStatus(String orderSn) {
        RequestParams params = userParams();
        params.put("orderSn", orderSn == null ? "" : orderSn);
        return postQuietly(URL_KEY_ORDER_STATUS, params, OrderStatusResponse.class);
    }

    private Observable<PayQrResponse> payQrCode(final String key, final String orderSn, final String userId,
                                                final String tradeType) {
        return Observable.fromCallable(new Callable<PayQrResponse>() {
            @Override
            public PayQrResponse call() throws ServiceException {
                RequestParams params = new RequestParams();
                params.put("orderSn", orderSn == null ? "" : orderSn);
                params.put("user_id", userId == null ? "" : userId);
                params.put("tradeType", tradeType);
                PayQrResponse response = fromJson(httpManager.post(url(key), params), PayQrResponse.class);
                if (response == null) {
                    throw new ServiceException("no answer from " + key);
                }
                return response;
            }
        });
    }

    public static final String URL_KEY_SOFT_INFO = "soft_purchase_info";
    public static final String URL_KEY_SOFT_PRICE = "soft_purchase_price";

    /** The purchase state of the sold software (package id) for the serial number; null when the cloud can not be asked. */
    public app.core.main.model.soft.response.SoftInfo querySoftInfo(String serialNo, String softPackageId) {
        RequestParams params = userParams();
        params.put("serialNo", serialNo == null ? "" : serialNo);
        params.put("softPackageId", softPackageId == null ? "" : softPackageId);
        return postQuietly(URL_KEY_SOFT_INFO, params, app.core.main.model.soft.response.SoftInfo.class);
    }

    /** The prices of the sold software (its id from querySoftInfo); null when the cloud can not be asked. */
    public app.core.main.model.soft.response.SoftPriceInfo getSoftPrice(String serialNo, String softId) {
        RequestParams params = userParams();
        params.put("serialNo", serialNo == null ? "" : serialNo);
        params.put("softId", softId == null ? "" : softId);
        return postQuietly(URL_KEY_SOFT_PRICE, params, app.core.main.model.soft.response.SoftPriceInfo.class);
    }

    private RequestParams userParams() {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        return params;
    }

    private <T> T postQuietly(String key, RequestParams params, Class<T> type) {
        try {
            return fromJson(httpManager.post(url(key), params), type);
        } catch (ServiceException e) {
            return null;
        }
    }

    private String url(String key) throws ServiceException {
        String url = getActionUrl(key);
        if (url.isEmpty()) {
            throw new ServiceException("no purchase server set (" + key + ")");
        }
        return url;
    }

    // ---- learning and playback: the cloud's devices a session runs on instead of a VCI, the
    // product category of a serial number, the learning feedback state and the bulletins

    public static final String URL_KEY_LEARN_DEVICE = "learn_device";
    public static final String URL_KEY_PLAYBACK_DEVICE = "playback_device";
    public static final String URL_KEY_PRODUCT_CATEGORY = "pdt_category";
    public static final String URL_KEY_FEEDBACK_STATUS = "learn_feedback_status";
    public static final String URL_KEY_BULLETIN_DAYS = "learn_bulletin_days";

    /** The cloud's device that simulates a car for learning. */
    public Observable<DiagDevice> getLearnDevice() {
        return observe(URL_KEY_LEARN_DEVICE, userParams(), DiagDevice.class);
    }

    /** The cloud's device that plays recorded sessions back. */
    public Observable<DiagDevice> getPlaybackDevice() {
        return observe(URL_KEY_PLAYBACK_DEVICE, userParams(), DiagDevice.class);
    }

    /** The playback device of one kind of recording (0 operation, 1 special function, 3 repair case). */
    public Observable<DiagDevice> getPlaybackDeviceByType(int type) {
        RequestParams params = userParams();
        params.put("type", String.valueOf(type));
        return observe(URL_KEY_PLAYBACK_DEVICE, params, DiagDevice.class);
    }

    /** The product category of the serial number (1 and 2 show no banner). */
    public Observable<ProductCategoryResult> getProductCategory(String serialNo, String userId) {
        RequestParams params = new RequestParams();
        params.put("serial_no", serialNo == null ? "" : serialNo);
        params.put("user_id", userId == null ? "" : userId);
        return observe(URL_KEY_PRODUCT_CATEGORY, params, ProductCategoryResult.class);
    }

    /** Whether the user's learning feedback has new answers (code 10000). */
    public Observable<BaseResponse> getFeedbackStatus() {
        return observe(URL_KEY_FEEDBACK_STATUS, userParams(), BaseResponse.class);
    }

    /** The bulletins of the learning mode, by day (code 10000). */
    public Observable<BulletinResponse> getBulletinDays() {
        return observe(URL_KEY_BULLETIN_DAYS, userParams(), BulletinResponse.class);
    }

    public static final String URL_KEY_FEEDBACK_SUBMIT = "learn_feedback_submit";
    public static final String URL_KEY_FEEDBACK_LIST = "learn_feedback_list";

    /** Sends the user's feedback on the learning mode (code 10000: taken). */
    public Observable<BaseResponse> submitLearnFeedback(String content) {
        RequestParams params = userParams();
        params.put("content", content == null ? "" : content);
        return observe(URL_KEY_FEEDBACK_SUBMIT, params, BaseResponse.class);
    }

    /** The user's learning feedback with the answers (code 10000). */
    public Observable<lib.core.app.network.bulletin.model.LearnFeedbackList> getLearnFeedbackList() {
        return observe(URL_KEY_FEEDBACK_LIST, userParams(), lib.core.app.network.bulletin.model.LearnFeedbackList.class);
    }

    public static final String URL_KEY_LICENSE_DOWNLOAD = "license_download";

    /**
     * [licence] Asks the licence server for the licence file of the software (type 0: a vehicle
     * software; its newest version and folder), in the background; the listener hears status 4
     * when the file was granted and written into the folder, any other status when it was refused
     * or could not be had.
     */
    public void requestLicenseDownload(final int type, final String serialNo, final String softPackageId, final String maxVersion,
                                       final String extra, final String packagePath,
                                       final common.lib.net.download.DownloadListener<String> listener) {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String message = "";
                try {
                    RequestParams params = userParams();
                    params.put("type", String.valueOf(type));
                    params.put("serialNo", serialNo == null ? "" : serialNo);
                    params.put("softPackageId", softPackageId == null ? "" : softPackageId);
                    params.put("version", maxVersion == null ? "" : maxVersion);
                    LicenseAnswer answer = fromJson(httpManager.post(url(URL_KEY_LICENSE_DOWNLOAD), params), LicenseAnswer.class);
                    if (answer != null && answer.code == 0 && answer.data != null && !answer.data.isEmpty() && packagePath != null) {
                        app.core.main.util.FileUtils.writeFile(answer.data, new java.io.File(packagePath, "LICENSE.DAT").getPath());
                        status = 4;
                    } else if (answer != null) {
                        message = answer.msg == null ? "" : answer.msg;
                    }
                } catch (ServiceException e) {
                    message = e.getMessage() == null ? "" : e.getMessage();
                }
                final int result = status;
                final String text = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result, 0, 0, text, extra);
                    }
                });
            }
        }).start();
    }

    /** The licence server's answer: code 0 and the licence file's text. */
    public static class LicenseAnswer {
        public int code = -1;
        public String msg;
        public String data;
    }

    private <T> Observable<T> observe(final String key, final RequestParams params, final Class<T> type) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws ServiceException {
                T answer = fromJson(httpManager.post(url(key), params), type);
                if (answer == null) {
                    throw new ServiceException("no answer from " + key);
                }
                return answer;
            }
        });
    }
}
