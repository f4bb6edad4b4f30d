package base.app.diag.api.friend.service;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.diagnose.service.base.BaseResponse;

/**
 * The cloud's friend service (setting "get_friend_info").
 */
public class FriendApiHolder extends BaseService {
    public static final String URL_KEY_FRIEND_INFO = "get_friend_info";

    public FriendApiHolder(Context context) {
        super(context);
    }

    /** The cloud's answer about the user; code 0 when they can be added. */
    public BaseResponse getFriendInfo(String userId) throws ServiceException {
        String url = getActionUrl(URL_KEY_FRIEND_INFO);
        if (url.isEmpty()) {
            throw new ServiceException("no friend server set (" + URL_KEY_FRIEND_INFO + ")");
        }
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        return fromJson(httpManager.post(url, params), BaseResponse.class);
    }
}
