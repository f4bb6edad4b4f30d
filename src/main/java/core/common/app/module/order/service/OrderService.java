package core.common.app.module.order.service;

import android.content.Context;


import java.util.ArrayList;
import java.util.List;

import app.base.main.network.http.BaseService;
import app.base.pro.module.upgrade.model.OrderItem;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.diagnose.service.base.BaseResponse;
import core.common.app.module.order.helper.OrderDataHelper;
import core.common.app.module.order.model.OrderListResponse;
import core.common.app.module.order.model.SoftInfoItem;

/** The vendor's order service: the orders of a serial number and the software of a bought package. */
public class OrderService extends BaseService {
    public static final String ORDER_LIST_KEY = "order_list_action";
    public static final String ORDER_LIST_URL = "https://service.example/v2/order/list";
    public static final String HARDWARE_ORDER_LIST_KEY = "hardware_order_list_action";
    public static final String HARDWARE_ORDER_LIST_URL = "https://service.example/v2/order/hardware/list";
    public static final String SOFT_INFO_KEY = "order_soft_info_action";
    public static final String SOFT_INFO_URL = "https://service.example/v2/order/soft/info";

    /** The software of a package (code 0 = found). */
    public static class SoftInfoResponse extends BaseResponse {
        public List<SoftInfoItem> data = new ArrayList<>();
    }

    public OrderService(Context context) {
        super(context);
    }

    private RequestParams params(String serialNo) {
        RequestParams params = new RequestParams();
        params.put("serialNo", serialNo);
        params.put("userId", PreferenceStore.getInstance(context).getString("user_id", ""));
        params.put("token", PreferenceStore.getInstance(context).getString("token", ""));
        return params;
    }

    private String url(String key, String defaultUrl) {
        String url = getActionUrl(key);
        return url.isEmpty() ? defaultUrl : url;
    }

    /** The software package orders of the serial number; null when the answer can't be read. */
    public OrderListResponse getOrderList(String serialNo) throws ServiceException {
        return fromJson(httpManager.post(url(ORDER_LIST_KEY, ORDER_LIST_URL), params(serialNo)), OrderListResponse.class);
    }

    /** The hardware warranty orders of the serial number, as rows. */
    public List<OrderItem> getHardwareOrderList(String serialNo) throws ServiceException {
        OrderListResponse response = fromJson(httpManager.post(url(HARDWARE_ORDER_LIST_KEY, HARDWARE_ORDER_LIST_URL),
                params(serialNo)), OrderListResponse.class);
        return OrderDataHelper.convertOrders(response, context);
    }

    /** The software of the package bought for the serial number; empty when the answer is not a success. */
    public List<SoftInfoItem> getSoftInfo(String serialNo, String packageCode) throws ServiceException {
        RequestParams params = params(serialNo);
        params.put("packageCode", packageCode == null ? "" : packageCode);
        SoftInfoResponse response = fromJson(httpManager.post(url(SOFT_INFO_KEY, SOFT_INFO_URL), params), SoftInfoResponse.class);
        return response != null && response.isSuccess() && response.data != null ? response.data : new ArrayList<SoftInfoItem>();
    }
}
