package diag.remote.service;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import lib.common.im.model.OnlineSupportResponse;

/**
 * The cloud's chat contacts of the user: the customer-service agent the user chats with.
 */
public class FriendApi extends BaseService {
    public static final String URL_KEY_ONLINE_CUSTOMER = "online_customer";

    public FriendApi(Context context) {
        super(context);
    }

    /**
     * The support agent for the signed-in user and the device (serial number), and whether the
     * agent is online; the cloud answers {"code":0,"data":{"customer_id":..,"online":1}}.
     */
    public OnlineSupportResponse getOnlineCustomer() throws ServiceException {
        String url = getActionUrl(URL_KEY_ONLINE_CUSTOMER);
        if (url.isEmpty()) {
            throw new ServiceException("no customer service server set (" + URL_KEY_ONLINE_CUSTOMER + ")");
        }
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id"));
        params.put("serial_no", prefs.getString("serialNo"));
        return fromJson(httpManager.post(url, params), OnlineSupportResponse.class);
    }
}
