package app.core.main.feature.user.api;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.diagnose.service.base.BaseResponse;

/**
 * The cloud's user service.
 */
public class RegisterApi extends BaseService {
    public static final String URL_KEY_ADD_FRIEND = "add_friend";

    public RegisterApi(Context context) {
        super(context);
    }

    /** Adds the user to the signed-in user's friends, under the remark. */
    public BaseResponse addFriend(String userId, String remark) throws ServiceException {
        String url = getActionUrl(URL_KEY_ADD_FRIEND);
        if (url.isEmpty()) {
            throw new ServiceException("no user server set (" + URL_KEY_ADD_FRIEND + ")");
        }
        RequestParams params = new RequestParams();
        params.put("friend_id", userId);
        params.put("remark", remark == null ? "" : remark);
        return fromJson(httpManager.post(url, params), BaseResponse.class);
    }
}
