package app.base.main.module.bill.action;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import app.base.main.module.activate.ActivateResponse;
import app.base.main.module.bill.model.AddValueBillListResponse;
import app.base.main.module.bill.model.AddValueBillRequest;
import app.base.main.module.bill.model.NormalBillListResponse;
import app.base.main.module.bill.model.ReceiverListResponse;
import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.util.NetworkUtils;

/**
 * Builds the addresses of GET requests, and is the client of the order bills (invoices) at the
 * vendor cloud: the normal and value-added tax bills of an order and where they are sent. Each
 * action's address is the setting of its key.
 */
public class HttpHelper extends BaseService {
    public static final String NORMAL_BILL_LIST_KEY = "bill_normal_list_action";
    public static final String ADD_VALUE_BILL_LIST_KEY = "bill_add_value_list_action";
    public static final String RECEIVER_LIST_KEY = "bill_receiver_list_action";
    public static final String SAVE_NORMAL_BILL_KEY = "bill_normal_save_action";
    public static final String SAVE_ADD_VALUE_BILL_KEY = "bill_add_value_save_action";
    public static final String SAVE_RECEIVER_KEY = "bill_receiver_save_action";

    public HttpHelper(Context context) {
        super(context);
    }

    /** The address with the pairs as its URL-encoded query. */
    public static String buildGetUrl(String url, List<? extends NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        for (NameValuePair pair : pairs) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&');
            try {
                sb.append(pair.getName()).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /** buildGetUrl for a request address (none or no pairs: the address as it is); no address is a ServiceException. */
    public static String appendQuery(String url, List<? extends NameValuePair> pairs) throws ServiceException {
        if (url == null || url.isEmpty()) {
            throw new ServiceException("no address for the request");
        }
        return pairs == null ? url : buildGetUrl(url, pairs);
    }

    /** The pairs' values joined in order, the text a request's signature is made of. */
    public static String joinParams(List<? extends NameValuePair> pairs) {
        StringBuilder text = new StringBuilder();
        for (NameValuePair pair : pairs) {
            text.append(pair.getValue() == null ? "" : pair.getValue());
        }
        return text.toString();
    }

    private RequestParams params(String serialNo, String orderNo) {
        RequestParams params = new RequestParams();
        params.put("serialNo", serialNo);
        params.put("orderNo", orderNo);
        params.put("userId", PreferenceStore.getInstance(context).getString("user_id", ""));
        params.put("token", PreferenceStore.getInstance(context).getString("token", ""));
        return params;
    }

    private <T> T post(String key, RequestParams params, Class<T> type) throws ServiceException {
        String url = NetworkUtils.getUrl(context, key, "");
        if (url.isEmpty()) {
            throw new ServiceException("no address for " + key);
        }
        return fromJson(httpManager.post(url, params), type);
    }

    public NormalBillListResponse getNormalBillList(String serialNo, String orderNo) throws ServiceException {
        return post(NORMAL_BILL_LIST_KEY, params(serialNo, orderNo), NormalBillListResponse.class);
    }

    public AddValueBillListResponse getAddValueBillList(String serialNo, String orderNo) throws ServiceException {
        return post(ADD_VALUE_BILL_LIST_KEY, params(serialNo, orderNo), AddValueBillListResponse.class);
    }

    public ReceiverListResponse getReceiverList(String serialNo, String orderNo) throws ServiceException {
        return post(RECEIVER_LIST_KEY, params(serialNo, orderNo), ReceiverListResponse.class);
    }

    /** A normal bill (type 0 person, 1 company) for the order. */
    public ActivateResponse saveNormalBill(String serialNo, int billType, String invoiceTitle, String billContent,
                                           String orderNo, String taxNumber) throws ServiceException {
        RequestParams params = params(serialNo, orderNo);
        params.put("billtype", String.valueOf(billType));
        params.put("invoicetitle", invoiceTitle);
        params.put("billcontent", billContent);
        params.put("taxCode", taxNumber);
        return post(SAVE_NORMAL_BILL_KEY, params, ActivateResponse.class);
    }

    /** A value-added tax bill for the order, with the company's details. */
    public ActivateResponse saveAddValueBill(String serialNo, AddValueBillRequest bill, String orderNo) throws ServiceException {
        RequestParams params = params(serialNo, orderNo);
        params.put("bill", toJson(bill));
        return post(SAVE_ADD_VALUE_BILL_KEY, params, ActivateResponse.class);
    }

    /** Where the order's bill is sent. */
    public ActivateResponse saveReceiverInfo(String serialNo, String postAddress, String receiver, String zipcode,
                                             String telephone, String orderNo) throws ServiceException {
        RequestParams params = params(serialNo, orderNo);
        params.put("postaddress", postAddress);
        params.put("receiver", receiver);
        params.put("zipcode", zipcode);
        params.put("telephone", telephone);
        return post(SAVE_RECEIVER_KEY, params, ActivateResponse.class);
    }
}
