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

    public static final String URL_KEY_SEARCH_USER = "search_user";
    public static final String URL_KEY_SEARCH_BY_SERIAL = "search_user_by_serial";
    public static final String URL_KEY_ADD_FRIEND = "add_friend";
    public static final String URL_KEY_DELETE_FRIEND = "delete_friend";

    private String requireUrl(String key) throws ServiceException {
        String url = getActionUrl(key);
        if (url.isEmpty()) {
            throw new ServiceException("no friend server set (" + key + ")");
        }
        return url;
    }

    /** The users whose name or nick name holds the keyword, each with whether it is a friend. */
    public app.core.pro.network.friend.model.FriendSearchResponse searchUser(String keyword) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("user_id", PreferenceStore.getInstance(context).getString("user_id"));
        params.put("keyword", keyword == null ? "" : keyword);
        return fromJson(httpManager.post(requireUrl(URL_KEY_SEARCH_USER), params), app.core.pro.network.friend.model.FriendSearchResponse.class);
    }

    /** The user name of the owner of the device with that serial number (empty when unknown). */
    public app.core.pro.network.user.model.UserNameInfo searchBySerialNo(String serialNo) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("serial_no", serialNo == null ? "" : serialNo);
        UserNameAnswer answer = fromJson(httpManager.post(requireUrl(URL_KEY_SEARCH_BY_SERIAL), params), UserNameAnswer.class);
        return answer == null ? null : answer.data;
    }

    /** The cloud's answer to the serial number lookup: {"code":0,"data":{"userName":..,"cc":..}}. */
    public static class UserNameAnswer {
        public int code;
        public app.core.pro.network.user.model.UserNameInfo data;
    }

    /** Asks the user to be a friend: ecode 1 added, 100101 the user wants a verification text first. */
    public app.core.pro.network.friend.model.AddFriendResponse addFriend(String userId) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("user_id", PreferenceStore.getInstance(context).getString("user_id"));
        params.put("friend_id", userId == null ? "" : userId);
        params.put("remark", "");
        return fromJson(httpManager.post(requireUrl(URL_KEY_ADD_FRIEND), params), app.core.pro.network.friend.model.AddFriendResponse.class);
    }

    /**
     * Takes the friend off the user's contacts at the cloud, in the background; the callback hears
     * on the main thread 4 when it was done, -1 when not.
     */
    public void deleteFriend(final String userId, final app.core.base.event.HttpCallback<app.core.pro.network.friend.model.FriendInfo> callback) {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result;
                try {
                    RequestParams params = new RequestParams();
                    params.put("user_id", PreferenceStore.getInstance(context).getString("user_id"));
                    params.put("friend_id", userId);
                    app.core.diagnose.service.base.BaseResponse answer = fromJson(httpManager.post(requireUrl(URL_KEY_DELETE_FRIEND), params),
                            app.core.diagnose.service.base.BaseResponse.class);
                    result = answer != null && answer.getCode() == 0 ? 4 : -1;
                } catch (ServiceException e) {
                    result = -1;
                }
                final int code = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(code, 100, 1, URL_KEY_DELETE_FRIEND, null);
                        }
                    }
                });
            }
        }).start();
    }
}
